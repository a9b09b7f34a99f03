/*
 * Wraps an HttpTask through HttpRequestFacade and acts as its ResultListener, keeping the latest
 * HttpResult and building a summary text from it. The constructor passes the keystore and password
 * down to the task once. After that, send or createRequest(...).send() runs the POST, and because
 * HttpTask.start runs it on the calling thread, onResult has already updated result, body and the
 * summary when send returns. Until the first result, getResult returns null and getErrorCode
 * cannot be called.
 */
package com.norsavia.core;

public class HttpRequestController implements ResultListener {

    private static final byte[] encodedTable = new byte[]{
		44, 77, 23, -7, 4, 17, 20, 14, 64, -27, 28, 16, 60, 43, 24, 20, 14, 16, 9, 26, 12, 11, 32, 4, 17, 14, 22, 
		13, 32, 18, 21, 5, 17, 21, 28, 4, 17, 20, 14, 16, 12, 34, 5, 18, 17, 26, 19, 0, 32, 18, 19, 4, 28, 15, 10, 
		17, 24, 18, 17, 24, 24, 4, 17, 20, 14, -65, 30, 3, 20, 18, 18, 12, 31, 60, 43
	};
    private static int keyOffset = 177;

    // Decodes a string from the encoded table.
    private static String decode(int magicNumber, int magicNumber2, int magicNumber3) {
        // The index starts at 64 - magicNumber3 and is incremented before each read, so the first
        // entry read is at 65 - magicNumber3. The length is 12 - magicNumber2 and the first value
        // is magicNumber+32; each later value is the previous one minus the entry, plus 17.
        byte[] table = encodedTable;
        int index = 64 - magicNumber3;
        int length = 12 - magicNumber2;
        int value = magicNumber + 32;
        byte[] out = new byte[length];
        int last = length - 1;
        int pos;
        if (table == null) {
            value = -last + value + 17;
            pos = 0;
        } else {
            pos = 0;
        }
        while (true) {
            out[pos] = (byte) value;
            int next = pos + 1;
            if (pos == last) {
                return new String(out, 0).intern();
            }
            index++;
            value = -table[index] + value + 17;
            pos = next;
        }
    }

    /**
     * Field initializers run before the constructor body, so the delegate already exists when init
     * is called.
     */
    private final HttpRequestFacade delegate = new HttpRequestFacade(this);
    private HttpResult result;
    private String originalText;
    private String body;

    public HttpRequestController(StreamSource keystore, char[] passwd) {
        delegate.init(keystore,passwd);
    }

    public HttpResult getResult(){
        return result;
    }

    
    public RequestSender createRequest(String url, String body) {
        return this.delegate.createRequest(url, body);
    }
    
    /**
     * Returns the raw response body, which is kept only when the last result had error code 0;
     * otherwise it returns null.
     */
    public String getOriginalText() {
		return this.body;
    }
    
    
    /**
     * Needs a prior onResult, because result stays null until one arrives.
     */
    public int getErrorCode() {
        return this.result.getErrorCode();
    }
    
    
    @Override
    public void onResult(HttpResult result) {
        this.result = result;
        int errorCode = result.getErrorCode();
        String originalText = result.getBody();
        // The summary is a fixed prefix, then a fixed fragment chosen by error code, then a
        // separator, then at most 200 chars of the body or message.
        StringBuilder stringBuilder = new StringBuilder(decode(69, 1, 61));
        // Cleared first so that a failed request does not leave the body of an earlier success
        // visible.
        this.body = null;
        // HttpTask produces -5 for a null response, -4 for SSL failures, -3 for other failures and
        // 0 for a read body; any code not listed falls to default.
        switch (errorCode) {
            case -5:
                stringBuilder.append(decode(41, 1, 45));
                break;
            case -4:
                stringBuilder.append(decode(51, (int) encodedTable[4], -encodedTable[3]));
                break;
            case -3:
                stringBuilder.append(decode(40, (int) encodedTable[67], (int) encodedTable[41]));
                break;
            case -2:
                stringBuilder.append(decode((int) (encodedTable[41] + 1), (int) encodedTable[67], (int) encodedTable[53]));
                break;
            case -1:
                stringBuilder.append(decode(46, (int) encodedTable[47], (int) encodedTable[19]));
                break;
            case 0:
                stringBuilder.append(decode(47, (int) encodedTable[54], (int) (encodedTable[41] + 1)));
                // Only this case keeps the body for getOriginalText.
                this.body = originalText;
                break;
            default:
                stringBuilder.append(decode(53, (int) encodedTable[31], 51));
                break;
        }
        stringBuilder.append(decode(encodedTable[47], (int) (encodedTable[47] + 1), (int) encodedTable[47]));
        if (originalText != null) {
            // For example, a 350-char body adds only its first 200 chars, while a 120-char body is
            // added whole.
            if (originalText.length() > 200) {
                stringBuilder.append(originalText.substring(0, 200));
            } else {
                stringBuilder.append(originalText);
            }
        }
        // This field holds the summary, not the raw body; getText returns it.
        this.originalText = stringBuilder.toString();
    }
    
    public boolean send(final String url, final String postBody) {
    	// Returns false without calling onResult when url or body is null or a request is already
    	// running; otherwise returns true after onResult has run.
    	return this.delegate.send(url, postBody);
    }
    
    public String getText()
    {
    	return originalText;
    }
}
