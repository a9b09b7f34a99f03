package com.norsavia.core;

import com.norsavia.antispam.CallFilterEvent;

/**
 * Class for event data
 */
class CallFilterEventImpl implements CallFilterEvent {

    /**
     * decodeString subtracts each entry from the running value, so every later character depends
     * on the earlier entries.
     */
    private static final byte[] encodedPrefix = {116, -10, 59, 34, 0};
    private static int unusedSeed = 8;

    private String number;
    private String body;
    private boolean isPrivateFlag;

    CallFilterEventImpl() {
    }

    /**
     * Builds a string from the encoded byte table
     */
    private static String decodeString(final int offsetKey, final int lengthKey, final int valueKey) {
        byte[] table = encodedPrefix;
        // The position is advanced before each read, so the first entry read is at offsetKey + 5,
        // and it must fall inside this five-entry table.
        int position = offsetKey + 4;
        int value = valueKey * 2 + 45;
        // Length is 2 - lengthKey * 3, so lengthKey must be 0 or below to give a positive length.
        int length = 2 - lengthKey * 3;
        byte[] result = new byte[length];
        int last = length - 1;
        int index;
        if (table == null) {
            index = 0;
            value = -last + value + 5;
        } else {
            index = 0;
        }
        while (true) {
            position++;
            result[index] = (byte) value;
            if (index == last) {
                return new String(result, 0);
            }
            index++;
            value = -table[position] + value + 5;
        }
    }

    /* (non-Javadoc)
     * @see com.norsavia.antispam.CallFilterEvent#getBody()
     */
    @Override
    public String getBody() {
        return this.body;
    }

    /* (non-Javadoc)
     * @see com.norsavia.antispam.CallFilterEvent#getNumber()
     */
    @Override
    public String getNumber() {
        return this.number;
    }

    /* (non-Javadoc)
     * @see com.norsavia.antispam.CallFilterEvent#isPrivate()
     */
    @Override
    public boolean isPrivate() {
        return this.isPrivateFlag;
    }

    /**
     * Set number to event and check privacy
     *
     * @param string
     *        Set string for number
     */
    public void setNumber(final String string) {
        // A number equal to the decoded marker is stored as null and flagged private. Any other
        // value, including null, is stored unchanged with the flag cleared.
        if (decodeString(encodedPrefix[4] - 1,
                encodedPrefix[4],
                encodedPrefix[4]).intern().equals(string)) {
            this.number = null;
            this.isPrivateFlag = true;
        } else {
            this.number = string;
            this.isPrivateFlag = false;
        }
    }

    /**
     * Set body of call event
     *
     * @param text
     *        Set text for body
     */
    public void setBody(final String text) {
        this.body = text;
    }
}
