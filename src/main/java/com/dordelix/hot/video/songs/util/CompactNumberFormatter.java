package com.dordelix.hot.video.songs.util;

/**
 * Short counts for the list: 950 stays "950", 1500 becomes "1.5K", 2000000 "2M". The tenth is cut,
 * not rounded, so 999999 shows "999.9K".
 */
public class CompactNumberFormatter {

    /**
     * Indexed by exponent - 1, so thousands take K.
     */
    private static final String SUFFIXES = "KMBTPE";

    public static String format(long count) {
        if (count < 1000)
            return String.valueOf(count);
        int exponent = 0;
        long unit = 1;
        // E.g. 1,500,000 stops at unit 1,000,000, exponent 2: tenths 15 gives "1.5M". Negative
        // counts stay below 1000 and print unchanged.
        while (count / unit >= 1000) {
            unit *= 1000;
            exponent++;
        }
        long tenths = count / (unit / 10);
        String number = tenths % 10 == 0 ? String.valueOf(tenths / 10) : tenths / 10 + "." + tenths % 10;
        return number + SUFFIXES.charAt(exponent - 1);
    }
}
