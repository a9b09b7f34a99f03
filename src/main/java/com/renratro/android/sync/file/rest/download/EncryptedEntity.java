/*
 * Encrypts a plaintext stream as it goes and writes the ciphertext as a non-repeatable HttpClient
 * request body, optionally split into consecutive slices that share one cipher. Callers construct
 * it and then call start before every writeTo. start sets the slice size and the digest that
 * hashes exactly the bytes sent. remaining tracks the padded ciphertext still owed across all
 * slices. After each slice, lastBlock holds the latest 16 ciphertext bytes, so a later upload can
 * seed a new cipher from them and continue the chain.
 */
package com.renratro.android.sync.file.rest.download;

import com.renratro.android.util.util.ByteConverter;
import com.renratro.android.util.util.CipherUtils;
import com.renratro.android.util.util.HexByteFormatter;
import com.renratro.android.util.util.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.DigestOutputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class EncryptedEntity implements HttpEntity {
    private Cipher cipher;
    private long remaining;
    private InputStream source;
    private long contentLength;
    private byte[] lastBlock = new byte[16];

    private MessageDigest digest;
    private long bytesRead;
    private long encryptedLength;
    private long offset;

    public EncryptedEntity(InputStream source, long length, String encryptionKey, byte[] ivSeed) throws GeneralSecurityException, IOException {
        this.source = source;

        cipher = CipherUtils.getCipher(encryptionKey, Cipher.ENCRYPT_MODE, ivSeed);
        // remaining starts at the padded ciphertext size and drops by every byte written, so the
        // slices can never exceed it in total.
        remaining = paddedLength(cipher, length);
    }

    /**
     * Resumes an upload of a file of totalSize bytes of which offset bytes were already sent,
     * continuing the cipher chain from iv.
     */
    public EncryptedEntity(InputStream source, long length, long totalSize, String encryptionKey, byte[] iv, long offset,
            MessageDigest digest, boolean digestEnabled) throws GeneralSecurityException, IOException {
        this(source, length, encryptionKey, iv);
        this.digest = digest;
        this.encryptedLength = paddedLength(cipher, totalSize);
        this.offset = offset;
        // Moves the source past the plaintext an earlier upload already covered, so encryption
        // resumes at that position.
        IoUtils.skip(source, offset);
    }

    public long getEncryptedLength() {
        return encryptedLength;
    }

    public long getPaddedOffset() {
        return encryptedLength - offset;
    }

    public String computeDigest(long plainSize, MessageDigest digest) throws IOException {
        // Runs the source through the cipher into a stream that drops every byte, so only the MD5
        // of the ciphertext is kept; the source is consumed afterwards.
        start(paddedLength(cipher, plainSize), digest);
        writeTo(new OutputStream() {
            public void write(int b) {
            }
        });
        return ByteConverter.formatBytes(digest.digest(), HexByteFormatter.getInstance());
    }

    private long paddedLength(Cipher cipher, long length) {
        int blockSize = cipher.getBlockSize();
        // Always adds one whole block: with a 16-byte block, 30 bytes give 2 blocks (32) and
        // exactly 32 bytes give 3 blocks (48).
        long numBlocks = length / blockSize + 1;
        return blockSize * numBlocks;
    }

    public byte[] getLastBlock() {
        return lastBlock;
    }

    public void start(long uploadSize, MessageDigest digest) {
        // The slice is the smaller of the request and what is left, so Long.MAX_VALUE means all
        // remaining ciphertext; bytesRead restarts per slice.
        this.contentLength = (remaining <= uploadSize) ? remaining : uploadSize;
        this.digest = digest;
        bytesRead = 0;
    }

    public void consumeContent() throws IOException {
        // not necessary - entire message will always be consumed
    }

    public InputStream getContent() throws IOException, IllegalStateException {
        // this method should not be called by Apache HttpClient since the entity is simply being written out
        return null;
    }

    public Header getContentEncoding() {
        return null;
    }

    public long getContentLength() {
        return contentLength;
    }

    public Header getContentType() {
        return null;
    }

    public boolean isChunked() {
        return false;
    }

    public boolean isRepeatable() {
        return false;
    }

    public boolean isStreaming() {
        return true;
    }

    public void writeTo(OutputStream out) throws IOException {
        byte[] plainText = new byte[8192];
        byte[] cipherText = new byte[CipherUtils.addIvSize(8192)];

        int read;
        int encrypted;

        long left = contentLength;

        // digest comes from start or from the resuming constructor, so one of them must run before
        // writeTo.
        DigestOutputStream digestOutputStream = new DigestOutputStream(out, digest);

        try {
            while (left > 0) {
                // left counts ciphertext bytes, yet it also caps the plaintext read, so a slice
                // stops once its ciphertext quota is written.
                int toRead = (left < plainText.length) ? (int) left : plainText.length;
                read = source.read(plainText, 0, toRead);
                if (read == -1) {
                    // done, write last block
                    encrypted = cipher.doFinal(cipherText, 0);
                    digestOutputStream.write(cipherText, 0, encrypted);
                    // The final padded block counts against both budgets, matching the extra block
                    // that paddedLength adds.
                    remaining -= encrypted;
                    left -= encrypted;
                    break;
                }

                bytesRead += read;
                encrypted = cipher.update(plainText, 0, read, cipherText, 0);
                digestOutputStream.write(cipherText, 0, encrypted);
                remaining -= encrypted;
                left -= encrypted;

                // update can return fewer than 16 bytes while it buffers a partial block;
                // lastBlock then keeps its earlier value.
                if (encrypted >= 16) {
                    System.arraycopy(cipherText, encrypted - 16, lastBlock, 0, 16);
                }
            }

            digestOutputStream.flush();
        } catch (GeneralSecurityException e) {
            // Wrapped so it fits HttpClient's IOException-only signature;
            // FileUploadTask.executeRequest unwraps the cause again.
            IOException ioException = new IOException();
            ioException.initCause(e);
            throw ioException;
        }
    }

    public long getBytesRead() {
        return bytesRead;
    }
}
