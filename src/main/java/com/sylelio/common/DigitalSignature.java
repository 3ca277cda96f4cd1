/*
 * Generates DSA or RSA key pairs, saves keys to files and loads them back, and signs or verifies
 * byte data with a named Signature algorithm. Keys are stored in their encoded form and rebuilt
 * through KeyFactory: PKCS#8 for private keys and X.509 for public keys. The key algorithm passed
 * to the load methods must therefore match the one that created the key. Signatures come out as
 * raw bytes, or as hex or Base64 text through the Hexadecimal and Base64 helpers. Each text-based
 * verify method decodes its input and then calls verifySignature. With fewer than three arguments,
 * main prints usage, lists providers and runs two round-trip examples; otherwise it runs one of
 * the S, V or K commands.
 */
package com.sylelio.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.security.AlgorithmParameterGenerator;
import java.security.AlgorithmParameters;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.DSAParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Date;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;

public class DigitalSignature
{
    /**
     * Number of random bytes drawn from the generator and fed back to it as extra seed before key
     * generation.
     */
    static final int SEED_BYTE_COUNT        = 256;

    /**
     * Service types whose algorithm names listProviders prints, for example every Signature
     * algorithm the installed providers offer.
     */
    static final String[] PROVIDER_SERVICES = {
                                                "Signature",
                                                "MessageDigest",
                                                "Cipher",
                                                "Mac",
                                                "KeyStore",
                                                "KeyPairGenerator",
                                                "AlgorithmParameterGenerator"
                                              };
    
    //
    // Signing Algoritms
    //
    public static final String ALG_SHA1_WITH_DSA    = "SHA1withDSA";
    public static final String ALG_SHA256_WITH_DSA  = "SHA256withDSA";
    /**
     * Key type names are compared with equals in generateKeyPair, so callers must pass exactly
     * "DSA" or "RSA", with that case.
     */
    public static final String KEYTYPE_DSA      = "DSA";
    
    public static final String ALG_MD5_WITH_RSA     = "MD5withRSA";
    public static final String ALG_SHA1_WITH_RSA    = "SHA1withRSA";
    public static final String ALG_SHA256_WITH_RSA  = "SHA256withRSA";
    public static final String KEYTYPE_RSA          = "RSA";
    
    /**
     * Prints each installed security provider, then each algorithm name Security reports for each
     * service type in PROVIDER_SERVICES, all to standard output.
     */
    public static void listProviders()
    {
        Provider        providers[];
        
        providers = Security.getProviders();
        
        for (int i=0 ; i<providers.length ; i++)
        {
            System.out.println( "Provider: " + providers[i] );
        }

        for (int i=0 ; i<PROVIDER_SERVICES.length ; i++)
        {
            // Security.getAlgorithms returns an empty set for a service no provider supports, so
            // nothing is printed for that service.
            Set         algs = Security.getAlgorithms( PROVIDER_SERVICES[i] );
            
            for (Iterator it = algs.iterator() ; it.hasNext() ;)
                System.out.println( PROVIDER_SERVICES[i] + ": " + it.next() );
       }
    }    
    
    /*
    **
    **  Key generation
    **
    */
    public static KeyPair generateKeyPair(String szKeyAlgorithm)
        throws Exception
    {
        KeyPairGenerator    generator = null;
        
        // An unknown algorithm name makes getInstance throw NoSuchAlgorithmException before any
        // random bytes are drawn.
        generator = KeyPairGenerator.getInstance( szKeyAlgorithm );
        KeyPair         keypair = null;
        SecureRandom    prng    = null;
        byte[]          baRandom = null;

        // SHA1PRNG is requested by name and given 256 bytes drawn from itself as extra seed; the
        // same prng is then passed to initialize, so key generation draws from it.
        prng    = SecureRandom.getInstance( "SHA1PRNG" );
        System.out.println( "Generating " + SEED_BYTE_COUNT + " random bytes.." );
        baRandom = generateRandomBytes( prng, SEED_BYTE_COUNT );
        prng.setSeed( baRandom );        

        System.out.println( "Please standby while the secure algorithm methods compute their values.  " +
                            "This can take several seconds." );

        // Only the exact names DSA and RSA select an initialization; for any other name the
        // generator stays uninitialized and generateKeyPair falls back to the provider's defaults.
        if ( szKeyAlgorithm.equals( KEYTYPE_DSA ) )
        {
            // DSA needs domain parameters P, Q and G, which are generated fresh here for a
            // 2048-bit prime; this is the slow step the message above warns about.
            generator.initialize( generateDSAParamSpec( 2048 ), prng );
        }

        
        if ( szKeyAlgorithm.equals( KEYTYPE_RSA ) )
        {
            // RSA needs only the modulus size, here 2048 bits.
            generator.initialize( 2048, prng );
        }
        
        // Each call yields a new pair, and for DSA also new domain parameters, so two calls never
        // share a key.
        keypair = generator.generateKeyPair();   

        return keypair;
    }        
    
