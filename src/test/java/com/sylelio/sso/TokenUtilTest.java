/*
 * Tests TokenUtil string encryption. Round trips use keys given as raw bytes or as URL-safe
 * unpadded Base64, with an explicit IV or an extra int, and on the AES128 instance. One shared
 * instance must give correct results from several threads. Wrong-length keys and non-Base64 input
 * must raise GeneralSecurityException. A generated key file must hold a usable key string.
 */
package com.sylelio.sso;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sylelio.common.Base64;

public class TokenUtilTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Every byte is 7, so separate calls with the same length give equal keys, which the thread
     * test relies on.
     */
    private static byte[] key(int nLength)
    {
        byte[] baKey = new byte[nLength];
        Arrays.fill(baKey, (byte)7);
        return baKey;
    }

    @Test
    public void encryptThenDecryptGivesTheTextBack() throws Exception
    {
        TokenUtil tokenUtil = TokenUtil.getInstance();
        byte[] baKey = key(32);
        // 32 key bytes make 43 characters of URL-safe text with no padding.
        String szKey = Base64.encodeBytes(true, baKey, false);
        String szToken = tokenUtil.encrypt("Secure string", baKey);
        assertEquals("Secure string", tokenUtil.decrypt(szToken, szKey));
        assertEquals("Secure string", tokenUtil.decrypt(tokenUtil.encrypt("Secure string", szKey), baKey));
        // Two encryptions of the same text under the same key must give different tokens.
        assertFalse(szToken.equals(tokenUtil.encrypt("Secure string", baKey)));

        byte[] baIv = key(16);
        assertEquals("with iv", tokenUtil.decrypt(tokenUtil.encrypt("with iv", baKey, baIv), baKey, baIv));
        // The same int must be passed to encrypt and decrypt.
        assertEquals("salted", tokenUtil.decrypt(tokenUtil.encrypt("salted", szKey, 5), szKey, 5));

        TokenUtil aes128 = TokenUtil.getInstance(TokenUtil.AES128);
        // The AES128 instance accepts the 16-byte key that the default instance refuses.
        assertEquals("short key", aes128.decrypt(aes128.encrypt("short key", key(16)), key(16)));
    }

    @Test
    public void threadsShareTheInstanceSafely() throws Exception
    {
        final TokenUtil tokenUtil = TokenUtil.getInstance();
        // A one-element array lets the anonymous threads report a failure back; any non-null entry
        // fails the assert.
        final String[] saFailure = new String[1];
        Thread[] threads = new Thread[4];
        for (int i = 0; i < threads.length; i++)
        {
            final String szText = "thread " + i;
            threads[i] = new Thread() {
                public void run()
                {
                    try
                    {
                        // Four threads run 2000 round trips each on the one shared instance.
                        for (int n = 0; n < 2000; n++)
                            if (!szText.equals(tokenUtil.decrypt(tokenUtil.encrypt(szText, key(32)), key(32))))
                                saFailure[0] = "wrong text";
                    }
                    catch (Exception e) { saFailure[0] = e.toString(); }
                }
            };
            threads[i].start();
        }
        // Joining every thread before the assert makes each thread's write to saFailure visible
        // here.
        for (int i = 0; i < threads.length; i++)
            threads[i].join();
        assertNull(saFailure[0]);
    }

    @Test
    public void refusesShortKeysAndTextThatIsNotBase64() throws Exception
    {
        TokenUtil tokenUtil = TokenUtil.getInstance();
        String szToken = tokenUtil.encrypt("text", key(32));
        // The default instance refuses a 16-byte key on encrypt and on decrypt alike.
        try { tokenUtil.encrypt("text", key(16)); fail(); } catch (GeneralSecurityException e) { }
        try { tokenUtil.decrypt(szToken, key(16)); fail(); } catch (GeneralSecurityException e) { }
        // Key text and token text that are not Base64 also raise GeneralSecurityException, not a
        // runtime exception.
        try { tokenUtil.encrypt("text", "not base64!"); fail(); } catch (GeneralSecurityException e) { }
        try { tokenUtil.decrypt("not base64!", key(32)); fail(); } catch (GeneralSecurityException e) { }
    }

    @Test
    public void generatedKeyFileIsAKey() throws Exception
    {
        File file = new File(folder.getRoot(), "key.txt");
        TokenUtil.newAESBase64File(file.getPath());
        // The file contents are read back as a string and used directly as the key text.
        String szKey = new String(Files.readAllBytes(file.toPath()));
        TokenUtil tokenUtil = TokenUtil.getInstance();
        assertEquals("text", tokenUtil.decrypt(tokenUtil.encrypt("text", szKey), szKey));
    }
}
