/*
 * Tests DigitalSignature through its command-line main and through its static methods. RSA and DSA
 * key pairs are generated, saved to and loaded from files in a per-test temporary folder, and used
 * to sign data as raw bytes, Base64 or hex. Each signature must verify against the signed data and
 * fail against changed data. The run helper captures standard output so that command results can
 * be compared as strings.
 */
package com.sylelio.common;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.security.KeyPair;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.RSAPublicKey;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DigitalSignatureTest
{
    /**
     * JUnit makes a fresh directory for each test and deletes it afterwards, so key files never
     * carry over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String path(String szName)
    {
        return new File(folder.getRoot(), szName).getPath();
    }

    /**
     * Swaps System.out for a buffer; the finally block restores it even when main throws, so later
     * tests still print normally.
     */
    private static String run(String... args)
    {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes));
        try
        {
            DigitalSignature.main(args);
        }
        finally
        {
            System.setOut(out);
        }
        // Only the last printed line is returned, whether lines end in \n or \r\n.
        String[] lines = bytes.toString().trim().split("\\r?\\n");
        return lines[lines.length - 1];
    }

    @Test
    public void commandsMakeKeysSignAndVerify()
    {
        String szPriv = path("rsa_private.key");
        String szPub = path("rsa_public.key");
        // The "K" command writes the key pair to both paths; the sign and verify commands below
        // read those files.
        run("K", "RSA", szPriv, szPub);
        String szSign = run("S", "SHA1withRSA", "RSA", szPriv, "text");
        // Base64.decode returns null for text that is not Base64, so this confirms that the
        // default output is Base64.
        assertNotNull(Base64.decode(szSign));
        // With the extra "HEX" argument the signature is printed as hex digits instead.
        assertTrue(run("S", "SHA1withRSA", "RSA", szPriv, "text", "HEX").matches("[0-9a-fA-F]+"));
        assertEquals("Verified:  true", run("V", "SHA1withRSA", "RSA", szPub, "text", szSign));
        assertEquals("Verified:  false", run("V", "SHA1withRSA", "RSA", szPub, "other", szSign));
    }

    @Test
    public void base64AndHexSignaturesWithBase64KeyFiles() throws Exception
    {
        KeyPair keypair = DigitalSignature.generateKeyPair("RSA");
        assertEquals(2048, ((RSAPublicKey)keypair.getPublic()).getModulus().bitLength());
        FileOutputStream fos = new FileOutputStream(path("priv.b64"));
        // Writing the private key with a trailing newline and the public key without one checks
        // that the loaders accept either form.
        fos.write((Base64.encodeBytes(false, keypair.getPrivate().getEncoded()) + "\n").getBytes());
        fos.close();
        fos = new FileOutputStream(path("pub.b64"));
        fos.write(Base64.encodeBytes(false, keypair.getPublic().getEncoded()).getBytes());
        fos.close();

        byte[] baData = "message".getBytes();
        String szSign = DigitalSignature.signDataBase64("SHA1withRSA", DigitalSignature.loadPrivateKeyBase64("RSA", path("priv.b64")), baData);
        assertTrue(DigitalSignature.verifySignatureBase64("SHA1withRSA", DigitalSignature.loadPublicKeyBase64("RSA", path("pub.b64")), baData, szSign));
        assertFalse(DigitalSignature.verifySignatureBase64("SHA1withRSA", keypair.getPublic(), "massage".getBytes(), szSign));

        String szHex = DigitalSignature.signDataHex("MD5withRSA", keypair.getPrivate(), baData);
        // The uppercased hex still verifies, so hex signatures are read in either case.
        assertTrue(DigitalSignature.verifySignatureHex("MD5withRSA", keypair.getPublic(), baData, szHex.toUpperCase()));
        assertFalse(DigitalSignature.verifySignatureHex("MD5withRSA", keypair.getPublic(), "massage".getBytes(), szHex));
    }

    @Test
    public void dsaKeyFilesRoundTrip() throws Exception
    {
        KeyPair keypair = DigitalSignature.generateKeyPair("DSA");
        // For DSA the key size shows in the bit length of the prime p.
        assertEquals(2048, ((DSAPublicKey)keypair.getPublic()).getParams().getP().bitLength());
        DigitalSignature.saveKey(path("dsa_private.key"), keypair.getPrivate());
        DigitalSignature.saveKey(path("dsa_public.key"), keypair.getPublic());
        byte[] baSign = DigitalSignature.signData("SHA256withDSA", DigitalSignature.loadPrivateKey("DSA", path("dsa_private.key")), "data".getBytes());
        assertTrue(DigitalSignature.verifySignature("SHA256withDSA", DigitalSignature.loadPublicKey("DSA", path("dsa_public.key")), "data".getBytes(), baSign));
    }

    @Test(expected = IOException.class)
    public void missingKeyFileThrows() throws Exception
    {
        DigitalSignature.loadPublicKey("RSA", path("none.key"));
    }
}
