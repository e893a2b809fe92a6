/*
 * nullToEmpty turns null into "", and parseIntList builds on it to trim the input and split it on
 * single space characters into Integer values.
 */
package jp.norrolor.util;

import java.util.ArrayList;
import java.util.List;

public final class StringUtils {
    public static String nullToEmpty(String target) {
        if (target == null) {
            return "";
        }
        return target;
    }

    // Parses a space-separated list of integers.
    public static List parseIntList(String strInput) {
        List tmpList = new ArrayList(0);
        String str = nullToEmpty(strInput).trim();
        boolean isNumStart = false;
        int numStart = 0;
        if (str.length() > 0) {
            // Repeated spaces are skipped, because a number is added only when one has started.
            // For example, "1  23" gives [1, 23].
            for (int i = 0; i < str.length(); i++) {
                String tmpStr = str.substring(i, i + 1);
                if (tmpStr.equals(" ")) {
                    if (isNumStart) {
                        // A token that is not a valid int, such as "1\t2" (a tab is not a space),
                        // makes parseInt throw NumberFormatException.
                        tmpList.add(Integer.valueOf(Integer.parseInt(str.substring(numStart, i))));
                    }
                    isNumStart = false;
                } else if (!isNumStart) {
                    isNumStart = true;
                    numStart = i;
                }
                // The last token has no trailing space, so it is closed here at the final index.
                if (str.length() - 1 == i && isNumStart) {
                    tmpList.add(Integer.valueOf(Integer.parseInt(str.substring(numStart, i + 1))));
                }
            }
        }
        return tmpList;
    }
}
