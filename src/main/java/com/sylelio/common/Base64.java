package com.sylelio.common;

import java.nio.charset.StandardCharsets;

/**
 * Base64 coding on top of java.util.Base64.  The custom notation is the URL-safe alphabet
 * ('-' and '_' in place of '+' and '/'), so that tokens and keys pass through URLs and command
 * lines as they are.
 */
public class Base64
{
    public static String encodeBytes(boolean bCustom, byte[] ba)
    {
        return encodeBytes(bCustom, ba, true);
    }

    public static String encodeBytes(boolean bCustom, byte[] ba, boolean bPad)
    {
        // The URL encoder gives '-' and '_', so the text needs no escaping in a URL or on a
        // command line.
        java.util.Base64.Encoder encoder = bCustom ? java.util.Base64.getUrlEncoder() : java.util.Base64.getEncoder();
        if (!bPad)
            encoder = encoder.withoutPadding();
        return encoder.encodeToString(ba);
    }

    /**
     * Reads either alphabet, padded or not; returns null for text that is not Base64.
     */
    public static byte[] decode(String sz)
    {
        try
        {
            // Mapping '-' and '_' back lets one basic decoder read both alphabets, and that
            // decoder does not require '=' padding. The trim drops a trailing newline from key
            // files.
            return java.util.Base64.getDecoder().decode(sz.trim().replace('-', '+').replace('_', '/'));
        }
        catch (IllegalArgumentException e)
        {
            // Callers get null rather than an exception and must check for it.
            return null;
        }
    }

    public static byte[] decode(byte[] ba, int nOffset, int nLength)
    {
        return decode(new String(ba, nOffset, nLength, StandardCharsets.US_ASCII));
    }
}
