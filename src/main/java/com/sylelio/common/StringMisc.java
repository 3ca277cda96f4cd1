/*
 * Static string helpers: substring replacement and character stripping, template formatting,
 * matching an address against a comma list of prefixes, character-class tests and counts, joining
 * lists, sets, vectors and arrays with a delimiter, splitting, wrapping text at break characters,
 * HTML escaping and parsing of true-like words. htmlFriendlyFormat chains stringReplace and
 * stripChars, wrapText relies on getLastMatchCharPosition and isOneOfTheseChars, and several
 * arrayToString overloads delegate to one another.
 */
package com.sylelio.common;

import com.sylelio.exception.SylelioException;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringMisc {

	/**
	 * Formats with at most one fraction digit and no forced zeros, e.g. 3.14 gives "3.1" and 2.0
	 * gives "2".
	 */
	public static final DecimalFormat DF_SINGLE_DIGIT_PRECISION = new DecimalFormat("######.#");

    public StringMisc() { 
    }

    /**
     * Replaces every non-overlapping occurrence of szOld, scanning left to right and resuming just
     * past each match, so ("aaa", "aa", "b") gives "ba". When nothing matches, the input instance
     * itself is returned rather than a copy.
     */
    public static final String stringReplace(String szWhole, String szOld, String szNew) {
        StringBuffer sbReturn = new StringBuffer();
        int nPos = 0;
        int nFound;
        boolean bAnyFound = false;
        while((nFound = szWhole.indexOf(szOld, nPos)) != -1) {
            sbReturn.append(szWhole.substring(nPos, nFound));
            sbReturn.append(szNew);
            nPos = nFound + szOld.length();
            bAnyFound = true;
        }
        if(bAnyFound) {
            sbReturn.append(szWhole.substring(nPos));
            return sbReturn.toString();
        } else {
            return szWhole;
        }
    }

    /**
     * Removes every occurrence of c by copying the spans between matches; returns szSource itself
     * when c is absent.
     */
    public static final String stripChars(String szSource, char c) {
        StringBuffer sbReturn = new StringBuffer();
        int nPos = 0;
        int nFound;
        boolean bAnyFound = false;
        while((nFound = szSource.indexOf(c, nPos)) != -1) {
            sbReturn.append(szSource.substring(nPos, nFound));
            nPos = nFound + 1;
            bAnyFound = true;
        }
        if(bAnyFound) {
            sbReturn.append(szSource.substring(nPos));
            return sbReturn.toString();
        } else {
            return szSource;
        }
    }

    /**
     * Removes every character that appears anywhere in szChars, returning szSource itself when
     * none occurs.
     */
    public static final String stripChars(String szSource, String szChars) {
        StringBuffer sbReturn = new StringBuffer();
        boolean bAnyFound = false;
        // Start of the current run of kept characters, or -1 when no run is open; a run is flushed
        // when a stripped character ends it. For "a#b" with "#", "a" is flushed at index 1 and "b"
        // after the loop, giving "ab".
        int nSubStrStart = -1;
        for(int nPos = 0; nPos < szSource.length(); ++nPos)
            if(szChars.indexOf(szSource.charAt(nPos)) != -1) {
                if(nSubStrStart != -1) {
                    sbReturn.append(szSource.substring(nSubStrStart, nPos));
                    nSubStrStart = -1;
                }
                bAnyFound = true;
            } else if(nSubStrStart == -1)
                nSubStrStart = nPos;

        if(bAnyFound) {
            // Flushes a run that reaches the end of the input.
            if(nSubStrStart != -1)
                sbReturn.append(szSource.substring(nSubStrStart));
            return sbReturn.toString();
        } else {
            return szSource;
        }
    }

    /**
     * Fills each '#' in szFormat with the next input character and copies other format characters
     * literally, e.g. ("5551234", "###-####") gives "555-1234". Output stops once the input is
     * used up, so format text after the last filled '#' is dropped, and input left over when the
     * format ends is appended as is.
     */
    public static final String formatString(String szString, String szFormat) {
        String szReturn = "";
        try {
            int nOrigPos = 0;
            for(int i = 0; i < szFormat.length(); i++) {
                char c = szFormat.charAt(i);
                if(c == '#') {
                    try {
                        // An empty input makes charAt throw here, leaving only the literals before
                        // the first '#', e.g. "" with "(##)" gives "(".
                        szReturn = szReturn + szString.charAt(nOrigPos);
                    } catch(Exception e) {
                        break;
                    }
                    nOrigPos++;
                    if(nOrigPos >= szString.length())
                        break;
                } else
                    szReturn = szReturn + c;
            }

            if(nOrigPos < szString.length())
                szReturn = szReturn + szString.substring(nOrigPos);
            return szReturn;
        } catch(Exception e) {
            // Any other failure, such as a null format, returns the input unchanged.
            return szString;
        }
    }

    /**
     * Same steps and same result as formatString.
     */
    public static final String formatString2(String szString, String szFormat) {
        String szReturn = "";
        try {
            int nOrigPos = 0;
            for(int i = 0; i < szFormat.length(); i++) {
                char c = szFormat.charAt(i);
                if(c == '#') {
                    try {
                        szReturn = szReturn + szString.charAt(nOrigPos);
                    } catch(Exception e) {
                        break;
                    }
                    nOrigPos++;
                    if(nOrigPos >= szString.length())
                        break;
                } else
                    szReturn = szReturn + c;
            }

            if(nOrigPos < szString.length())
                szReturn = szReturn + szString.substring(nOrigPos);
            return szReturn;
        } catch(Exception e) {
            return szString;
        }
    }

    public static final boolean checkAddressList(String szUserIP, String szList) {
        // Entries are not trimmed, so in "10.1., 10.2." the second entry starts with a space and
        // cannot match.
        String saTokens[] = szList.split(",");
        int i = 0;
        do {
            if(i >= saTokens.length)
                break;
            try {
                // An entry longer than the IP makes substring throw, and that entry is silently
                // treated as no match.  A match must end at a '.' or ':' or at the end of the IP,
                // so "10.1.2.3" does not pass "10.1.2.30" and an empty entry passes nothing.
                int nLen = saTokens[i].length();
                if(nLen > 0 && saTokens[i].equals(szUserIP.substring(0, nLen))
                   && (szUserIP.length() == nLen || ".:".indexOf(saTokens[i].charAt(nLen - 1)) >= 0
                       || ".:".indexOf(szUserIP.charAt(nLen)) >= 0))
                    return true;
            } catch(Exception e) { }
            i++;
        } while(true);
        return false;
    }

    /**
     * Returns the index of the first element equal to szFind ignoring case, or -1; each element is
     * cast to String.
     */
    public static final int stringVectorFindIgnoreCase(Vector v, String szFind) {
        for(int i = 0; i < v.size(); i++) {
            if(szFind.equalsIgnoreCase((String)v.elementAt(i)))
                return i;
        }
        return -1;
    }

    /**
     * Only these four characters count; form feed and other Unicode spaces do not.
     */
    private static char WHITESPACE[] = {
        ' ', '\t', '\r', '\n'
    };
    /**
     * @todo: Use regular expressions instead
     */
    public static final boolean isAllWhitespace(String szText) {
        // Starts true, so an empty string counts as all whitespace.
        boolean bAllWhitespace = true;
        for(int i = 0; i < szText.length(); i++) {
            boolean bWhitespaceChar = false;
            for(int w = 0; w < WHITESPACE.length; w++) {
                if(szText.charAt(i) != WHITESPACE[w])
                    continue;
                bWhitespaceChar = true;
                break;
            }

            if(bWhitespaceChar)
                continue;
            bAllWhitespace = false;
            break;
        }

        return bAllWhitespace;
    }

    /**
     * True when szString holds at least one character of szChars; an empty szChars gives false.
     */
    public static final boolean stringContains(String szString, String szChars) {
        for(int i = 0; i < szChars.length(); i++) {
            char c = szChars.charAt(i);
            if(szString.indexOf(c) != -1)
                return true;
        }

        return false;
    }

    /**
     * Sums the bytes of the platform-default encoding and keeps the low eight bits, e.g. "AB"
     * gives 65 + 66 = 131, which as a byte is -125.
     */
    public static final byte computeCRC(String szString) {
        byte baString[] = szString.getBytes();
        int nCRC = 0;
        for(int i = 0; i < baString.length; i++)
            nCRC += baString[i];

        return (byte)nCRC;
    }

    /**
     * Upper-cases first so lower-case ASCII letters pass the A-Z test; an empty string gives true.
     */
    public static final boolean isStringAlphaNumeric(String szString) {
        szString = szString.toUpperCase();
        for(int i = 0; i < szString.length(); i++) {
            char c = szString.charAt(i);
            if((c < 'A' || c > 'Z') && (c < '0' || c > '9'))
                return false;
        }

        return true;
    }

    /**
     * Counts only ASCII letters; accented letters do not match.
     */
    public static final boolean hasAnyAlpha(String test) {
        for(int iindex = 0; iindex < test.length(); iindex++) {
            char c = test.charAt(iindex);
            if((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z'))
                return true;
        }

        return false;
    }

    /**
     * Like the one-argument form, but characters in szExtraChars also pass; they are tested
     * against the upper-cased character, so a lower-case letter listed there has no effect beyond
     * the A-Z test.
     */
    public static final boolean isStringAlphaNumeric(String szString, String szExtraChars) {
        szString = szString.toUpperCase();
        for(int i = 0; i < szString.length(); i++) {
            char c = szString.charAt(i);
            if(((c < 'A' || c > 'Z') && (c < '0' || c > '9')) && szExtraChars.indexOf(c) == -1)
                return false;
        }

        return true;
    }

    /**
     * Counts ASCII letters after upper-casing.
     */
    public static final int getAlphaCount(String szString) {
        szString = szString.toUpperCase();
        int nCount = 0;
        for(int i = 0; i < szString.length(); i++) {
            char c = szString.charAt(i);
            if(c >= 'A' && c <= 'Z')
                nCount++;
        }

        return nCount;
    }

    /**
     * Counts ASCII digits; the upper-casing does not change the count.
     */
    public static final int getNumericCount(String szString) {
        szString = szString.toUpperCase();
        int nCount = 0;
        for(int i = 0; i < szString.length(); i++) {
            char c = szString.charAt(i);
            if(c >= '0' && c <= '9')
                ++nCount;
        }

        return nCount;
    }

    /**
     * Returns the last nLen characters, e.g. ("abcdef", 2) gives "ef"; the same instance when nLen
     * equals the length, and null when nLen exceeds it.
     */
    public static final String endOfString(String szSrc, int nLen) {
        int nStrLen = szSrc.length();
        if(nLen > nStrLen)
            return null;
        if(nLen == nStrLen)
            return szSrc;
        else
            return szSrc.substring(nStrLen - nLen, nStrLen);
    }

    /**
     * Trims, then maps both null and blank input to null, so callers test only for null.
     */
    public static final String ensureNotEmpty(String szVal) {
        if(szVal != null) {
            szVal = szVal.trim();
            if(szVal.length() == 0)
                szVal = null;
        }
        return szVal;
    }

    public static final boolean isEmpty(String value) {
        return value == null || value.trim().length() == 0;
    }

    public static final String ensureNotNull(String szVal) {
        if(szVal == null)
            szVal = "";
        return szVal;
    }

    /**
     * Joins with szDelimiter, casting each element to String; an empty list gives "".
     */
    public static final String listToString(List list, String szDelimiter) {
        if(list.size() == 0)
            return "";

        String szReturn = (String)list.get(0);
        for(int i = 1; i < list.size(); i++) {
            szReturn = szReturn + szDelimiter;
            szReturn = szReturn + (String)list.get(i);
        }

        return szReturn;
    }

    /**
     * String.split drops trailing empty strings, so "a,,b," gives [a, "", b]; the list from
     * Arrays.asList is fixed-size.
     */
    public static final List stringToList(String szInput) {
        return Arrays.asList(szInput.split(","));
    }

    /**
     * Comma-joins in the set's iteration order, which HashSet does not define.
     */
    public static String hashSetToString(HashSet set) {
        Iterator it = set.iterator();
        String out = "";
        while (it.hasNext()) {
            out += (String) it.next();
            if (it.hasNext()) {
                out += ",";
            }
        }
        return out;
    }

    /**
     * Joins elements through string concatenation, so null elements appear as "null"; a null
     * vector gives null.
     */
    public static final String vectorToString(Vector vector, String delimiter) {
        if(vector == null)
            return null;

        String out = "";
        Iterator it = vector.iterator();
        while(it.hasNext()) {
            out = out + it.next();
            if (it.hasNext()) {
                out = out + delimiter;
            }
        }

        return out;
    }

    public static final String arrayToString(String sza[]) {
        return arrayToString(sza, ",");
    }

    /**
     * A null array gives null and an empty one gives "".
     */
    public static final String arrayToString(String sza[], String szDelimiter) {
        if(sza == null)
            return null;
        if(sza.length == 0)
            return "";

        String szReturn = sza[0];
        for(int i = 1; i < sza.length; i++) {
            szReturn = szReturn + szDelimiter;
            szReturn = szReturn + sza[i];
        }

        return szReturn;
    }

    /**
     * Needs at least one element, since sza[0] is read before the loop; concatenation turns null
     * elements into "null".
     */
    public static final String arrayToString(Object sza[], String szDelimiter) {
        String szReturn = "";
        szReturn += sza[0];
        for(int i = 1; i < sza.length; i++) {
            szReturn = szReturn + szDelimiter;
            szReturn = szReturn + sza[i];
        }

        return szReturn;
    }

    public static final String arrayToString(int na[], String szDelimiter) {
        if(na.length == 0)
            return "";

        String szReturn = Integer.toString(na[0]);
        for(int i = 1; i < na.length; i++) {
            szReturn = szReturn + szDelimiter;
            szReturn = szReturn + Integer.toString(na[i]);
        }

        return szReturn;
    }

    /**
     * Joins each element's toString output; an empty array gives "".
     */
    public static final String arrayToString(Integer na[], String szDelimiter) {
        if(na.length == 0)
            return "";

        String szReturn = na[0].toString();
        for(int i = 1; i < na.length; i++) {
            szReturn = szReturn + szDelimiter;
            szReturn = szReturn + na[i].toString();
        }

        return szReturn;
    }

    public static final String arrayToString(String[] strings, String delimeter, String wrapper) {
        return arrayToString(strings, delimeter, wrapper, wrapper);
    }

    /**
     * Wraps each element as frontWrapper + element + backWrapper before the delimiter, e.g. {"a",
     * "b"} with "," and "'" gives "'a','b'".
     */
    public static final String arrayToString(String[] strings, String delimeter, String frontWrapper, String backWrapper) {
        StringBuffer buffer = new StringBuffer();

        for(int i = 0; i < strings.length; i++) {
            buffer.append(frontWrapper);
            buffer.append(strings[i]);
            buffer.append(backWrapper);
            buffer.append(delimeter);
        }

        // Drop the trailing delimiter
        if(strings.length > 0)
            buffer.setLength(buffer.length() - delimeter.length());
        return buffer.toString();
    }

    /**
     * Formats the current time with the given SimpleDateFormat pattern and echoes pattern and
     * result to standard output; a bad pattern is printed the same way and null is returned.
     */
    public static String getDate(String sz_format) {
        String sz_datestring = null;

        try {
            System.out.println("date format ==" + sz_format);
            SimpleDateFormat formatter = new SimpleDateFormat(sz_format);
            Date currentTime = new Date();
            sz_datestring = formatter.format(currentTime);
            System.out.println("date ==" + sz_datestring);
        } catch (Exception e) {
            System.out.println("Get Date - ERROR > " + e);
        }
        return sz_datestring;
    }

    /**
     * Each character of szDelimiter separates tokens and empty tokens are skipped, so ("a,,b",
     * ",") gives [a, b].
     */
    public static final Vector getTokens(String sz, String szDelimiter) {
        StringTokenizer st = new StringTokenizer(sz, szDelimiter);
        Vector v = new Vector();
        while(st.hasMoreTokens())
            v.addElement(st.nextToken());

        return v;
    }

    /**
     * Each line ends after the last break character within lineLengthMax, or is cut hard at
     * lineLengthMax characters when none is found; every line, including the last, is followed
     * by lineDelimeter.
     */
    public static final String wrapText(String str, int lineLengthMax, String lineDelimeter, char[] breakChars) {
        StringBuilder builder = new StringBuilder(str.length());
        int start = 0;
        int end = lineLengthMax;
        while(end < str.length()) {
            // Searches from start+1 to end-1 and keeps the break character on the current line:
            // with limit 11 and ',' a break char, "0123456789,0123..." ends its first line at
            // index 10, giving "0123456789,". With no break found the search returns end-1, so the
            // cut stays at end.
            end = getLastMatchCharPosition(str, start + 1, end - 1, breakChars) + 1;
            builder.append(str.substring(start, end));
            builder.append(lineDelimeter);
            start = end;
            end = start + lineLengthMax;
        }
        // Emits the tail; an empty input gives an empty result with no delimiter.
        if(start < str.length()) {
            builder.append(str.substring(start, str.length()));
            builder.append(lineDelimeter);
        }
        return builder.toString();
    }

    /**
     * Copies src[start..end), clamping end to the array length; start must not exceed the clamped
     * end, or the array size would be negative.
     */
    public static final byte[] subByteArray(byte[] src, int start, int end) {
        if(end > src.length)
            end = src.length;
        byte[] subBytes = new byte[end - start];
        System.arraycopy(src, start, subBytes, 0, end - start);
        return subBytes;
    }

    /**
     * Returns the first index whose element equals value, or -1; each element is the receiver of
     * equals.
     */
    public static final int arrayIndexOf(String array[], String value) {
        for(int i = 0; i < array.length; i++)
            if(array[i].equals(value))
                return i;

        return -1;
    }

    /**
     * Scans down from rangeEnd for a break character and stops at rangeStart; a match only at
     * rangeStart and no match at all both yield rangeEnd, the hard-cut position.
     */
    private static final int getLastMatchCharPosition(String str, int rangeStart, int rangeEnd, char[] breakChars) {
        int pos;
        for(pos = rangeEnd; !isOneOfTheseChars(str.charAt(pos), breakChars) && pos > rangeStart; pos--);
        if(pos <= rangeStart)
            pos = rangeEnd;
        return pos;
    }

    private static final boolean isOneOfTheseChars(char c, char chars[]) {
        for(int i = 0; i < chars.length; i++)
            if(c == chars[i])
                return true;

        return false;
    }

    /**
     * Demo that prints stripChars and wrapText results, then ends the JVM.
     */
    public static void main(String szArgs[]) {
        System.out.println(stripChars("abcdefghijklmnopqrstuvwxyz", "!@#$%"));
        System.out.println(stripChars("#abcdefg##hijklmno####pqrs#tuv#wxyz", "!@#$%"));
        System.out.println(stripChars("abc###defghijklmnop#qrstuvwxyz######", "!@#$%"));
        System.out.println(stripChars("#abcdefghijklmnopqrstuvwxyz#", "!@#$%"));
        System.out.println(stripChars("abc#de############fghijklmnopq#rstuvw#xyz", "!@#$%"));
        char breakChars[] = {
            ' ', ','
        };
        String truncatedEftString = "InternalIDs; IDs=*ALL,000000,000001,000002,000003,000004,000005,000006,000008,000009,000012,000013,000015,000016,000017,000018,000019,000021,000023,000024,000026,000027,000029,000030,000031,000032,000035,000037,000038,000039,000040,000041,000042,000045,000047,000048,000052,000053,000059,000060,000061";
        System.out.println(wrapText(truncatedEftString, 30, "<BR>\r\n", breakChars));
        System.out.println(wrapText("abcdefghijklmnopqrstuvwxyzabcdefghijklmnopqrstuvwxyzabcdefghijklmnopqrstuvwxyz", 13, "<BR>\r\n", breakChars));
        System.out.println(wrapText("0123456789,0123456789,0123456789ABCDE,0123456789ABC,0123456789ABC,01234,0,1,2,3,4,5,6,7,8,9", 11, "<BR>\r\n", breakChars));
        System.exit(0);
    }

    /**
     * Returns capture group 1 of the first match, or str when nothing matches; the pattern must
     * define at least one group, and a group that took no part in the match yields null.
     */
    public static final String stripCharacterByExpr(String str, String regExpr) {
        Pattern p = Pattern.compile(regExpr);
        Matcher m = p.matcher(str);

        if (m.find()) {
            return m.group(1);
        }
        return str;
    }
    /**
     * Tabs become four non-breaking space entities and angle brackets are escaped before line
     * breaks are inserted, so the added <br/> tags stay unescaped. Carriage returns are removed
     * first, so a CRLF becomes one break and the \r\n written after each <br/> is kept.
     */
    public static final String htmlFriendlyFormat(String s) {
        String html = stringReplace(s, "\t", "&#160;&#160;&#160;&#160;");
        html = stringReplace(html, "<", "&lt;");
        html = stringReplace(html, ">", "&gt;");
        html = stripChars(html, '\r');
        html = stringReplace(html, "\n", "<br/>\r\n");
        return html;
    }

    /**
     * Spellings that getBooleanValue treats as true, compared ignoring case.
     */
    public static final String BOOLEAN_TRUE_VALUES[] = {
        "on", "enable", "true", "yes", "y", "1"
    };

    /**
     * Trims and compares against BOOLEAN_TRUE_VALUES ignoring case; null and any other text give
     * false.
     */
    public static final boolean getBooleanValue(String value) {
        boolean result = false;
        if(value != null) {
            String trimmed = value.trim();
            int i = 0;
            do {
                if(i >= BOOLEAN_TRUE_VALUES.length)
                    break;
                if(trimmed.equalsIgnoreCase(BOOLEAN_TRUE_VALUES[i])) {
                    result = true;
                    break;
                }
                i++;
            } while(true);
        }
        return result;
    }

    /**
     * Takes the text after the last '@', so "a@b@host" gives "host"; a missing '@' or a null
     * address goes through SylelioException.wrap and is rethrown.
     */
    public static String getEmailAddressDomain(String address) {
        String domain = "";
        try {
            int beginIndex = address.lastIndexOf("@");
            if(beginIndex >= 0)
                domain = address.substring(beginIndex + 1);
            else
                throw new SylelioException("Email address '" + address + "' does not contain '@'");
        } catch(Exception e) {
            throw SylelioException.wrap(e);
        }
        return domain;
    }
}
