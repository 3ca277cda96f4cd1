/*
 * Shared constants: an empty string array, a "Y" flag, one hour as 3,600,000 milliseconds, and an
 * HTML selected attribute.
 */
package com.sylelio.common;

public class Constants
{
   public static final String[] EMPTY_STRING_ARRAY =
   {};

   public static final String ENABLE_FLAG = "Y";

   public static final long ONE_HOUR = 60 * 60 * 1000;

   public static final String SELECTED = "selected=\"selected\"";
}
