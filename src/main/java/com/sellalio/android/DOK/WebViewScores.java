/*
 * Does all its setup in the constructor; JavaScript must be on, or pages could not reach the
 * HTMLOUT object registered there.
 */
package com.sellalio.android.DOK;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the scores pages inside the game. Links open in this view, and the page's script can hand
 * its HTML to JavaScriptInterface.showHTML through the HTMLOUT object.
 */
public class WebViewScores extends WebView
{
	public WebViewScores(Activity activity)
	{
		super(activity);
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient());
		addJavascriptInterface(new JavaScriptInterface(), "HTMLOUT");
	}
}
