/*
 * Downloads and parses a signed XML index of update files and keeps the entries that the native
 * TinyUpdater accepts for this device. The constructor fetches the root index relative to the base
 * URL, and parseIndex walks its root element. Within that element it collects Base64 registry
 * blobs and verifies the index signature with a SignatureChecker built from them. It then either
 * recurses into nested indexes or turns file elements into Entry objects keyed by file name,
 * summing their sizes. The checker holds native memory, so close must be called when done, and
 * every constructor failure closes it before rethrowing. After parsing, callers read entries,
 * merge other indexes by date and record verified file hashes through verifyAndRemember.
 */
package com.dorrarex.components.updater;

import android.text.TextUtils;
import android.util.Base64;

import com.norsavia.core.ConnectionFactory;
import com.norsavia.core.DeviceInfo;
import com.norsavia.core.SimpleToggle;
import com.norsavia.core.IoUtils;
import com.norsavia.core.StreamUtils;
import com.norsavia.core.UrlConnection;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SignatureException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Index file.
 */
public class Index implements Serializable,
        Iterable<Index.Entry>{

    private static final long serialVersionUID = 8183958082674919028L;

    /*
     * Important: never change these fields' names and their static types as that might break
     * data restoration logic. And don't change format in which dates are stored.
     */

    private static final byte[] encodedData =
       {31, -76, -51, 104, -23, -15, 5, -7, 8, -3, -21, 71, -30, -12, -2, 12, -1, 66, -72, -5, -5,
        5, 67, -80, 11, -14, 6, 67, -80, -3, 9, -3, 41, 24, -40, -37, -5, 5, -11, 11, -14, 6, -37,
        -5, 5, -11, 11, -14, 6, -2, 21, -2, -46, -2, -2, -2, 87, -42, -2, -39, -2, -49, -2, 32, -21,
        -14, 6, -33, -5, 66, -87, 1, 4, 67, -8, 4, -9, -50, 55, -76, 9, -1, -47, 9, -23, -39, -10,
        19, -13, 1, 3, 66, -75, -7, 8, -3, -21, 86, -85, 8, 0, -9, 11, -21, -3, 1, 11, 67, -72, -11,
        -5, 80, -37, -5, 5, 31, -31, -21, 13, -37, -5, 5, 16, -24, -19, 19, -29, 10, 1, -21, 13, 15,
        -39, 7, 9, -49, -2, -40, 4, 48, -51, 13, -7, -20, -15, -6, 15, -15, 42, -43, 1, 6, -3, -15,
        -21, -9, 9, -21, 9, -15, 15, 16, -33, -6, 36, -19, -21, 10, -3, -16, 14, -30, -12, -2, 12,
        -1, 66, -67, -21, -2, 0, 7, 5, -21, -1, 13, 41, 24, -55, -29, 10, 1, -21, 13, 15, -39, 7, 9,
        67, -72, -11, -5, 80, -51, 13, -7, -15, -19, 9, 0, -17, -21, -4, -4, -12, -3, 0, -9, -46, 0,
        -5, -1, -1, 7, -11, -8, 41, 3, -27, -7, -4, 3, -2, -1, -5, -4, 13, -1, 66, -72, -5, -5, 5,
        67, -86, -7, 7, 9, 67, 13, -21, 2, 67, -73, 6, 8, 52, -75, 20, -17, 64, -75, 8, -1, -6, -29,
        10, 1, -21, 13, 29, -37, -5, 5, -16, -37, -5, 5, -11, 11, -14, 6, 67, -80, -3, -7, 82, -85,
        1, 9, 0, -8, 1, -5, 2, -1, -37, -5, 5, 31, -35, -16, 14, -17, 7, -9, -6, 9, -8, -1, -29, -10,
        -5, 5, -1, 66, -86, 3, 77, -70, -13, -10, 7, 0, -5, 12, -5, 66, -75, -7, 8, -3, -21, -1, -20,
        12, -29, 10, 1, -21, 13, 31, -31, -21, 13};

    private static int mask = 233;

    /**
     * Root URL of the whole index set; resolveUrl resolves its first location attribute against
     * this root, not against the current nested index. It is transient, so a deserialized index
     * holds null here.
     */
    private final transient URL baseUrl;

    private final transient ConnectionFactory connectionFactory;
    private final transient String name;
    private static final String simpleName = Index.class.getSimpleName();

    /**
     * Entry shares this format to parse entry dates. Locale.ENGLISH makes the parsing
     * independent of the device locale.
     */
    static final DateFormat dateFormat =
            new SimpleDateFormat(decodeString(-encodedData[210], 44, encodedData[15]), Locale.ENGLISH);
    /**
     * Never filled from index data; only setMobileThreatsCount writes it.
     */
    private long mMobileThreatsCount;
    /**
     * Keyed by file name and kept in insertion order, which is the order iterator() yields. A
     * later entry with the same name replaces the value but keeps the original position.
     */
    private final Map<String, Entry> mEntries = new LinkedHashMap<>();
    /**
     * Registry blobs from the root index and every nested index, in the order found;
     * getSignatureChecker hands all of them to the native checker.
     */
    private final List<byte[]> mRegistries = new LinkedList<>();
    /**
     * Running total of the size attributes of accepted file entries across all nested indexes;
     * Long.parseLong failures end the parse.
     */
    private long mSize;
    /**
     * Maps a path to the hash accepted by verifyAndRemember. It is not final because merge swaps
     * in a combined map.
     */
    private Map<String, byte[]> mHashMap = new HashMap<>();

    /**
     * Stays at the epoch unless the root index element carries a parsable date; nested indexes
     * never change it.
     */
    private Date mDate = new Date(0);

    /**
     * Builds an empty index with no base URL, connection factory or target map; in the shown code
     * its entries can only come from merge.
     */
    public Index(){
        baseUrl = null;
        connectionFactory = null;
        name = null;
    }

    /**
     * Parses the whole index tree eagerly, so a constructed index is already verified and filled,
     * or construction fails.
     */
    public Index(final URL baseURL, final ConnectionFactory connectionFactory,
                 final DeviceInfo deviceInfo, final String name, Map<String, SimpleToggle> targetInfos)
            throws UpdaterConnectionException, IndexParserException {
        baseUrl = baseURL;
        this.connectionFactory = connectionFactory;
        this.name = name;
        // Shared with the caller and changed in place by updateTargetInfo while parsing.
        this.targetInfos = targetInfos;
        // One native updater serves the root and every nested index, so each file check uses the
        // same device details.
        final TinyUpdater updater = new TinyUpdater(deviceInfo);
        try {
            final URL url =
                    new URL(baseURL,
                            decodeString(encodedData[15], encodedData[251], encodedData[6]));
            // Only this top-level call passes true, letting the root element set mDate.
            parseIndex(updater,
                    url,
                    decodeString(encodedData[100], encodedData[100] | 0x44, encodedData[30]),
                    true );
        } catch (MalformedURLException mue) {
            // Each failure path closes first, releasing any native checker built before the error,
            // and then rethrows.
            close();
            throw new UpdaterConnectionException(decodeString(-encodedData[2], 62, encodedData[26]),
                    mue);
        } catch (UpdaterConnectionException uce) {
            close();
            throw uce;
        } catch (IndexParserException ipe) {
            close();
            throw ipe;
        } catch (Throwable e) {
            close();
            // Unexpected throwables are printed and rethrown unchanged; Java's precise rethrow
            // keeps the declared exceptions valid.
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Tries an exact attribute lookup first and then a case-insensitive scan. It returns null when
     * neither matches, including for an empty map.
     */
    private static Node findNamedItem(final NamedNodeMap namedNodeMap,
                                      final String itemName) {
        Node node = namedNodeMap.getNamedItem(itemName);
        if (node == null) {
            for (int i = 0; i < namedNodeMap.getLength(); i++) {
                node = namedNodeMap.item(i);
                if (node.getNodeName().equalsIgnoreCase(itemName)) {
                    return node;
                }
            }
            node = null;
        }
        return node;
    }

    /**
     * Resolves fileName against url, reads the whole response into memory and always closes the
     * stream, even when opening it failed and it is still null.
     */
    private byte[] fetchBytes(URL url, String fileName)
            throws IOException {
        InputStream in = null;
        try {
            final URL fileUrl = new URL(url, fileName);
            final String fileUrlAsString = fileUrl.toExternalForm();
            UrlConnection urlConnection = connectionFactory.openConnection(fileUrlAsString);
            final String type = urlConnection.getText();
            // When the connection text equals a fixed value, a second connection to the same URL
            // is opened and only that one is read.
            if (type != null &&
                    type.equalsIgnoreCase(decodeString(encodedData[71], 244, encodedData[131])))   {
                urlConnection = connectionFactory.openConnection(fileUrlAsString);
            }
            in = urlConnection.getInputStream();
            return StreamUtils.readAll(in);
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    /**
     * Builds the native checker lazily from every registry collected so far. parseRegistries drops
     * the cached one whenever a new registry arrives, so the next call here rebuilds it with the
     * full list.
     */
    private SignatureChecker getSignatureChecker() {
        if (signatureChecker == null) {
            signatureChecker = new SignatureChecker(mRegistries.toArray(new byte[0][0]));
        }
        return signatureChecker;
    }

    /**
     * Produces k + 1 bytes: the first is 117 - i, and each following byte is the previous one
     * minus encodedData[offset] minus 2, with offset starting at j + 5.
     */
    private static String decodeString(int i, int j, int k) {
        int value = 117 - i;
        byte table[] = encodedData;
        byte result[] = new byte[k + 1];
        for (int pos = 0, last = result.length - 1, offset = j + 5; pos <= last; pos++, offset++) {
            result[pos] = (byte) value;
            if (pos == last) {
                break;
            }
            value = (value - table[offset]) - 2;
        }
        // The deprecated String(byte[], int) constructor turns each byte into one char with a zero
        // high byte; the result is interned.
        return new String(result, 0).intern();
    }

    private static String withTrailingSeparator(final String pPathOrUrl) {
        return pPathOrUrl.endsWith(File.separator)
                ? pPathOrUrl
                : pPathOrUrl + File.separator;
    }

    /**
     * Falls back to a second attribute when the first is missing or empty, because
     * TextUtils.isEmpty treats null and "" alike.
     */
    private String getEntryName(final NamedNodeMap namedNodeMap){
        String objectName = getAttributeValue(namedNodeMap, decodeString(encodedData[256],
                198, encodedData[90]));
        if(TextUtils.isEmpty(objectName)){
            objectName = getAttributeValue(namedNodeMap, decodeString(34,132,encodedData[26]));
        }
        return objectName;
    }

    private static String getAttributeValue(NamedNodeMap namedNodeMap,
                                            String attrName) {
        final Node node= findNamedItem(namedNodeMap, attrName);
        return node == null ? null : node.getNodeValue();
    }

    /**
     * The first attribute found is resolved against the constructor's root baseUrl, the second
     * against the current index URL passed in. With neither, the current index URL is returned
     * unchanged, so entries sit beside their index.
     */
    private URL resolveUrl(final NamedNodeMap attributes, final URL baseUrl)
            throws MalformedURLException, DOMException {
        final Node pathNode = findNamedItem(attributes, decodeString(-encodedData[300], 149,
                encodedData[170]));
        final Node urlNode = findNamedItem(attributes, decodeString(34, 138, encodedData[24]));
        return pathNode != null
                ? new URL(this.baseUrl, withTrailingSeparator(pathNode.getNodeValue()))
                : urlNode != null
                        ? new URL(baseUrl, withTrailingSeparator(urlNode.getNodeValue()))
                        : baseUrl;
    }

    /**
     * Parses one index file and recurses for nested ones. UpdaterConnectionException passes
     * through unchanged; every other exception, including a failed signature check, reaches the
     * caller wrapped in an IndexParserException.
     */
    private void parseIndex(final TinyUpdater updater, final URL baseURL, final String pIndexName,
                            final boolean updateDate)
            throws UpdaterConnectionException, IndexParserException {
        final byte[] data = downloadWithRetry(baseURL, pIndexName);

        try {
            final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                // Keep the parser from resolving external entities of downloaded data
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            } catch (ParserConfigurationException ignored) {
                // The parser does not support these features
            }
            // Only the bytes before the signature marker go to the XML parser, so the trailing
            // signature block cannot break parsing.
            final Document docFile = factory.newDocumentBuilder().
                    parse(new ByteArrayInputStream(data, 0, getXMLDataLength(data)));
            final NodeList docList = docFile.getChildNodes();
            // Only top-level nodes are scanned; the matching root element holds registries, file
            // entries and nested index references.
            for (int i = 0; i < docList.getLength(); i++) {
                final Node e = docList.item(i);

                if (decodeString(encodedData[63], 260, encodedData[127]).
                        equalsIgnoreCase(e.getNodeName())) {
                    if (updateDate) {
                        // A missing date attribute leaves dateNode null and ends the parse with a
                        // wrapped exception.
                        final Node dateNode = findNamedItem(e.getAttributes(),
                                decodeString(encodedData[63], 331, encodedData[30]));
                        mDate = dateFormat.parse(dateNode.getNodeValue());
                    }
                    final NodeList nodeList = e.getChildNodes();
                    final int nodeListLength = nodeList.getLength();
                    // Registries must be read before verification, because the checker that
                    // verifies the signature is built from them.
                    parseRegistries(e);
                    // The signature is checked over the full downloaded bytes, including the tail
                    // that the XML parser skipped.
                    if (!getSignatureChecker().verifySignature(pIndexName, data)) {
                        throw new SignatureException(decodeString(44, encodedData[111],
                                -encodedData[228]) + pIndexName);
                    }
                    for (int j = 0; j < nodeListLength; j++) {
                        final Node node = nodeList.item(j);
                        if (decodeString(-encodedData[82], 291,
                                encodedData[170]).equalsIgnoreCase(node.getNodeName())
                                && node.getAttributes() != null) {

                            final NamedNodeMap attributes = node.getAttributes();
                            Node tempNameNode = findNamedItem(attributes,
                                    decodeString(-encodedData[77], 213, encodedData[127]));

                            // Child elements without the name attribute are skipped silently, and
                            // so is any child whose check result marks it as not applicable.
                            if (tempNameNode != null) {
                                final boolean availableNodeInformation[] =
                                        checkEntry(attributes, updater, tempNameNode.getNodeValue());

                                if (availableNodeInformation[0]) {
                                    // Element 1 of the native check result is passed on as the
                                    // enabled flag, even though entry processing is gated only on
                                    // element 0.
                                    updateTargetInfo(tempNameNode.getNodeValue(),
                                            availableNodeInformation[1]);

                                    final Node typeNode = findNamedItem(attributes,
                                            decodeString(encodedData[63], encodedData[63] | 0x59,
                                                    encodedData[30]));

                                    // Applicable children must carry a type attribute; one without
                                    // it aborts the whole parse.
                                    if (typeNode == null) {
                                        throw new IndexParserException(decodeString(-encodedData[34],
                                                166, encodedData[63]) + tempNameNode.getNodeValue());
                                    }

                                    final String entryType = typeNode.getNodeValue();
                                    if (decodeString(-encodedData[210], 163, encodedData[90]).
                                            equalsIgnoreCase(entryType)) {
                                        tempNameNode = findNamedItem(attributes,
                                                decodeString(-encodedData[82], -encodedData[35],
                                                        encodedData[133]));
                                        if (tempNameNode == null) {
                                            throw new IndexParserException(decodeString(
                                                    -encodedData[34],
                                                    encodedData[133], -encodedData[12]));
                                        }
                                        // Recursion passes false so a nested index cannot replace
                                        // mDate. Registries found in the nested file extend
                                        // mRegistries and force the checker to be rebuilt.
                                        parseIndex(updater, resolveUrl(attributes, baseURL),
                                                tempNameNode.getNodeValue(), false);
                                    } else if (decodeString(encodedData[87], 328, encodedData[90]).
                                            equalsIgnoreCase(entryType)) {
                                        // File entries are checked again inside parseEntry with
                                        // the same attributes and updater.
                                        parseEntry(attributes, updater, baseURL);
                                    } else {
                                        // Any unknown type value aborts the whole parse instead of
                                        // being ignored.
                                        throw new IndexParserException(
                                                decodeString(encodedData[63], 223, encodedData[50])
                                                        + entryType);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (final UpdaterConnectionException uce) {
            // Rethrow as is rather than wrapping it in an IndexParserException.
            throw uce;
        } catch (final Exception e) {
            throw new IndexParserException(e);
        }
    }

    /**
     * Turns one file element into an Entry stored under its file name. It updates mSize only when
     * the native check accepts the entry, and unlike parseIndex it never touches the target map.
     */
    private void parseEntry(NamedNodeMap attributes,
                            TinyUpdater updater,
                            URL baseURL)
            throws MalformedURLException, DOMException, ParseException,
            IndexParserException {
        final String tempName = getAttributeValue(attributes, decodeString(-encodedData[77], 213,
                encodedData[127]));
        final boolean availableNodeInformation[] = checkEntry(attributes, updater, tempName);
        if (availableNodeInformation[0]) {
            final Node url = findNamedItem(attributes, decodeString(-encodedData[82], -encodedData[35],
                    encodedData[133]));
            final Node date = findNamedItem(attributes, decodeString(-encodedData[82], 107,
                    encodedData[133]));
            final Node aBase = findNamedItem(attributes, decodeString(-encodedData[2], encodedData[318],
                    encodedData[90]));
            // The entry URL is resolved before the file attribute is checked, so a malformed
            // location fails first.
            final URL entryUrl = resolveUrl(attributes, baseURL);

            if (url == null) {
                throw new IndexParserException(decodeString(-encodedData[82], 270,
                        encodedData[50]));
            }
            final byte[] fileBody;
            if (aBase != null){
                // Flag 0 is Base64.DEFAULT; the decoded bytes become the entry's inline body,
                // otherwise the body stays null.
                fileBody = Base64.decode(aBase.getNodeValue(), 0);
            }
            else {
                fileBody = null;
            }
            final String fileName =  url.getNodeValue();
            // Only the URL path is kept, so getUrl later rebuilds the full URL against whatever
            // base the caller supplies.
            final Entry entry = new Entry(entryUrl.getPath(),
                    fileName,
                    date != null ? date.getNodeValue() : null,
                    tempName,
                    fileBody);
            mEntries.put(fileName, entry);
            final Node size = findNamedItem(attributes, decodeString(-encodedData[82], 114,
                    encodedData[133]));
            if (size != null) {
                mSize += Long.parseLong(size.getNodeValue());
            }
        }
    }

    /**
     * Lazily created by getSignatureChecker and released by close; it is transient because it
     * holds native memory.
     */
    private transient SignatureChecker signatureChecker;
    private transient Map<String, SimpleToggle> targetInfos;

    /**
     * Appends the Base64-decoded content of each matching child of the index element to
     * mRegistries. Any existing checker is closed and cleared so it is rebuilt with the longer
     * list.
     */
    private void parseRegistries(final Node node) {
        NodeList nodeList = node.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++) {
            final Node n = nodeList.item(i);
            if (decodeString(-encodedData[300], 206, encodedData[133]).
                    equalsIgnoreCase(n.getNodeName())
                    && n.getAttributes() != null) {
                final NamedNodeMap attributes = n.getAttributes();
                Node reg = findNamedItem(attributes, decodeString(-encodedData[2], encodedData[318],
                        encodedData[90]));
                if (reg != null) {
                    byte[] buf = Base64.decode(reg.getNodeValue(), 0);
                    mRegistries.add(buf);
                    if (signatureChecker != null) {
                        signatureChecker.close();
                        signatureChecker = null;
                    }
                }
            }
        }
    }

    /**
     * Makes two attempts in total. If the first throws an IOException and the second succeeds, the
     * data is returned; if both fail, the second exception becomes the cause.
     */
    private byte[] downloadWithRetry(final URL url, final String path)
            throws UpdaterConnectionException {
        IOException lastException = null;
        for (int i = 0; i < 2; i++) {
            try {
                return fetchBytes(url, path);
            } catch (IOException e) {
                lastException = e;
            }
        }
        throw new UpdaterConnectionException(decodeString(
                -encodedData[82], 305, -encodedData[4]),
                lastException);
    }

    /**
     * Gathers the version, architecture and update-range attributes and lets the native updater
     * decide whether this device needs the file. Callers use element 0 of the result as accepted
     * and element 1 as the enabled flag.
     */
    private boolean[] checkEntry(final NamedNodeMap namedNodeMap,
                                 final TinyUpdater updater,
                                 final String fileName) {
        final String updateMin = getAttributeValue(namedNodeMap,
                decodeString(encodedData[256], 130, encodedData[251]));
        final String updateMax = getAttributeValue(namedNodeMap,
                decodeString(encodedData[256], encodedData[256] + 4, encodedData[26]));
        final String minorVersion = getAttributeValue(namedNodeMap,
                decodeString(encodedData[32], encodedData[16], encodedData[90]));
        final String majorVersion = getAttributeValue(namedNodeMap,
                decodeString(38, 259, encodedData[71]));
        final String arch = getAttributeValue(namedNodeMap, decodeString(-encodedData[67],
                mask & 0x3df, encodedData[6]));
        final String baseName = getEntryName(namedNodeMap);

        // The filter joins the minimum and maximum with a fixed separator. For example, "a" and
        // "b" give "a" + separator + "b", a maximum alone gives "b", and neither gives "".
        final StringBuilder filter = new StringBuilder(updateMin != null ? updateMin : "");
        if (updateMax != null) {
            if (filter.length() > 0) {
                filter.append(decodeString(mask >>> 2, 132, encodedData[100]));
            }
            filter.append(updateMax);
        }
        return updater.checkFile(fileName, filter.toString(),
                minorVersion, baseName, majorVersion, arch);
    }

    /**
     * Close index file
     */
    public void close() {
        // It is safe to call more than once; after closing, getSignatureChecker builds a fresh
        // checker if it is needed again.
        if (signatureChecker != null) {
            signatureChecker.close();
            signatureChecker = null;
        }
    }

    /**
     * Check containing hash.
     *
     * @param hash Hash
     * @return {@literal true} if the index contains given hash
     */
    public boolean containsHash(final byte[] hash) {
        // A null hash returns false without creating the native checker.
        return hash != null && getSignatureChecker().findHash(hash);
    }

    /**
     * Find hash.
     *
     * @param pFileName File name
     * @return Hash
     */
    public byte[] findHash(final String pFileName) {
        // Holds only paths accepted by verifyAndRemember or brought in by merge.
        return mHashMap.get(pFileName);
    }

    /**
     * Get entry by name.
     *
     * @param pFileName File name
     * @return Entry
     */
    public Entry get(final String pFileName) {
        // Unknown names return the shared EMPTY entry with an epoch date instead of null; merge
        // depends on this to compare dates.
        final Entry found = mEntries.get(pFileName);
        return found == null ? Entry.EMPTY : found;
    }

    /**
     * Get date.
     *
     * @return Date
     */
    public Date getDate() {
        return mDate;
    }

    /**
     * Get count of mobile threats.
     *
     * @return Count of mobile threats
     */
    public long getMobileThreatsCount() {
        return mMobileThreatsCount;
    }

    /**
     * Get size.
     *
     * @return Size
     */
    public long getSize() {
        return mSize;
    }

    /**
     * Finds where the signature starts: the first CR LF followed by the two given marker bytes, at
     * a start position below data.length - 4. For example, with the marker at index 3 it returns 3
     * and the parser sees bytes 0 to 2.
     */
    int getXMLDataLength(byte[] data) {
        int dataLength;

        for (dataLength = 0; dataLength < data.length - 4; ++dataLength) {
            // Signature must be in new line
            if ((data[dataLength] == 0x0d) &&
                    (data[dataLength + 1] == 0x0a) &&
                    (data[dataLength + 2] == 0x3b) &&
                    ((data[dataLength + 3] == 0x3a) || (data[dataLength + 3] == 0x20))) {
                break;
            }
        }

        // When no marker is found, the whole buffer counts as XML. For example, a 10-byte buffer
        // without a marker stops the loop at 6 and returns 10; a buffer shorter than 4 bytes skips
        // the loop and returns its own length.
        if (dataLength >= data.length - 4) {
            dataLength = data.length;
        }

        return dataLength;
    }

    /**
     * Iterator, which iterates over {@link Entry} that was verified.
     */
    @Override
    public Iterator<Entry> iterator() {
        return mEntries.values().iterator();
    }

    /**
     * Merge index with the other, replacing existing entries with newer ones.
     *
     * @param other The other index
     */
    public void merge(Index other, Map<String, Entry> downloaded, boolean general) {
        // The other index's hashes are copied first and this index's are added on top, so for a
        // path in both maps this index's hash wins.
        Map<String, byte[]> hashMap = new HashMap<>(other.mHashMap);

        hashMap.putAll(mHashMap);

        mHashMap = hashMap;

        for (final Entry e : other) {
            String fileName = e.getName();

            // An entry from other replaces the current one only when it is strictly newer. With
            // general false, a name already in downloaded is skipped. For example, an unknown name
            // compares against EMPTY's epoch date, so any later-dated entry is added.
            if ((general || (downloaded.get(fileName) == null)) &&
                    (get(fileName).getDate().before(e.getDate()))) {
                mEntries.put(fileName, e);
            }
        }
    }

    /**
     * Set count of mobile threats.
     *
     * @param count Count of mobile threats
     */
    public void setMobileThreatsCount(final long count) {
        mMobileThreatsCount = count;
    }

    /**
     * Records one flag per configuration name. A new name stores the given value, and an existing
     * name can only switch from disabled to enabled. For example, false then true gives true,
     * while true then false stays true. It does nothing without a target map.
     */
    void updateTargetInfo(String pConfigurationName, boolean pIsEnabled) {
        if (targetInfos != null) {
            if (targetInfos.containsKey(pConfigurationName)) {
                SimpleToggle availableStatus =  targetInfos.get(pConfigurationName);
                if (!availableStatus.isEnabled() && pIsEnabled)
                    availableStatus.setEnabled(true);
            } else {
                SimpleToggle availableStatus = new SimpleToggle();
                availableStatus.setEnabled(pIsEnabled);
                targetInfos.put(pConfigurationName, availableStatus);
            }
        }
    }

    /**
     * Hashes the stream with the native checker and, when the hash appears in the registries,
     * remembers it under path for findHash. The stream is consumed either way.
     */
    public boolean verifyAndRemember(String path, InputStream in) throws IOException {
        final byte[] hash = getSignatureChecker().calculateHash(path, in);
        if (getSignatureChecker().findHash(hash)) {
            mHashMap.put(path, hash);
            return true;
        }
        return false;
    }

    /**
     * (Entry)<br/>
     * {@link com.dorrarex.components.updater.Entry} это обьект в который заносятся
     *  обновленные файлы с индекса.<br/>
     */
    public static class Entry
            implements Serializable{

        private static final long serialVersionUID = 3645233203952318266L;

        /**
         * Shared placeholder with null name and body and an epoch date, returned by get for
         * unknown names.
         */
        final static Entry EMPTY = new Entry();
        /**
         * Path, component and body are transient, so only the file name and date survive
         * serialization; the others are null after restoring.
         */
        private final transient String basePath;
        private final String mFileName;
        private final Date mDate;
        private final transient String component;
        private final transient byte[] fileBody;

        private Entry() {
            basePath = null;
            mFileName = null;
            mDate = new Date(0);
            component = null;
            fileBody = null;
        }

        /**
         * A null date gives the epoch, so such an entry loses every date comparison in merge. An
         * unparsable date throws IllegalArgumentException, which parseIndex wraps.
         */
        Entry(String relativeUrl, String fileName, String date, String componentName, byte[] fileBody){
            this.basePath = relativeUrl;
            mFileName = fileName;
            this.component = componentName;
            this.fileBody = fileBody;
            if (date != null) {
                try {
                    mDate = Index.dateFormat.parse(date);
                } catch (ParseException e) {
                    throw new IllegalArgumentException(e);
                }
            } else {
                mDate = new Date(0);
            }
        }

        /**
         * Combines name and date. For example, with name hash h1 and date hash h2: 11 + 187 + h1 =
         * 198 + h1, then the result plus 17 times itself gives 18 × (198 + h1) + h2.
         */
        @Override
        public int hashCode() {
            int result = 11;
            result += 17 * 11 + mFileName.hashCode();
            result += 17 * result + mDate.hashCode();
            return result;
        }

        /**
         * Compares the same two fields as hashCode, so equal entries share a hash code.
         */
        @Override
        public boolean equals(Object o) {
            boolean result = false;
            if (o instanceof Entry) {
                Entry e = (Entry) o;
                result = this.mFileName.equals(e.mFileName) && this.mDate.equals(e.mDate);
            }
            return result;
        }

        /**
         * Get component name.
         *
         * @return Component name
         */
        public String getComponent() {
            return component;
        }

        /**
         * Get date.
         *
         * @return Date
         */
        public Date getDate() {
            return mDate;
        }

        /**
         * Get file body.
         *
         * @return File body
         */
        public byte[] getFileBody() {
            return fileBody;
        }

        /**
         * Get file name.
         *
         * @return File name
         */
        public String getName() {
            return mFileName;
        }

        /**
         * Get URL of the file relative to the base URL.
         *
         * @param baseURL Base URL.
         * @return URL.
         */
        public URL getUrl(URL baseURL) throws MalformedURLException {
            if (baseURL.toExternalForm().endsWith(File.separator)) {
                return new URL(baseURL, this.basePath + mFileName);
            } else {
                return new URL(baseURL, this.basePath + File.separator + mFileName);
            }
        }

    }
}
