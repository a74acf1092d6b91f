package enercube.c.app.https;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET for the shop's fixed pages.
 */
public class HttpUtils_2 {
	/**
	 * Milliseconds, used for both the connect and the read timeout, so a call can wait about 10 s
	 * at each stage.
	 */
	static final int TIMEOUT = 10000;

	/** The body of the page at url, or null when it cannot be had or the status is not 200. */
	public static String GetByHttpURLConnection(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			return readBody(connection);
		} catch (IOException e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	static String readBody(HttpURLConnection connection) throws IOException {
		// Any status other than 200 gives null without reading the body, 204 included.
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
			return null;
		}
		InputStream in = connection.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			// The body is decoded as UTF-8 whatever charset the reply declares.
			return out.toString("UTF-8");
		} finally {
			// Closed in finally, so a failed read still releases the stream.
			in.close();
		}
	}
}