    /**
     * Builds fresh DSA domain parameters for an nBits prime, converts them to a DSAParameterSpec
     * that KeyPairGenerator.initialize accepts, and prints G, P and Q before returning.
     */
    private static AlgorithmParameterSpec generateDSAParamSpec( int nBits )
            throws Exception
    {
        AlgorithmParameterGenerator     apg = null;
        AlgorithmParameters             ap  = null;
        DSAParameterSpec                spec = null;

        apg = AlgorithmParameterGenerator.getInstance( "DSA" );
        apg.init( nBits );
        
        ap   = apg.generateParameters();  
        
        spec = ap.getParameterSpec( DSAParameterSpec.class );
        
        System.out.println( "G = " + spec.getG() );
        System.out.println( "P = " + spec.getP() );
        System.out.println( "Q = " + spec.getQ() );
        
        return spec;
    }

    
    /**
     * Fills a new array of n bytes from prng; an n of 0 yields an empty array.
     */
    private static byte[] generateRandomBytes(SecureRandom prng, int n)
    {
        byte[]      baRandom = new byte[n];
        
        prng.nextBytes( baRandom );
        return baRandom;
    }
    
    
    /**
     * Writes the whole KeyPair with Java serialization; that output is not the raw encoded key
     * bytes, so loadPrivateKey and loadPublicKey cannot read such a file.
     */
    public static void saveKeyPair(String szFilename, KeyPair keypair) throws Exception
    {
        File file = null;
        ObjectOutputStream      os = null;
        
        file = new File( szFilename );
        
        os = new ObjectOutputStream( new FileOutputStream( file ) );
        os.writeObject( keypair );
        os.close();
    }
    
    
    //
    // saveKey(..) writes the encoded key in binary; such files can be read back
    // with loadPrivateKey(..) and loadPublicKey(..).  The loadXxxxKeyBase64(..)
    // methods read keys that were stored Base64 encoded.
    //
    public static void saveKey(String szFilename, Key key) throws Exception
    {
          FileOutputStream      fos = null;
          
          // Creates or overwrites the file with key.getEncoded() as is, which is the form
          // readPrivateKey and readPublicKey parse.
          fos = new FileOutputStream( szFilename );
          fos.write( key.getEncoded() );
          fos.close();
    }
    
    
    /*
    **
    **  Key loading
    **
    */
    public static PrivateKey loadPrivateKey(String szKeyAlgorithm, String szFilename)
            throws Exception
    {
        byte[]                  baKey        = null;
        PrivateKey              privatekey   = null;
        
        // Reads the whole file as raw encoded bytes; a file holding Base64 text needs
        // loadPrivateKeyBase64 instead.
        baKey   = IOMisc.fileToBytes( szFilename );
        
        privatekey = readPrivateKey( szKeyAlgorithm, baKey );
        return privatekey;
    }
    
    
    public static PrivateKey loadPrivateKeyBase64(String szKeyAlgorithm, String szFilename)
                throws Exception
    {
        byte[]                  baKey64         = null;
        byte[]                  baKey           = null;
        PrivateKey              privatekey      = null;
        
        baKey64  = IOMisc.fileToBytes( szFilename );
        // The file's full content, from offset 0 to its length, is decoded from Base64 before the
        // PKCS#8 parsing.
        baKey    = Base64.decode( baKey64, 0, baKey64.length );
        privatekey = readPrivateKey( szKeyAlgorithm, baKey );
        
        return privatekey;
    } 

    
    public static PublicKey loadPublicKey(String szKeyAlgorithm, String szFilename) 
            throws Exception
    {
        byte[]                  baKey        = null;
        PublicKey               publickey    = null;
        
        baKey   = IOMisc.fileToBytes( szFilename );
        
        publickey = readPublicKey( szKeyAlgorithm, baKey );
        return publickey;
    }
    
    
    public static PublicKey loadPublicKeyBase64(String szKeyAlgorithm, String szFilename)
                throws Exception
    {
        byte[]                  baKey64         = null;
        byte[]                  baKey           = null;   
        PublicKey               publickey       = null;
        
        baKey64  = IOMisc.fileToBytes( szFilename );
        // The content is decoded the same way as in loadPrivateKeyBase64, then parsed as X.509.
        baKey    = Base64.decode( baKey64, 0, baKey64.length );
        publickey = readPublicKey( szKeyAlgorithm, baKey );

        return publickey;
    }        
    
    
    /**
     * Treats baKey as an X.509 SubjectPublicKeyInfo encoding and lets the KeyFactory for
     * szKeyAlgorithm rebuild the key; malformed bytes or a mismatched algorithm throw
     * InvalidKeySpecException.
     */
    public static PublicKey readPublicKey(String szKeyAlgorithm, byte[] baKey) 
            throws Exception    
    {
        X509EncodedKeySpec      keySpec = null;
        KeyFactory              kFact   = null;
        PublicKey               pub     = null;
        
        keySpec = new X509EncodedKeySpec( baKey );
        kFact   = KeyFactory.getInstance( szKeyAlgorithm );
        
        pub = kFact.generatePublic( keySpec );
        
        return pub;
    }    
    
    
    /**
     * Works like readPublicKey, but parses baKey as PKCS#8 and rebuilds a private key.
     */
    public static PrivateKey readPrivateKey(String szKeyAlgorithm, byte[] baKey) 
            throws Exception    
    {
        PKCS8EncodedKeySpec     keySpec = null;
        KeyFactory              kFact   = null;
        PrivateKey              priv    = null;


        keySpec = new PKCS8EncodedKeySpec( baKey );
        kFact   = KeyFactory.getInstance( szKeyAlgorithm );
        
        priv = kFact.generatePrivate( keySpec );
        return priv;
    }
    
    
    /**
     * Initializes a Signature for szSignAlgorithm with privatekey, feeds all of baData in one
     * update and returns the raw signature bytes. The key type must fit the algorithm, for example
     * an RSA key with SHA256withRSA; otherwise initSign throws InvalidKeyException.
     */
    public static byte[] signData(String szSignAlgorithm, 
                                   PrivateKey privatekey, 
                                   byte[] baData) 
            throws Exception    
    {
        Signature               signatureAlg = null;
        byte[]                  baSignature  = null;

        signatureAlg = Signature.getInstance( szSignAlgorithm );            
        signatureAlg.initSign( privatekey );            
        signatureAlg.update( baData );
        
        baSignature = signatureAlg.sign();
        
        return baSignature;
    }
    
    
    /**
     * Signs the same way signData does and returns hex text; verifySignatureHex is the matching
     * check.
     */
    public static String signDataHex(String szSignAlgorithm, 
                                     PrivateKey privatekey, 
                                     byte[] baData)
            throws Exception
    {    
        byte[]      baSignature = signData( szSignAlgorithm, privatekey, baData );
        String      szSignHex;
        
        szSignHex = Hexadecimal.bytesToHexString( baSignature );
        
        return szSignHex;
    }
    
    
    /**
     * Signs the same way signData does and returns Base64 text; verifySignatureBase64 is the
     * matching check.
     */
    public static String signDataBase64(String szSignAlgorithm, 
                                        PrivateKey privatekey, 
                                        byte[] baData) 
            throws Exception
    {   
        byte[]      baSignature = signData( szSignAlgorithm, privatekey, baData );
        String      szSignBase64;
        
        szSignBase64 = Base64.encodeBytes( false, baSignature );
             
        return szSignBase64;
    }
    
    
    /**
     * Checks baSignature against all of baData with publickey and returns false on a mismatch. A
     * signature the algorithm cannot parse can throw SignatureException instead of returning
     * false.
     */
    public static boolean verifySignature(String szSignAlgorithm, 
                                          PublicKey publickey, 
                                          byte[] baData, 
                                          byte[] baSignature) 
            throws Exception
    {
        Signature         signatureAlg = null;             
        boolean         bVerifiedOK = false;
        
        signatureAlg = Signature.getInstance( szSignAlgorithm );
        signatureAlg.initVerify( publickey );
        signatureAlg.update( baData );

        bVerifiedOK = signatureAlg.verify( baSignature );
        return bVerifiedOK;
    }
    
    
    public static boolean verifySignatureHex(String szSignAlgorithm, 
                                             PublicKey publickey, 
                                             byte[] baData, 
                                             String szHexSign) 
            throws Exception
    {
        // Hex text is turned back into bytes, so output from signDataHex comes back to
        // verifySignature unchanged.
        byte[]          baSignature = Hexadecimal.hexStringToBytes( szHexSign );
        return verifySignature( szSignAlgorithm, publickey, baData, baSignature );
    }
    
    
    public static boolean verifySignatureBase64(String szSignAlgorithm, 
                                                PublicKey publickey,
                                                byte[] baData,
                                                String szSignBase64) 
            throws Exception
    {
        // Base64 text is decoded to bytes, so output from signDataBase64 or from main's S command
        // comes back to verifySignature.
        byte[]          baSignature = Base64.decode( szSignBase64 );
        return verifySignature( szSignAlgorithm, publickey, baData, baSignature );
    }
        
