/*
 * Characters pile up in one shared builder until a newline arrives or flush or close is called,
 * and each of these clears it.
 */
package android.support.v4.util;

import java.io.Writer;

// Buffers written characters and drops each completed line.
public final class LogWriter extends Writer {
    private StringBuilder builder = new StringBuilder(128);
    private final String tag;

    public LogWriter(String tag) {
        this.tag = tag;
    }

    private void flushBuilder() {
        if (this.builder.length() > 0) {
            this.builder.delete(0, this.builder.length());
        }
    }

    @Override
    public final void close() {
        flushBuilder();
    }

    @Override
    public final void flush() {
        flushBuilder();
    }

    @Override
    public final void write(char[] chars, int offset, int count) {
        // Offset and count index the array directly with no range check here, so out-of-range
        // values throw ArrayIndexOutOfBoundsException. The newline itself is never appended.
        for (int index = 0; index < count; index++) {
            char ch = chars[offset + index];
            if (ch == '\n') {
                flushBuilder();
            } else {
                this.builder.append(ch);
            }
        }
    }
}
