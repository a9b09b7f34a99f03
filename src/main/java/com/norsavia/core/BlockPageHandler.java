/*
 * Serves a local block page endpoint. handleRequest takes only POST requests whose path, minus its
 * leading slash, matches a hex digest computed once at class load. It parses the body as JSON,
 * starts an activity in this app's package from four of its fields, and writes one of two fixed
 * replies. handleJsonStream runs the same JSON-to-activity step on a raw stream. Field names, the
 * intent extra key and the reply texts all come from decode over stringTable.
 */
package com.norsavia.core;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dorrarex.components.utils.HashUtils;
import com.dorrarex.components.webfilter.Request;
import com.dorrarex.components.webfilter.Request.Method;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class BlockPageHandler implements RequestHandler {
    /**
     * Hex text of a digest over two decoded strings. handleRequest compares it to the path
     * case-insensitively.
     */
    public static final String blockPageHost;
    private static int seed = 92;
    private static final byte[] stringTable = {105, 104, -90, 73, 0, 21, 13, 9, 37, 12, 6, 17, 32, 4, 21, 14, 6, 0, 12, 9, 13, 34, 0, 17, 23, 18, 22, 18, 15, -16, 66, -6, 24, 24, 13, 5, 21, 14, 27, 15, 11, -18, 17, 12, 18, -2, 36, 10, 15, -1, 56, 52, 21, 0, 28, 11, 2, 26, -61, 66, 33, 28, 19, -2, 28, -67, 52, 60, 15, 12, 18, 4, 35, 8, 4, 20, 6, 22, 21, 4, 21, 27, 27, 15, 11, -18, 17, 12, 18, -2, 33, 13, 15, -1, 62, 11};
    private final Context context;

    public BlockPageHandler(Context context) {
        this.context = context;
    }

    // Request path that triggers the block page, derived from a hash of two table strings.
    static {
        blockPageHost = StringUtils.toHexString(HashUtils.digestText(decode(stringTable[57] - 1, stringTable[7], stringTable[50] - 1),
                decode(stringTable[35], stringTable[4], stringTable[30])));
    }

    /**
     * Returns false only when the text is not valid JSON or lacks one of the four fields. Failures
     * from startActivity itself are not caught here and reach the caller.
     */
    private boolean startBlockActivity(String text) {
        boolean started;
        try {
            JSONObject json = new JSONObject(text);
            String category = json.getString(decode(stringTable[38], stringTable[35], stringTable[94]));
            String action = json.getString(decode(stringTable[57] - 1, stringTable[13] - 1, (stringTable[13] - 1) | 68));
            String extra = json.getString(decode(40, stringTable[35], 78));
            int flags = json.getInt(decode(stringTable[46], stringTable[7], stringTable[40]));
            Intent intent = new Intent(action);
            // Setting the package limits resolution of the action and category to components of
            // this app.
            intent.setPackage(this.context.getPackageName());
            intent.addCategory(category);
            intent.putExtra(decode(45, stringTable[4], stringTable[4] | 64), extra);
            // setFlags replaces all flags on the intent with the JSON value.
            intent.setFlags(flags);
            this.context.startActivity(intent);
            started = true;
        } catch (JSONException e) {
            e.printStackTrace();
            started = false;
        }
        return started;
    }

    // Decodes an obfuscated string from the table.
    private static String decode(int start, int count, int offset) {
        // The index starts at 81-offset and is incremented before each read. The first character
        // is start+72 and the length is count+3. Each later character adds the table byte and
        // subtracts 15, and the result is interned.
        int index = 81 - offset;
        int value = start + 72;
        int length = count + 3;
        byte[] table = stringTable;
        byte[] result = new byte[length];
        int pos;
        if (table == null) {
            value = value + index - 15;
            pos = 0;
        } else {
            pos = 0;
        }
        while (true) {
            index++;
            int next = pos + 1;
            result[pos] = (byte) value;
            if (next == length) {
                return new String(result, 0).intern();
            }
            value = table[index] + value - 15;
            pos = next;
        }
    }

    @Override
    public int handleRequest(Request request, OutputStream outputStream) {
        String path = request.getUri().getPath();
        // Requests that are not POST, have an empty path or have a path other than blockPageHost
        // get 2, and nothing is written. substring(1) removes the leading slash before the
        // comparison.
        if (request.getMethod() != Method.POST || TextUtils.isEmpty(path) || !path.substring(1).equalsIgnoreCase(blockPageHost)) {
            return 2;
        }
        String decode;
        try {
            // The body is read with the platform default charset, and the same charset encodes the
            // reply.
            if (startBlockActivity(new String(request.getBody(), Charset.defaultCharset()))) {
                decode = decode(stringTable[4], stringTable[9], stringTable[4]);
            } else {
                decode = decode(stringTable[4], stringTable[4] | 31, 44);
            }
            // An IOException while writing is only logged, and 1 is still returned once the path
            // matched.
            outputStream.write(decode.getBytes(Charset.defaultCharset()));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 1;
    }

    public boolean handleJsonStream(InputStream inputStream) {
        boolean started;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            // The whole stream is buffered in memory before parsing. A read error counts as not
            // started.
            IoUtils.copy(inputStream, byteArrayOutputStream);
            started = startBlockActivity(new String(byteArrayOutputStream.toByteArray(), Charset.defaultCharset()));
        } catch (IOException e) {
            e.printStackTrace();
            started = false;
        }
        return started;
    }
}
