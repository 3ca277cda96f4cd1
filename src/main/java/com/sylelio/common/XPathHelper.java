/*
 * Reads values from DOM nodes through one shared XPath instance. Each method takes an expression's
 * string value, empty for a missing node, then post-processes it: blanks become null via
 * StringMisc.ensureNotEmpty, dates are parsed by EasyXMLDoc.parseDateTimeISO8601, and true-like
 * words map through StringMisc.getBooleanValue.
 */
package com.sylelio.common;

import java.text.ParseException;
import java.util.Date;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Node;

public class XPathHelper
{
    static final XPath XPATH = XPathFactory.newInstance().newXPath();

    public static Date getAndParseDate(String xpath, Node node) throws XPathExpressionException, ParseException
    {
        String str = StringMisc.ensureNotEmpty(XPATH.evaluate(xpath, node));
        if (str != null)
        {
            return EasyXMLDoc.parseDateTimeISO8601(str);
        }
        return null;
    }

    public static String evaluateNotEmpty(String xpath, Node node) throws XPathExpressionException, ParseException
    {
        return StringMisc.ensureNotEmpty(XPATH.evaluate(xpath, node));
    }

    public static boolean getBooleanValue(String xpath, Node node) throws XPathExpressionException, ParseException
    {
        return StringMisc.getBooleanValue(XPATH.evaluate(xpath, node));
    }

}
