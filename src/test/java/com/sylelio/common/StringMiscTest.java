/*
 * Unit tests that pin StringMisc helpers down by example: email domains, character stripping,
 * replacement, pattern formatting, address lists, text wrapping, yes/no parsing and blank-to-null
 * trimming.
 */
package com.sylelio.common;

import static org.junit.Assert.*;

import org.junit.Test;

import com.sylelio.exception.SylelioException;

public class StringMiscTest
{
    @Test
    public void emailDomainIsAfterTheLastAt()
    {
        // With several '@' signs, the domain is the text after the last one.
        assertEquals("example.com", StringMisc.getEmailAddressDomain("a@b@example.com"));
        try
        {
            StringMisc.getEmailAddressDomain("nobody");
            fail();
        }
        catch (SylelioException e)
        {
            assertEquals("Email address 'nobody' does not contain '@'", e.getMessage());
        }
    }

    @Test
    public void helpers()
    {
        assertEquals("abc", StringMisc.stripChars("#a#b##c", '#'));
        assertEquals("abc", StringMisc.stripChars("a#b$c$", "#$"));
        // Matches are replaced left to right without overlap, so "aaa" gives "xa".
        assertEquals("xa", StringMisc.stringReplace("aaa", "aa", "x"));
        assertEquals("(555) 123-4567", StringMisc.formatString("5551234567", "(###) ###-####"));
        assertTrue(StringMisc.checkAddressList("10.1.2.3", "192.168.,10.1."));
        assertFalse(StringMisc.checkAddressList("10.1.2.3", "10.2.,10.1.2.3.4"));
        assertTrue(StringMisc.checkAddressList("10.1.2.3", "10.1.2,10.1.2.3"));
        assertFalse(StringMisc.checkAddressList("10.1.2.30", "10.1.2.3,,10.1.20"));
        // Lines break after a ',' within the width of 4. With no break character, as on the next
        // line, they break hard every 3 characters. Each line ends with the separator.
        assertEquals("ab,<BR>cd<BR>", StringMisc.wrapText("ab,cd", 4, "<BR>", new char[] {','}));
        assertEquals("abc<BR>def<BR>", StringMisc.wrapText("abcdef", 3, "<BR>", new char[] {','}));
        assertTrue(StringMisc.getBooleanValue(" Yes "));
        assertFalse(StringMisc.getBooleanValue("no"));
        assertFalse(StringMisc.getBooleanValue(null));
        assertEquals("x", StringMisc.ensureNotEmpty(" x "));
        assertNull(StringMisc.ensureNotEmpty(" \t"));
    }
}
