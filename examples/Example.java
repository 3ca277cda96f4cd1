// One short example of the library calls; run after the build with
//   java -cp target/classes examples/Example.java
import com.sylelio.common.CurrentDateAndTime;
import com.sylelio.common.StringTracker;
import com.sylelio.common.UsdMonetaryAmount;
import com.sylelio.common.XPathHelper;
import com.sylelio.sso.TokenUtil;

import java.io.ByteArrayInputStream;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;

public class Example
{
    public static void main(String[] args) throws Exception
    {
        // The since, name and admin elements feed the three XPathHelper calls below; the spaces
        // around the name show the trimming of evaluateNotEmpty.
        String szXml = "<user><since>2026-12-12T06:56:16+01:00</since><name> Ada </name><admin>yes</admin></user>";
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(szXml.getBytes("UTF-8")));
        System.out.println("Since:  " + XPathHelper.getAndParseDate("/user/since", doc));
        System.out.println("Name:  " + XPathHelper.evaluateNotEmpty("/user/name", doc));
        // "yes" is read as true, as StringMisc's yes/no parsing also accepts " Yes ".
        System.out.println("Admin:  " + XPathHelper.getBooleanValue("/user/admin", doc));

        TokenUtil tokenUtil = TokenUtil.getInstance();
        byte[] baKey = new byte[32];
        // A random 32-byte key fits the default TokenUtil instance, which refuses 16-byte keys.
        new java.security.SecureRandom().nextBytes(baKey);
        String szToken = tokenUtil.encrypt("Ada|" + TokenUtil.getCurrentTimeStamp(), baKey);
        System.out.println("Token:  " + szToken);
        System.out.println("Decrypted:  " + tokenUtil.decrypt(szToken, baKey));

        StringTracker tracker = new StringTracker();
        System.out.println("First use accepted:  " + tracker.add(szToken));
        // The tracker already holds this token, so this prints false.
        System.out.println("Second use accepted:  " + tracker.add(szToken));

        // "$12.34" parses to 1234 cents and "0.66" to 66; their sum of 1300 cents prints as
        // "13.00".
        System.out.println("Total:  " + new UsdMonetaryAmount("$12.34").add(new UsdMonetaryAmount("0.66")));
        System.out.println("Today:  " + CurrentDateAndTime.getCurrentDate());
    }
}
