/*
 * Sends the given pairs as a UTF-8 form body in a POST and hands the reply to
 * HttpUtils_2.readBody, using the same timeout. Any IOException ends in null.
 */
package enercube.c.app.https;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.NameValuePair;

/**
 * HTTP POST of form fields.
 */
public class CustomHttpClient {
	/** The reply's body, or null when the post fails or the status is not 200. */
	public static String PostFromWebByHttpClient(String url, NameValuePair... params) {
		HttpURLConnection connection = null;
		try {
			// Pairs are URL-encoded and joined with '&' in the order given, so a pair named "a b"
			// with value "1" becomes a+b=1. With no pairs the body is empty.
			StringBuilder form = new StringBuilder();
			for (NameValuePair param : params) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(HttpUtils_2.TIMEOUT);
			connection.setReadTimeout(HttpUtils_2.TIMEOUT);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			// The body is closed before readBody asks for the status.
			out.close();
			return HttpUtils_2.readBody(connection);
		} catch (IOException e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
