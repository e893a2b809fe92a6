/*
 * Formats a byte count in steps of 1024 as B, KB, MB or GB with at most two fraction digits; for
 * example, 1536 gives "1.5 KB".
 */
package jp.norrolor.util;

import java.text.DecimalFormat;

public final class FileSizeFormatter {
    public static String formatSize(long size) {
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);
        // Negative counts also take this branch.
        if (size < 1024) {
            return size + " B";
        } else if (size / 1024 < 1024) {
            return df.format(size / 1024.0d) + " KB";
        } else if ((size / 1024) / 1024 < 1024) {
            return df.format(size / 1024.0d / 1024.0d) + " MB";
        } else {
            return df.format(size / 1024.0d / 1024.0d / 1024.0d) + " GB";
        }
    }
}
