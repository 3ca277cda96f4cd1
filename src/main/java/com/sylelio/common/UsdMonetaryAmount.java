package com.sylelio.common;

import com.sylelio.exception.SylelioException;

/**
 * Class for holding monetary amounts in USD.  It is stored as the amount in cents and provides display in decimal format.
 * <br>Immutable.
 */
public class UsdMonetaryAmount {
    
    public static final UsdMonetaryAmount ZERO = new UsdMonetaryAmount(0);
    
    private long amountInCents;
    
    // Store the display version for faster access
    private String display = null;
    
    public UsdMonetaryAmount(long amountInCents) {
        this.amountInCents = amountInCents;
    }
    
    /** Accepts amounts in decimal form (such as X.XX, or $X.XX) */
    public UsdMonetaryAmount(String decimal) {
        // Get rid of allowed characters
        decimal = StringMisc.stripChars(decimal, "$ ");
        final int len = decimal.length();
        final int pointPos = decimal.indexOf('.');
        // "5" becomes "500", meaning whole dollars.
        if (pointPos == -1 && len > 0) {
            // No '.' (an empty amount falls through and is refused)
            // If we get here, assume the intention is to have dollars only (no cents)
            decimal += "00";
        } else if (pointPos != (len - 3)) {
            // We don't support any value that doesn't have a period at that last 3rd character
            throw new SylelioException("Invalid USD money format - should be X.XX or XXX");
        } else {
            // We have a '.' - remove it
            decimal = decimal.substring(0,len-3) + decimal.substring(len-2, len);
        }
        // Invalid values will automatically throw a NumberFormatException
        this.amountInCents = Long.parseLong(decimal);
    }
    
    public long getAmountInCents() {
        return this.amountInCents;
    }
    
    public String getDisplay() {
        if (this.display == null) {
            final String sign = amountInCents >= 0 ? "" : "-";
            // Math.abs(Long.MIN_VALUE) stays negative, so that single value displays wrongly.
            final long abs = Math.abs(amountInCents);
            final long dollars = abs / 100;
            final int cents = (int) (abs % 100);
            // Two digits are built separately so 5 cents shows as "0.05", not "0.5".
            final int dimes = cents / 10;
            final int pennies = cents % 10;
            this.display = sign + dollars + "." + dimes + pennies;
        }
        return this.display;
    }
    
    public String toString() {
        return getDisplay();
    }
    
    public UsdMonetaryAmount add(UsdMonetaryAmount other) {
        // Overflow wraps silently.
        return new UsdMonetaryAmount(this.amountInCents + other.getAmountInCents());
    }

    public UsdMonetaryAmount subtract(UsdMonetaryAmount other) {
        return new UsdMonetaryAmount(this.amountInCents - other.getAmountInCents());
    }
    
    public static void main(String args[]) {
        {
            long[] longInputs = {0,3,7,23,42,99,100,101,199,200,2599,69995,1234567890,-54231,-1, 998877665544332211L};
            for (int i = 0; i<longInputs.length; i++) {
                System.out.println(longInputs[i] + " = \t" + new UsdMonetaryAmount(longInputs[i]));
            }
        }
        {
            String[] strInputs = {"0","0.00", "0000.00", "$ 0", "5", "-5", "0.01","$0.01"," $0.01 ","10000.00","9.99","9876.54","-0.01","$ -0.01","-$0.01","abc","100a.00","1111.1","111.111" };
            for (int i = 0; i<strInputs.length; i++) {
                System.out.print("\"" + strInputs[i] + "\" = \t");
                try {
                    System.out.println(new UsdMonetaryAmount(strInputs[i]));
                } catch (Exception e) {
                    System.out.println(e);
                }
            }
        }
    }
}
