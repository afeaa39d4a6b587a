package com.obtetix.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA1 {

    /**
     * Gives the 40-character lowercase hex SHA-1 of the text's bytes in the platform default
     * charset.
     */
    public static String getSHA1(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes());
            // Signum 1 keeps the number non-negative. %040x pads leading zero nibbles, so the
            // result is always 40 characters.
            return String.format("%040x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
