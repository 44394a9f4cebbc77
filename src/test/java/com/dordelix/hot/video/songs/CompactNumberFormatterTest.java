/*
 * Checks the compact count format: below a thousand the digits stand, above it one decimal is cut,
 * not rounded (999999 gives 999.9K), and a zero decimal drops (2000000 gives 2M).
 */
package com.dordelix.hot.video.songs;

import static org.junit.Assert.assertEquals;

import com.dordelix.hot.video.songs.util.CompactNumberFormatter;

import org.junit.Test;

public class CompactNumberFormatterTest {

    @Test
    public void countsGetASuffixAndOneCutDecimal() {
        assertEquals("950", CompactNumberFormatter.format(950));
        assertEquals("1.5K", CompactNumberFormatter.format(1500));
        assertEquals("2M", CompactNumberFormatter.format(2000000));
        assertEquals("999.9K", CompactNumberFormatter.format(999999));
        assertEquals("2.5B", CompactNumberFormatter.format(2500000000L));
    }
}
