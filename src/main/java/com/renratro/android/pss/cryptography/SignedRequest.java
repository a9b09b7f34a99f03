/*
 * Carries a JSON payload with a Base64 signature over its UTF-8 bytes; extract checks that
 * signature with SHA1withRSA against the certificate's public key, and only a passing check lets
 * Gson deserialize the payload into the requested type.
 */
package com.renratro.android.pss.cryptography;

import android.annotation.SuppressLint;
import android.util.Base64;

import com.google.gson.Gson;

import java.io.Serializable;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.Certificate;

public class SignedRequest implements Serializable {
    private static final long serialVersionUID = 4239096603330932967L;
    public String Payload;
    public String Signature;

    @SuppressLint("NewApi")
    public <T> T extract(Class<T> targetClass, Certificate publicKey) throws Exception {

        PublicKey key = publicKey.getPublicKey();
        // fully qualified because the Signature field hides the type name here
        Signature signature = java.security.Signature.getInstance("SHA1withRSA");

        // Verification runs over the UTF-8 bytes of Payload, so the signer must have signed
        // exactly those bytes.
        byte[] payloadData = Payload.getBytes("UTF-8");
        byte[] signatureData = Base64.decode(Signature, Base64.DEFAULT);

        signature.initVerify(key);
        signature.update(payloadData);

        // A failed check throws a bare Exception and the payload is never parsed.
        if (!signature.verify(signatureData)) {
            throw new Exception();
        }

        // deserializing
        Gson gson = new Gson();
        return gson.fromJson(Payload, targetClass);
    }
}
