package cn.com.cylalix.bleswiping.ui;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Catches the exceptions no thread handles: tells the application (onCrashed), writes the stack
 * trace to its crash file, posts it to the report URL when one is set, then hands the exception
 * to the handler that was there before.
 */
public class ErrorReporter implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "ACRA";
	private static ErrorReporter m_instance;

	private CrashReportingApplication m_app;
	private String m_sReportUrl;
	private Thread.UncaughtExceptionHandler m_dfltHandler;

	public static synchronized ErrorReporter getInstance() {
		if (m_instance == null) {
			m_instance = new ErrorReporter();
		}
		return m_instance;
	}

	public void setReportUrl(String reportUrl) {
		m_sReportUrl = reportUrl;
	}

	public void init(CrashReportingApplication app) {
		m_app = app;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current != this) {
			m_dfltHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	/**
	 * Gives the handling back to the handler that was there before init.
	 */
	public void disable() {
		if (Thread.getDefaultUncaughtExceptionHandler() == this) {
			Thread.setDefaultUncaughtExceptionHandler(m_dfltHandler);
		}
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		try {
			m_app.onCrashed(t, e);
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			final String report = sw.toString();
			File file = m_app.getCrashReportFile();
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			FileWriter writer = new FileWriter(file);
			writer.write(report);
			writer.close();
			if (m_sReportUrl != null) {
				// The platform refuses network calls on the main thread, so the post has its own
				// thread, and the exception is handed on once it is done.
				Thread sender = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							send(report);
						} catch (Exception ex) {
							Log.e(TAG, "crash report failed", ex);
						}
					}
				});
				sender.start();
				sender.join();
			}
		} catch (Exception ex) {
			Log.e(TAG, "crash report failed", ex);
		}
		if (m_dfltHandler != null) {
			m_dfltHandler.uncaughtException(t, e);
		}
	}

	private void send(String report) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(m_sReportUrl).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		OutputStream out = conn.getOutputStream();
		out.write(report.getBytes("UTF-8"));
		out.close();
		conn.getResponseCode();
		conn.disconnect();
	}
}
