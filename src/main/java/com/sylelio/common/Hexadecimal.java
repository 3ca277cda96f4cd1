/*
 * Converts between byte arrays and lowercase hex text, two digits per byte, high nibble first.
 * Each nibble is masked with 0xF, so negative bytes also give two digits: byte -1 becomes "ff",
 * and "Ff" decodes back to -1.
 */
package com.sylelio.common;

/**
 * Two hex digits a byte, in order.
 */
public class Hexadecimal
{
    public static String bytesToHexString(byte[] ba)
    {
        StringBuffer sb = new StringBuffer(ba.length * 2);
        for (int i = 0; i < ba.length; i++)
        {
            sb.append(Character.forDigit((ba[i] >> 4) & 0xF, 16));
            sb.append(Character.forDigit(ba[i] & 0xF, 16));
        }
        return sb.toString();
    }

    /**
     * Reads upper and lower case digits.
     */
    public static byte[] hexStringToBytes(String szHex)
    {
        byte[] ba = new byte[szHex.length() / 2];
        for (int i = 0; i < ba.length; i++)
            ba[i] = (byte)((Character.digit(szHex.charAt(2 * i), 16) << 4) | Character.digit(szHex.charAt(2 * i + 1), 16));
        return ba;
    }
}
