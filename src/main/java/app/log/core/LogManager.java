/*
 * Process-wide logging entry point that sends each message to an optional external printer and to
 * a built-in Logger. Only the Logger copy is split into chunks of at most 3000 characters, and
 * empty or null messages skip it. The enabled flag and tag whitelist are passed through to the
 * Logger, and the whitelist is static, so it is shared by every Logger instance.
 */
package app.log.core;

import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class LogManager {

    /**
     * Lazily creates the single instance, rechecking inside LOCK so that concurrent first callers
     * build only one.
     */
    public static LogManager getInstance() {
        if (instance == null) {
            LOCK.lock();
            if (instance == null) {
                instance = new LogManager();
            }
            LOCK.unlock();
        }
        return instance;
    }

    public static volatile LogManager instance;
    public static ReentrantLock LOCK = new ReentrantLock();
    public LogPrinter printer;
    public Logger logger = new Logger();

    /**
     * The printer receives the whole message unsplit, including empty ones.
     */
    public void log(int priority, String tag, String msg, Throwable t) {
        if (null != printer) {
            printer.println(priority, tag, msg, t);
        }

        if (null != logger && !TextUtils.isEmpty(msg)) {

            // Ceiling division: 6500 characters gives (6500+2999)/3000 = 3 chunks, 0-3000,
            // 3000-6000 and 6000-6500, while 3000 characters gives 1 and is logged whole.
            int countOfSub = (msg.length() + 2999) / 3000;

            if (countOfSub > 1) {
                for (int i = 0; i < countOfSub; i++) {
                    String sub;
                    if (i == countOfSub - 1) {
                        sub = msg.substring(3000 * i);
                    } else {
                        sub = msg.substring(3000 * i, 3000 * (i + 1));
                    }

                    // The same throwable is attached to every chunk.
                    logger.println(priority, tag, sub, t);
                }
            } else {
                logger.println(priority, tag, msg, t);
            }
        }
    }

    public void setEnabled(boolean enabled) {
        if (null != logger) {
            logger.setEnabled(enabled);
        }
    }

    /**
     * Tags accumulate in a static map and are never removed here.
     */
    public void allowTags(List<String> tags) {
        Logger.allowTags(tags);
    }
}
