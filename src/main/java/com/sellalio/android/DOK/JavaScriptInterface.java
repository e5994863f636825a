/*
 * Lets page scripts in a WebView call showHTML, which keeps the last HTML string received.
 */
package com.sellalio.android.DOK;

import android.webkit.JavascriptInterface;

public class JavaScriptInterface {
    public String html_string = "";

    @SuppressWarnings("unused")
    @JavascriptInterface
	public void showHTML(String html) {
    		html_string = html;
    }
 }
