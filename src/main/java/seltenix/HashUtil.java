/*
 * Hex-encodes an MD5 digest; & 0xff stops negative bytes from sign-extending, so each byte gives
 * exactly two digits, and any failure, null text included, returns "".
 */
package seltenix;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class HashUtil {

    /** Lower-case hex md5 of the UTF-8 bytes. */
    public static String encode(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
