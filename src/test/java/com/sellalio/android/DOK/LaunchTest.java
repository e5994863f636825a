/*
 * Checks the launch layout. A fresh DOK has no title bar, puts the game view first in main_layout
 * and the ad banner second, aligned to the parent's bottom. It also requests an ad with five fixed
 * keywords, which AdView keeps in last_request.
 */
package com.sellalio.android.DOK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.Window;
import android.widget.RelativeLayout;

import com.google.ads.AdView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class LaunchTest
{
	@Test
	public void startsFullScreenWithGameAndBottomBanner()
	{
		// Play(false) keeps the intro, which this test never advances.
		Play play = new Play(false);
		assertTrue(play.dok.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertSame(play.view(), play.dok.main_layout.getChildAt(0));
		AdView ad = (AdView) play.dok.main_layout.getChildAt(1);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ad.getLayoutParams();
		assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		assertEquals(Arrays.asList("game", "top-down", "shooter", "sport", "arcade"), ad.last_request.keywords);
	}
}
