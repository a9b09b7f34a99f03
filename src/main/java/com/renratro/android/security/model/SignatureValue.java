package com.renratro.android.security.model;

import java.io.Serializable;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Representation of a line found in the Threat Signature File
 */
public class SignatureValue implements Serializable {

    private static final long serialVersionUID = 6102923527668432904L;
    private static final Logger logger = LoggerFactory.a(SignatureValue.class);

    private String mCommonName;
    private String mHash;
    private boolean mIsDeletion;


    /**
     * Takes a line of the signature file and pulls out the different values.
     * A leading "-" marks a deletion; the line must hold seven comma-separated
     * properties, of which the first is the common name and the third the hash.
     *
     * @param line The line to set values
     */
    public SignatureValue(String line) throws IllegalArgumentException {

        //If the line is a comment or short ignore it
        if (line.startsWith("#") || (line.length() < 2))
            return;

        // substring(1) below always drops the first character, so every data line must carry a
        // one-character prefix such as "+" or "-".
        mIsDeletion = line.startsWith("-");

        String values[] = line.substring(1).split(",");

        // Exactly seven fields are required; otherwise the line is only logged and name and hash
        // stay null.
        if (values.length == 7) {
            mCommonName = values[0];
            mHash = values[2];
        } else
            logger.c("SignatureValue instantiated from line with wrong number of properties. [Number of properties: " + values.length + "] [Line : " + line + "]");
    }

    public SignatureValue(String commonName, String hash, boolean isDeletion) {
        mCommonName = commonName;
        mHash = hash;
        mIsDeletion = isDeletion;
    }


    public String getHash() {
        return mHash;
    }


    public String getCommonName() {
        return mCommonName;
    }

    public boolean isDeletion() {
        return mIsDeletion;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("[CommonName: ").append(mCommonName).append("]");
        sb.append("[Hash: ").append(mHash).append("]");
        sb.append("}");
        return sb.toString();
    }
    
    /**
     * Writes only prefix, name and hash, so the result does not have the seven fields the parsing
     * constructor needs.
     */
    public String writeObjectToString() {

        StringBuilder s = new StringBuilder();
        s.append(mIsDeletion ? "-" : "+");
        s.append(mCommonName);
        s.append(",");
        s.append(mHash);

        return s.toString();
    }

}
