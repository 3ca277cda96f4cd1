/*
 * Turns an ISO 8601 date-time string into a Date by building an XMLGregorianCalendar and
 * converting it through GregorianCalendar. A malformed string and a missing datatype factory both
 * come out as a ParseException at offset 0.
 */
package com.sylelio.common;

import java.text.ParseException;
import java.util.Date;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;

public class EasyXMLDoc
{
    /**
     * Reads an ISO 8601 date-time as XML carries it, such as "2026-12-12T05:56:16Z" or
     * "2026-12-12T06:56:16.5+01:00".
     */
    public static Date parseDateTimeISO8601(String szDate) throws ParseException
    {
        try
        {
            return DatatypeFactory.newInstance().newXMLGregorianCalendar(szDate).toGregorianCalendar().getTime();
        }
        catch (DatatypeConfigurationException | IllegalArgumentException e)
        {
            throw new ParseException("Not an ISO 8601 date-time: " + szDate, 0);
        }
    }
}
