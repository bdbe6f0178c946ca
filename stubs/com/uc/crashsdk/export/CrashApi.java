// Stand-in for the UC crash SDK: catches uncaught Java exceptions, writes each to a log file and tells the registered client.
package com.uc.crashsdk.export;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

public class CrashApi {
    public static final String LOG_TYPE_JAVA = "java";

    public static void register(Context context, final ICrashClient client) {
        final File dir = new File(context.getCacheDir(), "crashsdk");
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            try {
                dir.mkdirs();
                File log = new File(dir, "crash-" + System.currentTimeMillis() + ".log");
                try (PrintWriter out = new PrintWriter(new FileWriter(log))) {
                    out.println("thread: " + thread.getName());
                    error.printStackTrace(out);
                }
                client.onLogGenerated(log, LOG_TYPE_JAVA);
            } catch (Throwable ignored) {
            }
            if (previous != null) {
                previous.uncaughtException(thread, error);
            } else {
                System.err.print("Exception in thread \"" + thread.getName() + "\" ");
                error.printStackTrace();
            }
        });
    }
}
