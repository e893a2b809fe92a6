package android.support.v4.c;

import java.io.Writer;

// Buffers written characters and drops each completed line.
public final class b extends Writer {
    private StringBuilder b = new StringBuilder(128);
    private final String a;

    public b(String tag) {
        this.a = tag;
    }

    /**
     * Empties the buffer when it holds any characters. It is called on each newline, on flush and
     * on close, so no text outlasts these calls.
     */
    private void a() {
        if (this.b.length() > 0) {
            String tag = this.a;
            StringBuilder line = this.b;
            this.b.delete(0, this.b.length());
        }
    }

    @Override
    public final void close() {
        a();
    }

    @Override
    public final void flush() {
        a();
    }

    @Override
    public final void write(char[] chars, int offset, int count) {
        for (int index = 0; index < count; index++) {
            char ch = chars[offset + index];
            // A newline ends the current line and is never itself added to the buffer.
            if (ch == '\n') {
                a();
            } else {
                this.b.append(ch);
            }
        }
    }
}
