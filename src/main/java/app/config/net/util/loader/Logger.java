/*
 * Static shortcuts that forward each call to the LogManager singleton with a fixed
 * android.util.Log priority. Overloads without a Throwable pass null. d and i go through debug and
 * info. logList logs nothing and instead hands a tag list to LogManager.allowTags.
 */
package app.config.net.util.loader;

import android.util.Log;

import app.log.core.LogManager;

import java.util.List;

public class Logger {
	public static void debug(String tag, String text, Throwable t) {
		LogManager.getInstance().log(Log.DEBUG, tag, text, t);
	}
	public static void debug(String tag, String text) {
		LogManager.getInstance().log(Log.DEBUG, tag, text, null);
	}
	public static void verbose(String tag, String text) {
		LogManager.getInstance().log(Log.VERBOSE, tag, text, null);
	}
	public static void debugText(String tag, String text) {
		LogManager.getInstance().log(Log.DEBUG, tag, text, null);
	}

	/**
	 * The list is passed on unchanged, and LogManager decides which tags are then logged.
	 */
	public static void logList(List<String> list) {
		LogManager.getInstance().allowTags(list);
	}
	public static void debugMessage(String tag, String text) {
		LogManager.getInstance().log(Log.DEBUG, tag, text, null);
	}
	public static void error(String tag, String text) {
		LogManager.getInstance().log(Log.ERROR, tag, text, null);
	}
	public static void error(String tag, String text, Throwable t) {
		LogManager.getInstance().log(Log.ERROR, tag, text, t);
	}
	public static void errorMessage(String tag, String text) {
		LogManager.getInstance().log(Log.ERROR, tag, text, null);
	}
	/**
	 * Gives the same priority and arguments as the three-argument error.
	 */
	public static void logException(String tag, String text, Throwable t) {
		LogManager.getInstance().log(Log.ERROR, tag, text, t);
	}
	public static void info(String tag, String text) {
		LogManager.getInstance().log(Log.INFO, tag, text, null);
	}
	/**
	 * Alias that gives the same output as debug(tag, text).
	 */
	public static void d(String tag, String text) {
		debug(tag, text);
	}
	public static void i(String tag, String text) {
		info(tag, text);
	}
}
