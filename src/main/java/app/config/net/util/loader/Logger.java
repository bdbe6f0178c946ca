package app.config.net.util.loader;

import app.log.core.LogManager;

import java.util.List;

public class Logger {
	public static void debug(String tag, String text, Throwable t) {
		LogManager.getInstance().log(3, tag, text, t);
	}
	public static void debug(String tag, String text) {
		LogManager.getInstance().log(3, tag, text, null);
	}
	public static void verbose(String tag, String text) {
		LogManager.getInstance().log(2, tag, text, null);
	}
	public static void debugText(String s, String s1) {
		LogManager.getInstance().log(3, s, s1, null);
	}

	public static void logList(List<String> list) {
		LogManager.getInstance().allowTags(list);
	}
	public static void debugMessage(String s, String s1) {
		LogManager.getInstance().log(3, s, s1, null);
	}
	public static void error(String tag, String text) {
		LogManager.getInstance().log(6, tag, text, null);
	}
	public static void error(String tag, String text, Throwable t) {
		LogManager.getInstance().log(6, tag, text, t);
	}
	public static void errorMessage(String tag, String text) {
		LogManager.getInstance().log(6, tag, text, null);
	}
	public static void logException(String tag, String text, Throwable t) {
		LogManager.getInstance().log(6, tag, text, t);
	}
	public static void info(String tag, String text) {
		LogManager.getInstance().log(4, tag, text, null);
	}
	public static void d(String tag, String text) {
		debug(tag, text);
	}
	public static void i(String tag, String text) {
		info(tag, text);
	}
}
