/*
 * Tests UsdMonetaryAmount parsing, display, arithmetic and refusal of malformed text.
 */
package com.sylelio.common;

import static org.junit.Assert.*;

import org.junit.Test;

import com.sylelio.exception.SylelioException;

public class UsdMonetaryAmountTest
{
    @Test
    public void parsesDecimalText()
    {
        // A '$' and a space are allowed before the digits, and "12.34" becomes 1234 cents.
        assertEquals(1234, new UsdMonetaryAmount("$ 12.34").getAmountInCents());
        assertEquals(500, new UsdMonetaryAmount("5").getAmountInCents());
        // The minus sign comes before the '$'.
        assertEquals(-1, new UsdMonetaryAmount("-$0.01").getAmountInCents());
    }

    @Test
    public void displaysTwoDecimals()
    {
        assertEquals("0.05", new UsdMonetaryAmount(5).toString());
        assertEquals("-542.31", new UsdMonetaryAmount(-54231).getDisplay());
    }

    @Test
    public void addsAndSubtracts()
    {
        UsdMonetaryAmount amount = new UsdMonetaryAmount("1.50");
        assertEquals(175, amount.add(new UsdMonetaryAmount(25)).getAmountInCents());
        // 150 - 200 cents = -50, shown as "-0.50".
        assertEquals("-0.50", amount.subtract(new UsdMonetaryAmount("2")).toString());
    }

    @Test(expected = SylelioException.class)
    public void refusesOneDecimal()
    {
        // A single decimal digit raises SylelioException, while letters on the next test raise
        // NumberFormatException.
        new UsdMonetaryAmount("1111.1");
    }

    @Test(expected = NumberFormatException.class)
    public void refusesLetters()
    {
        new UsdMonetaryAmount("abc");
    }
}
