package com.selrilin.rdp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * STAND-IN for the RDP engine, outside code that cannot be had here. It opens no connection: a
 * session logs in when it is given a login and a password, draws a plain desktop into its bitmap,
 * and keeps the input it receives in {@link #input} for a run to read. remoteCopy and remotePrint
 * play the remote side's clipboard and print events.
 */
public class Rdp {

	/** What the engine reports to the panel that draws the session. */
	public interface RdpDraw {
		void rdpDraw(int x, int y, int w, int h);
		void rdpUpdateSize(int width, int height, Bitmap buffer);
		void onRdpClose(int why);
		void onReceiveFFmpegPort(int port);
		void onUpdateClipboard(String data);
		void onPrintJob(String filename);
		void onSenddoneClipboard();
	}

	/** Exit code of a session that could not log in. */
	public static final int EXIT_CONNECTION_FAILED = 0x66;

	/** The session made last. */
	public static volatile Rdp last = null;

	public boolean isActiveKeyboard = false;
	/** The token a gateway session presents; null for a direct one. */
	public volatile String token = null;
	/** Input received, one line each: "down x,y button", "up x,y button", "move x,y", "scancode up,flags,code", "vk up,code", "clipboard text". */
	public final List<String> input = Collections.synchronizedList(new ArrayList<String>());

	private final String host;
	private final int port;
	private final String login;
	private final String password;
	private final int width;
	private final int height;
	private Bitmap buffer;
	private RdpDraw draw;
	private volatile boolean loggedIn = false;
	private volatile boolean ready = false;
	private int lastExitCode = 0;

	public Rdp(String host, int port, String login, String password, int width, int height) {
		this.host = host;
		this.port = port;
		this.login = login;
		this.password = password;
		this.width = width;
		this.height = height;
		last = this;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public boolean connect() {
		if (login == null || login.length() == 0 || password == null || password.length() == 0) {
			lastExitCode = EXIT_CONNECTION_FAILED;
			return false;
		}
		buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(buffer);
		canvas.drawColor(Color.rgb(0x1e, 0x5a, 0x8c));
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setTextSize(height / 20f);
		canvas.drawText(login + "@" + host + ":" + port, width / 20f, height / 10f, paint);
		loggedIn = true;
		return true;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	/** Ready once the desktop has been handed to a panel. */
	public boolean isReady() {
		return ready;
	}

	public int getLastExitCode() {
		return lastExitCode;
	}

	public void registerDraw(RdpDraw d) {
		draw = d;
		d.rdpUpdateSize(width, height, buffer);
		d.rdpDraw(0, 0, width, height);
		ready = true;
	}

	public void isAcitveKeyboard(boolean active) {
		isActiveKeyboard = active;
	}

	public void clickDown(int x, int y, int button) {
		input.add("down " + x + "," + y + " " + button);
	}

	public void clickUp(int x, int y, int button) {
		input.add("up " + x + "," + y + " " + button);
	}

	public void clickMove(int x, int y) {
		input.add("move " + x + "," + y);
	}

	public void sendScancode(int up, int flags, int code) {
		input.add("scancode " + up + "," + flags + "," + code);
	}

	public void sendVkcode(int up, int code) {
		input.add("vk " + up + "," + code);
	}

	/** The remote side takes the text into its clipboard and says so. */
	public void sendClipboard(String text) {
		input.add("clipboard " + text);
		if (draw != null) {
			draw.onSenddoneClipboard();
		}
	}

	/** The remote side copied text. */
	public void remoteCopy(String text) {
		if (draw != null) {
			draw.onUpdateClipboard(text);
		}
	}

	/** The remote side printed to a PDF file. */
	public void remotePrint(String pdfPath) {
		if (draw != null) {
			draw.onPrintJob(pdfPath);
		}
	}

	/** Ends the session; the panel hears of it with the exit code. */
	public void disconnect() {
		if (loggedIn) {
			loggedIn = false;
			ready = false;
			if (draw != null) {
				draw.onRdpClose(lastExitCode);
			}
		}
	}
}
