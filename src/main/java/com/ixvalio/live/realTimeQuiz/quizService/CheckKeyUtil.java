/*
 * Helper functions for key strings: one turns a key into the hex form of its MD5 digest, the other
 * cuts a key to 16 characters based on its UTF-8 byte length.
 */
package com.ixvalio.live.realTimeQuiz.quizService;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CheckKeyUtil {

    /**
     * Hashes the UTF-8 bytes with MD5 and writes each of the 16 digest bytes as two lowercase hex
     * digits, which gives 32 characters.
     */
    public static String getEncryptionKey(String key) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] hash = md.digest(key.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder(hash.length * 2);
        // Masking with 255 stops a byte such as -1 from sign-extending, so it prints as ff.
        for (byte b : hash)
            sb.append(String.format("%02x", b & 255));

        return sb.toString();
    }

    public static String checkKey(String key) {
        String returnKey = "";
        try {
            int size = key.getBytes("UTF-8").length;
            int maxKeySize = 16;
            // For a 20-byte key, endIndex is 19 and beginIndex is 3, so substring(3, 19) returns
            // 16 characters and leaves out the last one.
            int endIndex = size - 1;
            int beginIndex = endIndex - maxKeySize;
            if (size > maxKeySize) {
                returnKey = key.substring(beginIndex, endIndex);
            } else if (size < maxKeySize) {
                System.out.println("Key is samller");
            } else {
                returnKey = key;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return returnKey;
    }

    public static String changeKey(String key) {
        return "";
    }


    public static void main(String[] args) {
        String key = "abc";
        System.out.println(key.getBytes().length);
    }
}
