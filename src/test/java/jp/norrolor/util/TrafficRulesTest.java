/*
 * Pins FileSizeFormatter's unit steps and how StringUtils.parseIntList splits text, with plain
 * JUnit and no Android runtime.
 */
package jp.norrolor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class TrafficRulesTest {

    @Test
    public void formatSizeStepsUnitsAt1024() {
        // 1023 stays in bytes, while 1024 is exactly 1 KB and shows no fraction.
        assertEquals("1023 B", FileSizeFormatter.formatSize(1023));
        assertEquals("1 KB", FileSizeFormatter.formatSize(1024));
        assertEquals("1 MB", FileSizeFormatter.formatSize(1024L * 1024));
        assertEquals("1 GB", FileSizeFormatter.formatSize(1024L * 1024 * 1024));
    }

    @Test
    public void parseIntListSplitsOnSpacesAndKeepsTheLastToken() {
        // Leading and repeated spaces give no empty entries, and null gives an empty list.
        assertEquals(Arrays.asList(12, 3), StringUtils.parseIntList("  12   3"));
        assertEquals(Arrays.asList(7), StringUtils.parseIntList("7"));
        assertTrue(StringUtils.parseIntList(null).isEmpty());
    }
}
