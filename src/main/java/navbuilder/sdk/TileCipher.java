package navbuilder.sdk;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts cache rows with AES-GCM under a key derived from a password (the first 16
 * bytes of its SHA-256). A row is a fresh random 12-byte IV followed by the sealed data; a failure,
 * such as a row that was altered, gives null.
 */
final class TileCipher {
    private static final int IV_LENGTH = 12;

    private SecretKeySpec key;

    final void setPassword(String password) {
        try {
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
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            if (mode == Cipher.DECRYPT_MODE) {
                cipher.init(mode, key, new GCMParameterSpec(128, data, 0, IV_LENGTH));
                return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
            }
            cipher.init(mode, key);
            byte[] sealed = cipher.doFinal(data);
            byte[] row = Arrays.copyOf(cipher.getIV(), IV_LENGTH + sealed.length);
            System.arraycopy(sealed, 0, row, IV_LENGTH, sealed.length);
            return row;
        } catch (GeneralSecurityException e) {
            return null;
        }
    }
}
