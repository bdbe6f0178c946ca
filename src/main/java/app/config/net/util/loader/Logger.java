package app.config.net.util.loader;

import app.log.core.LogManager;

import java.util.List;

public final class Logger {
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
}
