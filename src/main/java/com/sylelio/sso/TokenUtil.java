package com.sylelio.sso;

import com.sylelio.common.Base64;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;


/**
 * Uses the following process
 *
 * Encryption:
 * Cipher A = ECB, Cipher B =  CBC
 * Problem - byte[] plain text must be divisible by blocksize (16 for AES)
 * Encoded size = (size/16 + 1)*16
 *
 * Blocksize = 16 //AES blocksize
 * pt = plain text string
 * pt is padded up to the next full block
 *
 *
 * Generate 16 random bytes
 * Encrypt 16 random bytes using Cipher A and secure key
 *
 * Size  = 16 + padded encoded pt length
 *
 * Encrypt pt using Cipher B
 * result = encrypted pt
 * result[0] = encrypted 16 random bytes
 *
 * Base64 encode result
 *
 *
 * Decryption:
 * result = decode base 64
 * Decrypted 16 random bytes  = first 16 bytes using Cipher A and secure key
 *
 * decrypted pt = decrypt remaining bytes using Cipher B with 16 random bytes as IV
 */

public class TokenUtil
{

    /**
     * The order must match the AES256 and AES128 index constants. The first type encrypts the
     * single IV block, so it needs no padding. The second, padded type encrypts the text.
     */
    private static final CipherInfo [] cipherInfos = {new CipherInfo ("AES/ECB/NoPadding",
                                                       "AES/CBC/PKCS5Padding",
                                                       "AES",
                                                       256,
                                                        16),
                                    new CipherInfo ("AES/ECB/NoPadding",
                                                       "AES/CBC/PKCS5Padding",
                                                       "AES",
                                                       128,
                                                        16)
                        };

    /**
    * Index for a 256 bit key using AES
    */
    public final static int AES256  = 0;
    
    /**
    * Index for a 128 bit key using AES
    */
    public final static int AES128  = 1;
    
    /**
     * One generator is shared by every instance, for IVs, salts and test keys.
     */
    private static final SecureRandom SECURE_RANDOM = new SecureRandom();

    /**
     * SimpleDateFormat holds mutable state, so it is only used through the synchronized
     * getCurrentTimeStamp.
     */
    private static final SimpleDateFormat SDF_TIMESTAMP = new SimpleDateFormat ("yyyyMMdd:HH:mm:ssz");

    /**
     * Cache of instances keyed "providerID|cryptType". A null provider is stored under "null|n",
     * apart from an explicit "SunJCE|n", even though both build SunJCE ciphers.
     */
    private static HashMap tokenUtilHashMap = new HashMap();

    private CipherInfo cipherInfo;
    private Cipher initVectorCipher;
    private Cipher textCipher;

    /**
     * cryptType must be AES256 or AES128. Any other value indexes outside cipherInfos and throws.
     */
    private TokenUtil(int cryptType, String providerID) throws GeneralSecurityException {

        if (providerID == null) {
            providerID = "SunJCE";
        }

        cipherInfo = cipherInfos[cryptType];

        initVectorCipher = Cipher.getInstance(TokenUtil.cipherInfos[cryptType].getCipherType(), providerID);
        textCipher = Cipher.getInstance(TokenUtil.cipherInfos[cryptType].getInitVectorCipherType(), providerID);
    }


    public static TokenUtil getInstance() throws GeneralSecurityException {
        return getInstance(AES256, null);
    }


    public static TokenUtil getInstance(int cryptType) throws GeneralSecurityException {
        return getInstance(cryptType, null);
    }


    /**
     * Synchronized so concurrent first calls for one key build and cache a single instance.
     * Instances are shared, which is why encrypt and decrypt lock on the instance around the
     * reused Cipher objects.
     */
    public static synchronized TokenUtil getInstance(int cryptType, String providerID) throws GeneralSecurityException {
        TokenUtil tokenUtil = (TokenUtil)tokenUtilHashMap.get(providerID + "|" + cryptType);

        if (tokenUtil == null) {
            tokenUtil = new TokenUtil(cryptType, providerID);

            tokenUtilHashMap.put(providerID + "|" + cryptType, tokenUtil);
        }

        return tokenUtil;
    }


    /**
     * Gives a date, then time, then zone, in the pattern "yyyyMMdd:HH:mm:ssz".
     */
    public static final synchronized String getCurrentTimeStamp()
    {
        return SDF_TIMESTAMP.format (new Date());
    }



