package sdk.pay.util;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Keeps the library's error lines in a log file in the app's files folder.
 */
public final class CrashHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();
    private File logFile;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Until this runs, writeToFile drops every line.
        logFile = new File(context.getFilesDir(), "paysdk.log");
    }

    /** Keeps the line in the file; the callers log it themselves. */
    public void writeLog(String msg) {
        writeToFile(msg);
    }

    /** Appends a dated line to the file; does nothing before init. */
    public synchronized void writeToFile(String msg) {
        if (logFile == null) {
            return;
        }
        FileWriter writer = null;
        try {
            // The file is opened in append mode for each line, and nothing here trims it. The
            // synchronized method keeps lines from different threads whole.
            writer = new FileWriter(logFile, true);
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + msg + "\n");
        } catch (IOException e) {
            // Logged, not rethrown, so a failed write never reaches the caller.
            Logger.logFourth("writeToFile IOException = " + e.getMessage());
        } finally {
            IoUtil.closeQuietly(writer);
        }
    }
}
