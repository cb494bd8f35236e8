package io.common.util;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Generates a unique id based on the current time and a value base64-like-encoded.
 *
 */
public final class UniqueIdGenerator {
    /**
     * Returns the unique id
     *   time.increment
     * @return the encoded time, followed by "." and an encoded counter when the time repeats
     */
    public static String next() {
        String ts = encode(new Date().getTime());
        if (!ts.equals(lastTimestamp)) {
            // New time stamp, reset sequence
            sequence = 0;
            lastTimestamp = ts;
            return ts;
        } else {
            // Repeats within the same millisecond get a suffix: the first call returns "ts", the
            // next "ts.0", then "ts.1".
            return ts + "." + encode(sequence++);
        }
    }

    private static String lastTimestamp;

    private static int sequence = 0;

    static private char [] digits = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz-_".toCharArray();

    static private int base = digits.length;

    // Fast dictionary converting character to digits index
    static private Map<Character, Integer> charToValue =  new HashMap<Character, Integer>(base);;

    static {
        for (int i = 0; i < base; ++i) {
            charToValue.put(digits[i], i);
        }
    }

    private static String encode(long value) {
        StringBuilder sb = new StringBuilder();
        do {
            // Base-64 digits, most significant first: 0 gives "0", 64 gives "10", 4096 gives
            // "100". The value must be non-negative.
            sb.insert(0, digits[(int) (value % base)]);
            value /= base;
        } while (value > 0);
        return sb.toString();
    }
}
