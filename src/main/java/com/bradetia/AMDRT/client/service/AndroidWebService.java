package com.bradetia.AMDRT.client.service;

import com.bradetia.AMDRT.client.AppGlobal;
import com.bradetia.IMDRT.WSResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The HTTP transport under WebService. The request methods never throw: a body read with HTTP 2xx
 * comes back as WSResult(true, body), anything else as WSResult(false, message).
 */
public class AndroidWebService {

	private static final int TIMEOUT_MS = 30000;

	public AndroidWebService() {
	}

	public WSResult doGETRequest(String url) {
		HttpURLConnection con = null;
		try {
			con = open(url, "GET");
			return new WSResult(true, readBody(con));
		} catch (Exception e) {
			return new WSResult(false, String.valueOf(e.getMessage()));
		} finally {
			if (con != null) con.disconnect();
		}
	}

	/**
	 * Posts the bytes of the named file, a bare name in the picture folder or a full path, as the
	 * request body.
	 */
	public WSResult doPOSRequest(String url, String fileName) {
		HttpURLConnection con = null;
		InputStream in = null;
		try {
			File file = new File(fileName);
			if (!file.isAbsolute()) {
				file = new File(AppGlobal.getInstance().getPicturePath(fileName, true));
			}
			in = new FileInputStream(file);
			con = open(url, "POST");
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/octet-stream");
			OutputStream out = con.getOutputStream();
			copy(in, out);
			out.close();
			return new WSResult(true, readBody(con));
		} catch (Exception e) {
			return new WSResult(false, String.valueOf(e.getMessage()));
		} finally {
			try {
				if (in != null) in.close();
			} catch (Exception e) {
			}
			if (con != null) con.disconnect();
		}
	}

	/**
	 * Writes to a temporary file that is renamed when complete, so a failed download leaves no
	 * partial file behind that would count as downloaded. Throws on any failure.
	 */
	public void DownloadFromUrl(String url, String localFilePath) throws Exception {
		HttpURLConnection con = open(url, "GET");
		File part = new File(localFilePath + ".part");
		try {
			checkStatus(con);
			InputStream in = con.getInputStream();
			OutputStream out = new FileOutputStream(part);
			try {
				copy(in, out);
			} finally {
				out.close();
				in.close();
			}
			if (!part.renameTo(new File(localFilePath))) {
				throw new Exception("Cannot write " + localFilePath);
			}
		} finally {
			part.delete();
			con.disconnect();
		}
	}

	private HttpURLConnection open(String url, String method) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setRequestMethod(method);
		con.setConnectTimeout(TIMEOUT_MS);
		con.setReadTimeout(TIMEOUT_MS);
		return con;
	}

	private void checkStatus(HttpURLConnection con) throws Exception {
		int code = con.getResponseCode();
		if (code < 200 || code > 299) {
			throw new Exception("HTTP " + code + " " + con.getResponseMessage());
		}
	}

	/**
	 * The body as UTF-8 text without a leading byte order mark; never null.
	 */
	private String readBody(HttpURLConnection con) throws Exception {
		checkStatus(con);
		InputStream in = con.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			copy(in, out);
		} finally {
			in.close();
		}
		String body = new String(out.toByteArray(), "UTF-8");
		if (body.startsWith("\ufeff")) {
			body = body.substring(1);
		}
		return body;
	}

	private void copy(InputStream in, OutputStream out) throws Exception {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
	}
}
