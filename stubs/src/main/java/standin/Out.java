// Stand-in server's single output sink: every line a player or the console would see, the logs and
// the stack traces go through here, so that Runner.run(line) can capture them.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

public final class Out {

    private static PrintStream real = System.out;
    private static PrintStream realErr = System.err;
    private static boolean installed;
    private static StringBuilder capture;
    private static LineStream stream;

    private Out() {
    }

    /** Prints one line, colour codes removed. */
    public static synchronized void line(String text) {
        String s = text == null ? "null" : text.replaceAll("(?i)\u00a7[0-9a-fk-orx]", "");
        real.println(s);
        real.flush();
        if (capture != null) capture.append(s).append('\n');
    }

    /** Routes System.out and System.err (stack traces, plain prints) through this sink. */
    static synchronized void install() {
        if (installed) return;
        real = System.out;
        realErr = System.err;
        stream = new LineStream();
        PrintStream ps = new PrintStream(stream, true, StandardCharsets.UTF_8);
        System.setOut(ps);
        System.setErr(ps);
        installed = true;
    }

    static synchronized void uninstall() {
        if (!installed) return;
        stream.drain();
        System.setOut(real);
        System.setErr(realErr);
        installed = false;
    }

    static synchronized void startCapture() {
        capture = new StringBuilder();
    }

    static synchronized String endCapture() {
        if (installed) stream.drain();
        String s = capture == null ? "" : capture.toString();
        capture = null;
        return s;
    }

    /** Prints straight to the real output, not captured (the runner's echo of typed lines). */
    static synchronized void echo(String text) {
        real.println(text);
        real.flush();
    }

    private static final class LineStream extends OutputStream {
        private final ByteArrayOutputStream buf = new ByteArrayOutputStream();

        @Override
        public void write(int b) {
            synchronized (Out.class) {
                if (b == '\n') {
                    String s = buf.toString(StandardCharsets.UTF_8);
                    buf.reset();
                    if (s.endsWith("\r")) s = s.substring(0, s.length() - 1);
                    line(s);
                } else {
                    buf.write(b);
                }
            }
        }

        // Partial lines wait for their newline (autoflush would cut them); drain() prints them.
        void drain() {
            synchronized (Out.class) {
                if (buf.size() > 0) {
                    String s = buf.toString(StandardCharsets.UTF_8);
                    buf.reset();
                    line(s);
                }
            }
        }
    }

    /** Number text as the runner prints it: whole numbers without decimals, else up to 2. */
    public static String num(double d) {
        if (d == Math.rint(d) && !Double.isInfinite(d)) return String.valueOf((long) d);
        String s = String.format(java.util.Locale.ROOT, "%.2f", d);
        while (s.endsWith("0")) s = s.substring(0, s.length() - 1);
        return s;
    }
}
