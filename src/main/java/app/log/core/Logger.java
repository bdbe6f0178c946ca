/*
 * LogPrinter that writes to android.util.Log under a tag prefixed with logPrefix. When the default
 * tag is loggable at the given priority, it also prefixes the message with the caller's simple
 * class name, method and line. An entry is dropped only if its tag is not whitelisted, enabled is
 * false, and neither the default tag nor the tag is loggable.
 */
package app.log.core;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.List;

import app.util.text.StringDecoder;
import app.util.text.StringDecoder2;

public class Logger implements LogPrinter {

    /**
     * A null or empty list is ignored, and duplicate tags collapse into one key. Only the keys
     * matter.
     */
    public static void allowTags(List<String> filterTags) {
        if (filterTags == null || filterTags.size() <= 0) return;
        for (int i = 0; i < filterTags.size(); i++) {
            allowedTags.put(filterTags.get(i), "");
        }
    }

    public static HashMap<String, String> allowedTags;

    static {
        allowedTags = new HashMap<>();
    }

    /**
     * Logging is on by default, so filtering only applies after setEnabled(false).
     */
    public boolean enabled = true;
    public String logPrefix = StringDecoder.containerCache(new byte[]{}, 31);
    public String defaultTag = StringDecoder2.containerCache(new byte[]{}, 107);

    @Override
    public void println(int priority, String tag, String msg, Throwable t) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        // On API 25 and lower, Log.isLoggable rejects tags longer than 23 characters. Longer tags
        // are therefore replaced before that check.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            if (tag.getBytes().length > 23) {
                tag = StringDecoder.containerCache(new byte[]{}, 228);
            }
        }
        boolean defaultTagLoggable = Log.isLoggable(defaultTag, priority);
        boolean tagLoggable = Log.isLoggable(tag, priority);
        // Whitelisted tags are always printed, whatever the enabled flag says.
        if (allowedTags != null && !allowedTags.containsKey(tag)) {//如果白名单不为空则过滤调不在说明设置的过滤调
            if (!enabled && !defaultTagLoggable && !tagLoggable) {
                return;
            }
        }
        // 在消息前附加调用方的类名、方法名和行号
        if (defaultTagLoggable) {
            StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
            // The fixed index assumes a fixed call depth between the original caller and this
            // method. Adding or removing a wrapper layer changes which frame is reported.
            StackTraceElement element = stacks[5];
            String className = element.getClassName();
            String methodName = element.getMethodName();
            int lineNumber = element.getLineNumber();
            String simpleClassName = className.substring(className.lastIndexOf(StringDecoder2.containerCache(new byte[]{}, 52)) + 1);
            msg = simpleClassName + StringDecoder.containerCache(new byte[]{}, 124) + methodName + StringDecoder.containerCache(new byte[]{}, 48) + lineNumber + StringDecoder2.containerCache(new byte[]{}, 137) + msg;
        }
        // The prefix is added only after the loggability checks, so isLoggable sees the unprefixed
        // tag.
        tag = logPrefix + tag;
        switch (priority) {
            case Log.DEBUG:
                Log.d(tag, msg, t);
                break;
            case Log.INFO:
                Log.i(tag, msg, t);
                break;
            case Log.WARN:
                Log.w(tag, msg, t);
                break;
            case Log.ERROR:
                Log.e(tag, msg, t);
                break;
            case Log.VERBOSE:
                Log.v(tag, msg, t);
                break;
            // Unknown priorities are logged at info level, and the throwable is dropped.
            default:
                Log.i(tag, msg);
                break;
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


}
