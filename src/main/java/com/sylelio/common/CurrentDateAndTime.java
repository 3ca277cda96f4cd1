/*
 * Returns today's date in the JVM's default time zone as yyyy-mm-dd text.
 */
package com.sylelio.common;

import java.sql.Date;

public class CurrentDateAndTime
{
    public static String getCurrentDate()
    {
        return new Date(System.currentTimeMillis()).toString();
    }
}