    /*
    **
    **  Example and main
    **
    */
    public static void example(String szSignAlgorithm, String szKeyAlgorithm)
            throws Exception
    {
        // Runs a full round trip. It generates a pair, saves both keys in the working directory
        // under names built from the key type (e.g. Sign_RSA_Private.key, overwriting any existing
        // file), reloads them, signs a timestamped text and verifies it.
        String      szPrivateKeyFile = "Sign_" + szKeyAlgorithm + "_Private.key";
        String      szPublicKeyFile = "Sign_" + szKeyAlgorithm + "_Public.key";  
        KeyPair     keypair         = null;
        
        keypair = generateKeyPair( szKeyAlgorithm );
        saveKey( szPrivateKeyFile, keypair.getPrivate() );
        saveKey( szPublicKeyFile, keypair.getPublic() );    
        
        // load the keys back from the files
        
        String                  szData;
        String                  szSign;
        PrivateKey              keyPrivate;
        PublicKey               keyPublic;
        boolean                 bVerified;        
        
        keyPrivate  = loadPrivateKey( szKeyAlgorithm, szPrivateKeyFile );
        byte[] baRandomJunk = new byte[20];
        new Random().nextBytes( baRandomJunk );
                
        // random bytes make the signed text differ on every run
        
        szData = "Sign this sentence and other stuff - " + new Date() + " - " + 
                                    Base64.encodeBytes( false, baRandomJunk );
        System.out.println( "Data:  " + szData );
        
        // getBytes uses the platform default charset; signing and verifying both call it on the
        // same string in one run, so the bytes agree.
        szSign = signDataHex( szSignAlgorithm, keyPrivate, szData.getBytes() );
        System.out.println( "Sign:  " + szSign );
        
        keyPublic = loadPublicKey( szKeyAlgorithm, szPublicKeyFile );       
        // Verification uses the public key read back from disk, so a true result shows that the
        // two saved files form a matching pair.
        bVerified  = verifySignatureHex( szSignAlgorithm, keyPublic, szData.getBytes(), szSign );        
        
        System.out.println( "Verified:  " + bVerified );
    }
    
