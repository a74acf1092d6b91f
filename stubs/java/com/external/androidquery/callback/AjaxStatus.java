// Stand-in for the AndroidQuery library's AjaxStatus: how one request to the shop server ended.
// The app's listeners take it but read nothing from it.
package com.external.androidquery.callback;

public class AjaxStatus {
}
