package com.sylelio.common;

import java.sql.Date;

public class CurrentDateAndTime
{
    public static String getCurrentDate()
    {
        java.sql.Date d1 = new java.sql.Date(System.currentTimeMillis());
        return d1.toString();
    }
}