    /**
     * With fewer than three arguments, prints usage, lists providers and runs example for
     * SHA256withDSA and then SHA256withRSA. It exits 0 on success, or 1 after printing any
     * exception. Otherwise args[0] selects a command, matched without regard to case.
     */
    public static void main(String[] args)
    {      
        if ( args.length < 3 )
        {
            System.out.println( "--------------------------" );
            System.out.println( "---- CALLING EXAMPLES ----" );
            System.out.println( "--------------------------" );
            System.out.println( "Signing:" );
            System.out.println( "  java DigitalSignature S SHA256withDSA DSA dsa_private.key \"Sign this message.\" {HEX}" );
            System.out.println( "  java DigitalSignature S SHA256withRSA RSA rsa_private.key \"Sign this message.\" {HEX}" );
            System.out.println( "  java DigitalSignature S SHA1withRSA RSA rsa_private.key \"Sign this message.\" {HEX}" );
            System.out.println( "Verifing a signature:" );
            System.out.println( "  java DigitalSignature V SHA256withDSA DSA dsa_public.key \"Verify this message.\" \"BASE64SIGN=\"" );
            System.out.println( "Creating new key pairs:" );
            System.out.println( "  java DigitalSignature K DSA dsa_private.key dsa_public.key" );
            System.out.println( "  java DigitalSignature K RSA rsa_private.key rsa_public.key" );
            System.out.println( );
            
            try
            {
                System.out.println( "--------------------------" );
                System.out.println( "----- LIST PROVIDERS -----" );
                System.out.println( "--------------------------" );
                
                listProviders();
                System.out.println();

                System.out.println( "--------------------------" );
                System.out.println( "---- " + ALG_SHA256_WITH_DSA + " TEST --" );
                System.out.println( "--------------------------" );
                example( ALG_SHA256_WITH_DSA, KEYTYPE_DSA );
                System.out.println();

                System.out.println( "--------------------------" );
                System.out.println( "---- " + ALG_SHA256_WITH_RSA + " TEST --" );
                System.out.println( "--------------------------" );
                example( ALG_SHA256_WITH_RSA, KEYTYPE_RSA );
                System.out.println();
            }
            catch (Exception e)
            {
                e.printStackTrace( System.out );
                System.exit( 1 );
            }
            
            // Exiting here keeps the command handling below from running on the short argument
            // list.
            System.exit( 0 );
        }
        
        try
        {
            // Each command reads fixed positions: S needs at least five arguments, V six and K
            // four. Fewer throw ArrayIndexOutOfBoundsException, which the catch prints before
            // exiting with 1. A command letter other than S, V or K matches no branch, and main
            // ends silently.
            String      szMethod    = args[0];
            
            if ( szMethod.equalsIgnoreCase( "S" ) )
            {
                String          szAlg = args[1];
                String          szKeyType = args[2];
                String          szKeyFile = args[3];
                String          szMessage = args[4];
                // the HEX argument is optional; without it the signature is printed as Base64
                boolean         hex = args.length > 5 && "HEX".equalsIgnoreCase( args[5] );
                
                PrivateKey      keyPrivate;
                byte[]          baSign;
                
                // The key file must hold raw PKCS#8 bytes, as the K command writes them, not
                // Base64 text.
                keyPrivate = loadPrivateKey( szKeyType, szKeyFile );
                baSign     = signData( szAlg, keyPrivate, szMessage.getBytes() );     
                
                if ( hex )
                {
                    String      szSignHex = Hexadecimal.bytesToHexString( baSign );
                    System.out.println( szSignHex );
                }
                else
                {
                    String      szSignBase64 = Base64.encodeBytes( false, baSign );
                    System.out.println( szSignBase64 );
                }                
            }
            
            if ( szMethod.equalsIgnoreCase( "V" ) )
            {
                String          szAlg = args[1];
                String          szKeyType = args[2];
                String          szKeyFile = args[3];
                String          szMessage = args[4];
                // This argument is always decoded as Base64, so it must be the default output of S
                // rather than its HEX output.
                String          szSign64 = args[5];
                
                PublicKey       keyPublic;
                boolean         bResult;
                
                keyPublic = loadPublicKey( szKeyType, szKeyFile );
                bResult = verifySignatureBase64( szAlg, keyPublic, szMessage.getBytes(), szSign64 );
                
                System.out.println( "Verified:  " + bResult );
            }
            
            if ( szMethod.equalsIgnoreCase( "K" ) )
            {
               String       szKeyType = args[1];
               String       szKeyFilePriv = args[2];
               String       szKeyFilePub = args[3];
               KeyPair      keypair;

               // Generates a pair the same way generateKeyPair does and saves each key in its
               // encoded form; the printed format names that encoding, such as PKCS#8 for the
               // private key and X.509 for the public key.
               keypair = generateKeyPair( szKeyType ); 

               System.out.println( "Saving " + szKeyFilePriv + " in format " +
                                    keypair.getPrivate().getFormat() );
               saveKey( szKeyFilePriv, keypair.getPrivate() );
               System.out.println( "Saving " + szKeyFilePub + " in format " +
                                    keypair.getPublic().getFormat() );
               saveKey( szKeyFilePub, keypair.getPublic() ); 
            }
        }
        catch (Exception e)
        {   
            e.printStackTrace( System.out );
            System.exit( 1 );
        }
    }
}
