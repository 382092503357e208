/*
 * Encrypts and decrypts text with a key string that CheckKeyUtil turns into an AES key; with the
 * same key string, decryptPlainText undoes encryptPlainText. Each call builds its own Cipher, so
 * calls share no state. decryptPlainTextAsync runs decryptPlainText in a DecryptTask and turns its
 * result or exception into one listener callback.
 */
package com.ixvalio.live.realTimeQuiz.quizService;

import android.os.AsyncTask;
import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with a 16-character key taken from the MD5 hex of the key string
 * (CheckKeyUtil). A random 16-byte IV is put before the cipher text, and the whole is Base64
 * encoded URL-safe without wrapping, so it can be sent as a pre-encoded form field.
 */
public class AESCrypto {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;
    private static final int BASE64_FLAGS = Base64.URL_SAFE | Base64.NO_WRAP;

    public interface AESCryptoListener {
        void onDecryptText(String decryptText);

        void onFail();
    }

    private static SecretKeySpec getKeySpec(String key) throws Exception {
        String aesKey = CheckKeyUtil.checkKey(CheckKeyUtil.getEncryptionKey(key));
        // The CheckKeyUtil string's UTF-8 bytes are the raw key, so its length sets the key size:
        // 16 ASCII characters give AES-128.
        return new SecretKeySpec(aesKey.getBytes("UTF-8"), "AES");
    }

    public static String encryptPlainText(String plainText, String key) throws Exception {
        // A fresh random IV on each call makes two encryptions of the same text differ.
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, getKeySpec(key), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(plainText.getBytes("UTF-8"));

        // The IV comes first, then the cipher text; for example, 20 plain bytes pad to 32, giving
        // 48 bytes and 64 Base64 characters.
        byte[] result = new byte[IV_LENGTH + encrypted.length];
        System.arraycopy(iv, 0, result, 0, IV_LENGTH);
        System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
        return Base64.encodeToString(result, BASE64_FLAGS);
    }

    public static String decryptPlainText(String cipherText, String key) throws Exception {
        // The flags must match encoding; input shorter than 16 bytes cannot yield an IV and
        // throws.
        byte[] data = Base64.decode(cipherText, BASE64_FLAGS);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, getKeySpec(key), new IvParameterSpec(data, 0, IV_LENGTH));
        // Only the bytes after the IV are deciphered; a wrong key or altered text usually fails on
        // the padding check and throws.
        byte[] plain = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        return new String(plain, "UTF-8");
    }

    /**
     * Decrypts on a background thread; the listener hears the result on the main thread.
     */
    public static void decryptPlainTextAsync(String cipherText, AESCryptoListener listener, String key) {
        new DecryptTask(cipherText, key, listener).execute();
    }

    static class DecryptTask extends AsyncTask<Void, Void, String> {

        private final String cipherText;
        private final String key;
        private final AESCryptoListener listener;

        DecryptTask(String cipherText, String key, AESCryptoListener listener) {
            this.cipherText = cipherText;
            this.key = key;
            this.listener = listener;
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                // Bad Base64, a wrong key or any other exception becomes null, which onPostExecute
                // reports through onFail.
                return decryptPlainText(cipherText, key);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String plainText) {
            // Exactly one listener method is called for each task.
            if (plainText == null) {
                listener.onFail();
            } else {
                listener.onDecryptText(plainText);
            }
        }
    }
}
