package com.norsavia.antispam.impl;

import java.io.Serializable;

/**
 * Settings of the call filter, kept with its lists. Black/white flags: 1 black list, 2 white list.
 */
public class SdkAntispamSettings implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean checkContacts;
    private boolean blockNonNumeric;
    private int blackWhiteFlags;

    public boolean checkContacts() {
        return checkContacts;
    }

    public void setCheckContacts(boolean checkContacts) {
        this.checkContacts = checkContacts;
    }

    public boolean blockNonNumeric() {
        return blockNonNumeric;
    }

    public void setBlockNonNumeric(boolean blockNonNumeric) {
        this.blockNonNumeric = blockNonNumeric;
    }

    public int getBlackWhiteFlags() {
        return blackWhiteFlags;
    }

    public void setBlackWhiteFlags(int blackWhiteFlags) {
        this.blackWhiteFlags = blackWhiteFlags;
    }
}
