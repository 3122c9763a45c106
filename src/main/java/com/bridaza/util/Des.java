package com.bridaza.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES (ECB, PKCS5 padding) with the key shared with the server. Text is UTF-8; the ciphertext is
 * written as upper-case hex so it can go into a URL as is.
 */
public class Des {

    private static final byte[] KEY = "bridaza8".getBytes(StandardCharsets.US_ASCII);

    private static Des mInstance;

    public static synchronized Des getInstance() {
        if (mInstance == null) {
            mInstance = new Des();
        }
        return mInstance;
    }

    public Des() {
    }

    public String en(String text) throws Exception {
        byte[] bytes = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /**
     * Throws when the text is not hex ciphertext made with this key.
     */
    public String de(String text) throws Exception {
        if (text.length() % 2 != 0) {
            throw new IllegalArgumentException("not hex ciphertext");
        }
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int hi = Character.digit(text.charAt(2 * i), 16);
            int lo = Character.digit(text.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("not hex ciphertext");
            }
            bytes[i] = (byte) ((hi << 4) | lo);
        }
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(bytes), StandardCharsets.UTF_8);
    }

    private Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, "DES"));
        return cipher;
    }
}
