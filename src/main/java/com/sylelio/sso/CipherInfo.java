/*
 * Holds one cipher configuration: two transformation strings, a key algorithm name, a key length
 * in bits and a block size. All are set once in the constructor and only read afterwards through
 * getters.
 */
package com.sylelio.sso;

public class CipherInfo
{
    private String cipherType;
    private String initVectorCipherType;
    private String keyType;
    private int keyBits, blockSize;


    public CipherInfo(String cipherType, String initVectorCipherType, String keyType, int keyBits, int blockSize) {
        this.cipherType = cipherType;
        this.initVectorCipherType = initVectorCipherType;
        this.keyType = keyType;
        this.keyBits = keyBits;
        this.blockSize = blockSize;
    }


    public int getBlockSize() { return blockSize; }

    public String getCipherType() { return cipherType; }
    
    public String getInitVectorCipherType() { return initVectorCipherType; }
    
    public int getKeyBits() { return keyBits; }
    
    public String getKeyType() { return keyType; }
    
    /**
     * Integer division, so 256 bits gives 32 bytes and 128 gives 16, while a bit count that is not
     * a multiple of 8 is truncated.
     */
    public int getKeySizeInBytes() { return keyBits / 8; }

}
