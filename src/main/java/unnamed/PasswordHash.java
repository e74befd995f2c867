/*
 * Turns a secure mode password into the string stored for it: ofPassword wraps it in a fixed salt,
 * and hash returns the SHA-256 of the UTF-8 bytes as 64 lower-case hex digits.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hash of the secure mode password as it is stored in app_parental_control_password: the SHA-256
 * digest of the salted password, as lower-case hex.
 */
public final class PasswordHash {

    private PasswordHash() {
    }

    /**
     * Hashes the password wrapped in the fixed salt that the secure mode dialogs use.
     */
    public static String ofPassword(String password) {
        // The same salt has to be used when setting and when checking a password, or stored hashes
        // no longer match.
        return hash("a9(dcq3" + password + "AC8#7n");
    }

    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // The formatter writes negative bytes as their unsigned value, so each byte always
                // gives exactly two digits.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
    }
}
