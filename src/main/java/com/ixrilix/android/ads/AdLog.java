package com.ixrilix.android.ads;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/*
 * Log of the ad engine: every line goes to logcat, and to the log file on the sdcard (beside
 * IxriLixConfig.txt) where the device lets it be written. The output file keeps the server's
 * replies.
 */
final class AdLog {

	private static Writer logFile = null;
	private static Writer outputFile = null;

	static synchronized void initLogFile(String fileName) {
		// Closing first keeps a second init from leaving the earlier writer open.
		closeLogFile();
		logFile = open(fileName);
	}

	static synchronized void initOutputFile(String fileName) {
		closeOutputFile();
		outputFile = open(fileName);
	}

	/**
	 * The class lock keeps lines from the engine threads from interleaving in a file.
	 */
	static synchronized void log(String msg) {
		// logcat gets the line even when no file could be opened.
		Log.d("IxriLix", msg);
		write(logFile, msg);
	}

	static synchronized void output(String text) {
		write(outputFile, text);
	}

	static synchronized void closeLogFile() {
		close(logFile);
		logFile = null;
	}

	static synchronized void closeOutputFile() {
		close(outputFile);
		outputFile = null;
	}

	private static Writer open(String fileName) {
		try {
			// true appends, so the file grows across runs rather than starting over.
			return new FileWriter(new File("/sdcard", fileName), true);
		} catch (IOException e) {
			return null; // no sdcard or no permission: logcat only
		}
	}

	private static void write(Writer writer, String text) {
		if (writer != null) {
			try {
				writer.write(text + "\n");
				// Flushed per line, so the file is current even if the process dies.
				writer.flush();
			} catch (IOException e) {
			}
		}
	}

	private static void close(Writer writer) {
		if (writer != null) {
			try {
				writer.close();
			} catch (IOException e) {
			}
		}
	}
}
