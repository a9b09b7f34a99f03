/*
 * Loads a process-wide map of string keys to string values from an XML file in the bases folder,
 * and answers lookups by an id cut out of a name. A lazily built singleton calls load from its
 * constructor. Load replaces the map, parses the file, checks the root element's name, and reads a
 * key and a value from each matching child element. Element names, the file name and the markers
 * used to cut ids are encoded strings that decodeString rebuilds from one shared byte table.
 */
package com.norsavia.core;

import com.norsavia.NorsaVia;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads key/value entries from an XML file in the bases folder.
 */
public final class BasesXmlReader {
    /**
     * Volatile, so the double-checked locking in getInstance never hands out a reference to a
     * half-built instance.
     */
    private static volatile BasesXmlReader instance;
    // ── StringDecoder ────────────────────────────────────────────────────
    private static final byte[] encodedTable = new byte[]{24, -122, 37, 50, 13, -9, 14, 5, -18, 0, -4, 72, -51, 53, -72, 14, -8, -2, 3, 58, -32, -13, 17, -14, 10, -6, -3, 12, -5, 2, 65, -73, 12, 2, 4, -15, 4, 25, 13, -9, 14, 5, -18, 2, -32, -13, 17, -14, 10, -6, -3, 12, -5, 2, -19, -9, 14, 5, -18, 22, -20, -4, 10, 12};
    private static int seed = 44;
    private static final String className = BasesXmlReader.class.getSimpleName();
    /**
     * Null until the constructor's load runs; each load swaps in a new map.
     */
    private Map<String, String> entries;

    /**
     * Returns the text from a start position up to the first '.', or null for blank input, a
     * missing dot, or a start past the dot. With neither marker present, "abc.def" gives "abc".
     */
    private String extractId(String kavName) {
        int begIndex;

        if (StringUtils.isBlank(kavName)) {
            return null;
        } else {
            int endIndex = kavName.indexOf('.');
            // The start is found in order: after the first marker, else at the second marker's
            // length, else at 0.
            if (kavName.contains(decodeString(30, encodedTable[24], encodedTable[59]))) {
                begIndex = kavName.indexOf(decodeString(30, encodedTable[24], encodedTable[59])) + decodeString(30, encodedTable[24], encodedTable[59]).length();
            } else if (kavName.contains(decodeString(encodedTable[7], encodedTable[18], encodedTable[18]))) {
                // Uses only the marker's length, counted from index 0, not the position where the
                // marker occurs.
                begIndex = decodeString(encodedTable[7], encodedTable[18], encodedTable[18]).length();
            } else {
                begIndex = 0;
            }

            // A dot that comes before the computed start makes begIndex greater than endIndex, so
            // the result is null rather than an exception.
            return endIndex != -1 && begIndex <= endIndex ? kavName.substring(begIndex, endIndex) : null;
        }
    }

    /**
     * Scans element children; if a name repeats, the last one wins. Stores a pair only when both
     * key and value were seen, overwriting any earlier value for that key, and returns whether it
     * stored.
     */
    private boolean parseEntry(NodeList entries) {
        String key = null;
        String value = null;

        for(int i = 0; i < entries.getLength(); ++i) {
            Node subNode = entries.item(i);
            // Type 1 is Node.ELEMENT_NODE, so whitespace text and comment nodes between elements
            // are skipped.
            if (subNode.getNodeType() == 1) {
                String name = subNode.getNodeName();
                // getTextContent joins the text of all descendants, not just direct text.
                String textContent = subNode.getTextContent();
                if (name.equals(decodeString(encodedTable[3], encodedTable[34], (encodedTable[34] << 2)))) {
                    key = textContent;
                }

                if (name.equals(decodeString(seed - 4, encodedTable[34], encodedTable[0]))) {
                    value = textContent;
                }
            }
        }

        boolean isValid = key != null && value != null;
        if (isValid) {
            this.entries.put(key, value);
        }

        return isValid;
    }

    public static BasesXmlReader getInstance() {
        if (instance == null) {
            synchronized(BasesXmlReader.class) {
                if (instance == null) {
                    instance = new BasesXmlReader();
                }
            }
        }

        return instance;
    }

    private boolean validateNodes(NodeList nodeList) {
        boolean result = true;

        for(int i = 0; i < nodeList.getLength(); ++i) {
            Node child = nodeList.item(i);
            if (child.getNodeType() == 1 && child.getNodeName().equals(decodeString(encodedTable[9], -encodedTable[5], encodedTable[9]))) {
                // parseEntry sits left of && so every entry is parsed even after a failure; the
                // result stays false if any entry lacked a key or value.
                result = this.parseEntry(child.getChildNodes()) && result;
            }
        }

        return result;
    }

    /**
     * Throws if the file is missing or malformed; a root with the wrong name returns false without
     * reading any entry.
     */
    private boolean loadFromFile() throws IOException, ParserConfigurationException, SAXException {
        File xmlFile = new File(NorsaVia.getPathToBases(), decodeString(encodedTable[22] - 1, encodedTable[9], encodedTable[0]));
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        Document doc = dbFactory.newDocumentBuilder().parse(xmlFile);
        // Takes the document's first child node as the root element.
        Node vars = doc.getChildNodes().item(0);
        return vars.getNodeName().equals(decodeString(34, -encodedTable[16], encodedTable[9])) ? this.validateNodes(vars.getChildNodes()) : false;
    }

    private BasesXmlReader() {
        this.load();
    }

    /**
     * Synchronized so that two reloads do not fill the same map at once. Every exception is
     * swallowed and reported only as false.
     */
    public synchronized boolean load() {
        boolean result = false;

        try {
            // A fresh map is made before parsing, so a reload drops old entries; after a failure
            // it keeps whatever was read before the exception.
            this.entries = new HashMap<>();
            result = this.loadFromFile();
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Null for a name that yields no id; otherwise the mapped value, or null when the id is
     * absent.
     */
    public String getValue(String virusName) {
        virusName = extractId(virusName);
        if (StringUtils.isBlank(virusName)) {
            return null;
        }
        return this.entries.get(virusName);
    }

    /**
     * Builds a string of 15 - lengthSeed chars. The first char code is 116 - 2 * valueSeed, and
     * each next code is the previous one + 1 minus the table byte, read from index offsetSeed + 4
     * onward. For example, (30, x, y) starts reading at index 34.
     */
    private static String decodeString(int offsetSeed, int lengthSeed, int valueSeed) {
        int length = 15 - lengthSeed;
        int index = offsetSeed + 4;
        byte[] table = encodedTable;
        int value = 116 - valueSeed * 2;
        byte[] out = new byte[length];
        int last = length - 1;
        int pos;
        if (table == null) {
            pos = 0;
            index++;
            value = -value + last + 1;
        } else {
            pos = 0;
        }

        while(true) {
            out[pos] = (byte) value;
            if (pos == last) {
                // The String(byte[], int) constructor turns each byte into a char with high byte
                // 0, with no charset involved; interning lets repeated calls share one instance.
                return new String(out, 0).intern();
            }
            pos++;
            byte delta = table[index];
            index++;
            value = -delta + value + 1;
        }
    }
}