    /**
    * Uses AES and key to encrypt.
    *
    * @param plainText  Plain text string.
    * @param key        Byte array key.
    * @param initVector Initialization vector for this cipher.
    * @return           Base 64 string containing encrypted plainText.
    */
    public final String encrypt (String plainText, byte [] key, byte [] initVector) throws GeneralSecurityException
    {
        return encrypt(plainText, key, initVector, 0);
    }


    /**
    * Uses AES and key to encrypt.
    *
    * @param plainText  Plain text string.
    * @param key        Byte array key.
    * @param initVector Initialization vector for this cipher.
    * @return           Base 64 string containing encrypted plainText.
    */
    public final synchronized String encrypt (String plainText, byte [] key, byte [] initVector, int saltLength) throws GeneralSecurityException
    {
        // Only a minimum length is checked here.
        if (key.length < cipherInfo.getKeySizeInBytes()) {
            throw new GeneralSecurityException("Key shorter than " + cipherInfo.getKeySizeInBytes() + " bytes");
        }


        //Block 1 encrypt 16 random bytes
        byte [] blockB;
        // Stays 0 when the caller supplies an IV. The output then holds only the CBC text, and
        // decrypt must be given the same IV.
        int blockASize = 0;

        // Salt characters are printable ASCII (32 to 126), one UTF-8 byte each. decrypt can
        // therefore strip them by character count, using the same saltLength.
        if (saltLength > 0) {

            String saltValue = new String(generateSalt(saltLength, 32, 126));
            plainText = saltValue + plainText;

        }

        // A fresh random IV per call goes into the first output block, so decrypt can recover it
        // with the key alone.
        if (initVector == null) {
            blockASize = cipherInfo.getBlockSize();
            blockB = new byte [blockASize];
            SECURE_RANDOM.nextBytes (blockB);
        } else {
            blockB = initVector;
        }

        SecretKeySpec secretKeySpec = new SecretKeySpec (key, cipherInfo.getKeyType());
        byte [] plainTextBytes = plainText.getBytes(StandardCharsets.UTF_8);
        // PKCS5 always adds 1 to 16 bytes. A 20-byte text gives 32 bytes and a 32-byte text gives
        // 48. With the IV block, 20 bytes becomes 48 in all.
        int size = computePaddedSize (plainTextBytes.length, cipherInfo.getBlockSize());
        size += blockASize;

        byte [] encrypted = new byte [size];

        if (blockASize > 0) {
            initVectorCipher.init (Cipher.ENCRYPT_MODE, secretKeySpec);
            // The IV is exactly one block, so the unpadded ECB cipher accepts it. It fills bytes 0
            // to 15.
            initVectorCipher.doFinal (blockB, 0, blockASize, encrypted, 0); //encrypt 16 random bytes
        }

        //Block 2 encrypt plainText
        IvParameterSpec ivParameterSpec = new IvParameterSpec (blockB);

        textCipher.init (Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);

        // The text is written after the IV block. The array was sized for exactly this padded
        // length.
        textCipher.doFinal (plainTextBytes, 0, plainTextBytes.length, encrypted, blockASize);
        
        return Base64.encodeBytes (true, encrypted, false);
    }


    /**
    * Uses AES and key to encrypt.
    *
    * @param plainText  Plain text string.
    * @param keyBase64        Base 64 encoded byte array key.
    * @return           Base 64 string containing encrypted plainText.
    */
    public final String encrypt (String plainText, String keyBase64) throws GeneralSecurityException
    {
        return encrypt(plainText, keyBase64, 0);
    }


    /**
    * Uses AES and key to encrypt.
    *
    * @param plainText  Plain text string.
    * @param keyBase64        Base 64 encoded byte array key.
    * @return           Base 64 string containing encrypted plainText.
    */
    public final String encrypt (String plainText, String keyBase64, int saltLength) throws GeneralSecurityException
    {
        // A key that fails to decode comes back null and is turned into an exception here.
        byte [] bytes = Base64.decode (keyBase64);

        if (bytes == null) {
            throw new GeneralSecurityException ("Can't decode base64 key");
        }

        return encrypt(plainText, bytes, saltLength);
    }


