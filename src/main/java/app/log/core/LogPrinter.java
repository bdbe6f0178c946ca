/*
 * Contract for printing one log entry by priority, tag, message and throwable.
 */
package app.log.core;

/**
 * LogPrinter 日志打印接口
 * 主要根据日志级别进行分级打印
 */
public interface LogPrinter {

    void println(int priority, String tag, String msg, Throwable t);
}
