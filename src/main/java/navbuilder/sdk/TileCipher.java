/*
 * Holds one AES key set by setPassword and applies it in encrypt and decrypt. setPassword must run
 * first: until then, and after a failed key derivation, both return null.
 */
package navbuilder.sdk;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts cache rows with AES under a key derived from a password (the first 16
 * bytes of its SHA-256). A failure gives null.
 */
final class TileCipher {
    private SecretKeySpec key;

    final void setPassword(String password) {
        try {
            // SHA-256 always yields 32 bytes, and taking the first 16 gives an AES-128 key. A null
            // password throws inside the try and leaves the key null.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8"));
            key = new SecretKeySpec(digest, 0, 16, "AES");
        } catch (Exception e) {
            key = null;
        }
    }

    final byte[] encrypt(byte[] data) {
        return run(Cipher.ENCRYPT_MODE, data);
    }

    final byte[] decrypt(byte[] data) {
        return run(Cipher.DECRYPT_MODE, data);
    }

    private byte[] run(int mode, byte[] data) {
        if (key == null || data == null) {
            return null;
        }
        try {
            // PKCS5 padding rounds the output up to the next multiple of 16 bytes, so 20 bytes
            // encrypt to 32 and 16 bytes also encrypt to 32. Decrypting with the wrong key usually
            // fails the padding check, and a length that is not a multiple of 16 fails outright;
            // both return null.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, key);
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }
}
