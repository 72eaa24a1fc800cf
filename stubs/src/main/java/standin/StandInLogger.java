// Stand-in's loggers: java.util.logging loggers that print through Out as "[LEVEL] [name] text".
package standin;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Builds named loggers whose lines go through Out instead of the console handlers.
 */
public final class StandInLogger {

    private StandInLogger() {
    }

    /** A logger whose lines carry the prefix "[prefix] " (none when prefix is null). */
    public static Logger create(String prefix) {
        Logger logger = Logger.getLogger("standin." + (prefix == null ? "server" : prefix));
        // Logger.getLogger hands back the same logger for the same name, so dropping old handlers
        // and parent handlers stops a second create from printing each line twice.
        for (Handler h : logger.getHandlers()) logger.removeHandler(h);
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                String msg = record.getMessage();
                if (record.getParameters() != null) {
                    try {
                        msg = java.text.MessageFormat.format(msg, record.getParameters());
                    } catch (IllegalArgumentException ignored) {
                    }
                }
                Out.line("[" + record.getLevel().getName() + "] " + (prefix == null ? "" : "[" + prefix + "] ") + msg);
                if (record.getThrown() != null) printTrace(record.getThrown());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return logger;
    }

    public static void printTrace(Throwable t) {
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        for (String l : sw.toString().split("\r?\n")) Out.line(l);
    }
}
