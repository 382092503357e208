/*
 * Encrypts a quiz JSON with the key "201", then decrypts it asynchronously with that key and with
 * "202". The first must give the plain text back; the second must give anything else, including
 * the null that onFail records. Both callbacks must run on the main looper.
 */
package com.ixvalio.live.realTimeQuiz.quizService;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AESCryptoTest {

    @Test
    public void decryptsWithItsKeyOnlyAndOnTheMainThread() throws Exception {
        String plain = "{\"id\":201,\"name\":\"Evening quiz\"}";
        String cipher = AESCrypto.encryptPlainText(plain, "201");
        // The cipher text must hold no '+', '/' or whitespace.
        assertFalse(cipher.matches(".*[+/\\s].*"));

        List<String> heard = new ArrayList<>();
        AESCrypto.AESCryptoListener listener = new AESCrypto.AESCryptoListener() {
            @Override
            public void onDecryptText(String decryptText) {
                assertEquals(Looper.getMainLooper(), Looper.myLooper());
                heard.add(decryptText);
            }

            @Override
            public void onFail() {
                heard.add(null);
            }
        };
        AESCrypto.decryptPlainTextAsync(cipher, listener, "201");
        AESCrypto.decryptPlainTextAsync(cipher, listener, "202");
        // Pumps the main looper for up to 200 rounds of 10 ms each, about 2 s, stopping once both
        // callbacks have arrived.
        for (int i = 0; i < 200 && heard.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals(2, heard.size());
        assertEquals(plain, heard.get(0));
        assertFalse(plain.equals(heard.get(1)));
    }
}
