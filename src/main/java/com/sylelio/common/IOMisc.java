/*
 * Reads a whole file, named by a path string, into one byte array through java.nio.
 */
package com.sylelio.common;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class IOMisc
{
    public static byte[] fileToBytes(String szFilename) throws IOException
    {
        return Files.readAllBytes(Paths.get(szFilename));
    }
}
