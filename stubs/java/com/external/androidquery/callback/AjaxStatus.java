// Stand-in for the AndroidQuery library's AjaxStatus: how one request to the shop server ended.
package com.external.androidquery.callback;

public class AjaxStatus {
	public static final int NETWORK_ERROR = -101;

	private final int code;
	private final String message;

	public AjaxStatus(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
