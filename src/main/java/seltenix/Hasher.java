package seltenix;

import java.util.zip.CRC32;

/**
 * A short one-way hash, so reports tell operator codes apart without carrying them.
 */
public class Hasher {

    public static long hash(byte[] bytes) {
        CRC32 crc = new CRC32();
        crc.update(bytes);
        // The CRC32 value lies in 0 to 2^32-1 and is returned as a long, so it is never negative.
        return crc.getValue();
    }
}
