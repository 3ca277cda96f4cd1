/*
 * Tests XPathHelper reading dates, text and yes/no flags from a parsed DOM. Missing and blank
 * nodes give null, and text that is not a date raises ParseException.
 */
package com.sylelio.common;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.text.ParseException;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;

public class XPathHelperTest
{
    private static Document parse(String szXml) throws Exception
    {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(szXml.getBytes("UTF-8")));
    }

    @Test
    public void readsDatesTextAndFlags() throws Exception
    {
        Document doc = parse("<r><z> 2026-12-12T05:56:16Z </z><o>2026-12-12T06:56:16.5+01:00</o><b> </b><f> Yes </f><n>no</n></r>");
        // The surrounding spaces are trimmed before parsing.
        assertEquals(1797054976000L, XPathHelper.getAndParseDate("/r/z", doc).getTime());
        // An offset of +01:00 at the following hour is the same instant as the Z time, plus 500 ms
        // from the fraction.
        assertEquals(1797054976500L, XPathHelper.getAndParseDate("/r/o", doc).getTime());
        assertNull(XPathHelper.getAndParseDate("/r/missing", doc));
        // A blank element gives null, like a missing one, rather than a ParseException.
        assertNull(XPathHelper.getAndParseDate("/r/b", doc));
        assertEquals("Yes", XPathHelper.evaluateNotEmpty("/r/f", doc));
        assertNull(XPathHelper.evaluateNotEmpty("/r/b", doc));
        assertTrue(XPathHelper.getBooleanValue("/r/f", doc));
        assertFalse(XPathHelper.getBooleanValue("/r/n", doc));
    }

    @Test(expected = ParseException.class)
    public void refusesTextThatIsNoDate() throws Exception
    {
        // Non-empty text that is not a date throws instead of returning null.
        XPathHelper.getAndParseDate("/r", parse("<r>yesterday</r>"));
    }
}
