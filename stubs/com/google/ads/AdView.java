// Stand-in for the old ad SDK's AdView: a plain View that keeps the last request it was asked to load and shows no ad.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View
{
	public AdRequest last_request = null;

	/**
	 * The size and publisher id are ignored here; the SDK's AdView uses them to size itself and to
	 * fetch ads.
	 */
	public AdView(Activity activity, AdSize size, String publisher_id)
	{
		super(activity);
	}

	public void loadAd(AdRequest request)
	{
		last_request = request;
	}
}
