package com.sellalio.android.DOK;

/**
 * Keeps only the most recent string passed to showHTML, and each call replaces it.
 */
public class JavaScriptInterface {
    public String html_string = "";

    @SuppressWarnings("unused")
	public void showHTML(String html) {
    		html_string = html;
    }
 }