    /**
    * Uses AES and key to encrypt.
    *
    * @param plainText  Plain text string.
    * @param key        Byte array key.
    * @return           Base 64 string containing encrypted plainText.
    */
    public final String encrypt (String plainText, byte [] key) throws GeneralSecurityException
    {
        return encrypt(plainText, key, null, 0);
    }


    /**
    * Uses AES and key to encrypt.
    *
    * @param plainText  Plain text string.
    * @param key        Byte array key.
    * @return           Base 64 string containing encrypted plainText.
    */
    public final String encrypt (String plainText, byte [] key, int saltLength) throws GeneralSecurityException
    {
        return encrypt(plainText, key, null, saltLength);
    }


    public final String decrypt (String base64String, byte [] key, byte [] initVector) throws GeneralSecurityException
    {
        return decrypt (base64String, key, initVector, 0);
    }
    
    
    public final synchronized String decrypt (String base64String, byte [] key, byte [] initVector, int saltLength) throws GeneralSecurityException
    {
        // Layout: an optional encrypted IV block, then the CBC text.
        byte [] encrypted = Base64.decode (base64String);

        if (encrypted == null) {
            throw new GeneralSecurityException ("Can't decode base64 cipher text");
        }

        if (key.length < cipherInfo.getKeySizeInBytes()) {
            throw new GeneralSecurityException("Key shorter than " + cipherInfo.getKeySizeInBytes() + " bytes");
        }


        //Block 1 decrypt 16 random bytes
        SecretKeySpec secretKeySpec = new SecretKeySpec (key, cipherInfo.getKeyType());
        int blockASize = 0;
        
        // With no IV given, the first block is decrypted to get it back. This mirrors encrypt's
        // random-IV path.
        if (initVector == null) {
            blockASize = cipherInfo.getBlockSize();
            initVectorCipher.init (Cipher.DECRYPT_MODE, secretKeySpec);
            initVector = initVectorCipher.doFinal (encrypted, 0, blockASize);
        }

        IvParameterSpec ivParameterSpec = new IvParameterSpec (initVector);

        //Block 2 decrypt plainText
        textCipher.init (Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
        // Padding is removed here. A wrong key or corrupted data usually fails the padding check
        // and throws.
        byte [] decrypted = textCipher.doFinal (encrypted, blockASize, encrypted.length-blockASize);
        String decrypt = new String (decrypted, StandardCharsets.UTF_8);

        if (saltLength > 0) {
            // Drops characters, not bytes. This matches because encrypt's salt is single-byte
            // ASCII. The substring throws if the text is shorter than saltLength.
            decrypt = decrypt.substring(saltLength);
        }

        return decrypt;
    }


    /**
    * Uses AES and key to decrypt.
    *
    * @param base64String Base64 encoded encrypted string.
    * @param keyBase64   Base64 encoded byte array key.
    * @return           Decrypted string.
    */
    public final String decrypt (String base64String, String keyBase64) throws GeneralSecurityException
    {
        return decrypt(base64String, keyBase64, 0);
    }


    /**
    * Uses AES and key to decrypt.
    *
    * @param base64String Base64 encoded encrypted string.
    * @param keyBase64   Base64 encoded byte array key.
    * @return           Decrypted string.
    */
    public final String decrypt (String base64String, String keyBase64, int saltLength) throws GeneralSecurityException
    {
        byte [] bytes = Base64.decode (keyBase64);

        if (bytes == null) {
            throw new GeneralSecurityException ("Can't decode base64 key");
        }

        return decrypt(base64String, bytes, saltLength);
    }


    /**
    * Uses AES and key to decrypt.
    *
    * @param base64String Base64 encoded encrypted string.
    * @param key        Byte array key.
    * @return           Decrypted string.
    */
    public final String decrypt (String base64String, byte [] key) throws GeneralSecurityException
    {
        return decrypt(base64String, key, null, 0);
    }


    /**
    * Uses AES and key to decrypt.
    *
    * @param base64String Base64 encoded encrypted string.
    * @param key        Byte array key.
    * @return           Decrypted string.
    */
    public final String decrypt (String base64String, byte [] key, int saltLength) throws GeneralSecurityException
    {
        return decrypt(base64String, key, null, saltLength);
    }


    /**
     * With PKCS5 there is always at least one padding byte, so a full block adds a whole block:
     * (32/16+1)*16 = 48.
     */
    private final int computePaddedSize (int length, int blockSize)
    {
        return (length / blockSize + 1) * blockSize;
    }


    /**
     * Writes 32 random bytes, an AES-256 key, as Base64 text. This is the format the keyBase64
     * overloads read.
     */
    public static void newAESBase64File (String name) throws Exception
    {
        SecureRandom rand = new SecureRandom();
        byte [] bytes = new byte[32];
        rand.nextBytes (bytes);

        String text = Base64.encodeBytes (true, bytes);
        FileOutputStream fos = new FileOutputStream (name);
        try {
            fos.write (text.getBytes());
        } finally {
            fos.close();
        }
    }
    
    
    public CipherInfo getCipherInfo() { return cipherInfo; }
    
    
    /**
     * With fewer than two arguments it prints usage and runs an encrypt/decrypt round trip with a
     * fresh key. Otherwise E and D take args[1] as the Base64 key and args[2] as the text, and G
     * takes args[1] as the file name.
     */
    public static void main (String args [])
    {
        System.out.println();

        try {

            long   stamp;
            String plainText;
            byte [] key;
            String keyBase64;
            String token;
            String decrypted;

            stamp = System.currentTimeMillis();
            TokenUtil tokenUtil = getInstance();

            stamp = System.currentTimeMillis()-stamp;
            System.out.println("Init time:  " + stamp + " ms");

            if (args.length < 2) {
                System.out.println ("-- SYNTAX --");
                System.out.println ("    Encrypt/Decrypt:");
                System.out.println ("        TokenUtil E/D key string");
                System.out.println ("            key in Base64");
                System.out.println ("            string in Base64 if decrypting");
                System.out.println ("    Generate key:");
                System.out.println ("        TokenUtil G keyfile.txt");
                System.out.println ("            key will be written as text in (custom) Base64 notation");

                System.out.println();
                System.out.println("-- AUTO TEST RUN --");

                plainText = "Test|" + getCurrentTimeStamp() + "|" + "Secure string goes here.";
                System.out.println("Plain text:  " + plainText);

                key = new byte [32];
                SECURE_RANDOM.nextBytes (key);

                keyBase64 = Base64.encodeBytes (true, key, false);
                System.out.println("Fresh key:  " + keyBase64);

                stamp = System.currentTimeMillis();
                token = tokenUtil.encrypt (plainText, key);

                stamp = System.currentTimeMillis()-stamp;
                System.out.println("Token:  " + token);
                System.out.println("Encrypt time:  " + stamp + " ms");

                stamp = System.currentTimeMillis();
                decrypted = tokenUtil.decrypt (token, keyBase64);
                stamp = System.currentTimeMillis()-stamp;
                System.out.println("Decrypted:  " + decrypted);
                System.out.println("Decrypt time:  " + stamp + " ms");

            } else {
                String method = args [0];

                if (method.equalsIgnoreCase ("E")) {
                    stamp = System.currentTimeMillis();
                    System.out.println (tokenUtil.encrypt (args [2], args[1]));
                    stamp = System.currentTimeMillis()-stamp;
                    System.out.println("Time:  " + stamp + " ms");
                }

                if (method.equalsIgnoreCase ("D")) {
                    stamp = System.currentTimeMillis();
                    System.out.println (tokenUtil.decrypt (args [2], args[1]));
                    stamp = System.currentTimeMillis()-stamp;
                    System.out.println("Time:  " + stamp + " ms");
                }
                
                if (method.equalsIgnoreCase ("G")) {
                    newAESBase64File (args[1]);
                }
            }

        } catch (Exception e) {
            System.out.println ("** EXCEPTION! **");
            e.printStackTrace();
            // A nonzero exit status marks failure for callers such as scripts.
            System.exit(1);
        }

        System.out.println();

        System.exit(0);
    }


    protected byte[] generateSalt(int length, int asciiStart, int asciiEnd)
    {
        byte [] salt = new byte[length];

        for (int i = 0; i < length; i++) {
        	// nextInt(bound) returns 0 to bound-1, so the range is inclusive. For 32 and 126 that
        	// is 32 + (0..94), which gives 32..126.
        	salt[i] = (byte) (asciiStart+SECURE_RANDOM.nextInt(asciiEnd - asciiStart + 1));
        }

        return salt;
    }
}
