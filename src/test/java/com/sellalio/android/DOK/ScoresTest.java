/*
 * Covers the web score pages. Choosing top scores from the main menu, or dying in a game, swaps
 * the activity's content for a WebViewScores loading a page under SERVER, and Back brings the game
 * back.
 */
package com.sellalio.android.DOK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.ViewGroup;

import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ScoresTest
{
	/**
	 * Every page URL asserted below is built on this base.
	 */
	static final String SERVER = "http://scores.example/other/games/dok/";

	static Object content(Play play)
	{
		// The content frame holds either main_layout or the score page as child 0, so this shows
		// which one is up.
		return ((ViewGroup) play.dok.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void topScoresShowInGameAndBackReturnsToMenu()
	{
		Play play = new Play(true);
		play.until(GameView.GAME_STATE_MENU0, 10000);
		// The main menu's item at 200,240 opens the top scores page.
		play.tap(200, 240);
		play.frame();
		WebViewScores page = (WebViewScores) content(play);
		assertEquals(SERVER + "showscr.php", shadowOf(page).getLastLoadedUrl());
		assertTrue(shadowOf(page).getJavascriptInterface("HTMLOUT") instanceof JavaScriptInterface);

		play.back();
		assertEquals(GameView.GAME_STATE_MENU0, play.view().current_game_state);
		assertSame(play.dok.main_layout, content(play));
		assertSame(play.view(), play.dok.main_layout.getChildAt(0));
	}

	@Test
	public void gameOverSendsScoreAndBackStartsAtMenu() throws Exception
	{
		Play play = new Play(true);
		play.enterGame();
		GameView game = play.view();
		MediaPlayer ingame = Sound.player;
		// Zero health ends the game on the next frame.
		Play.set(game, "PLAYER_HEALTH", 0);
		play.frame();
		try
		{
			// Timer.schedule throws IllegalStateException once the timer is cancelled, so reaching
			// fail means the update timer was still running.
			game.timer.schedule(new TimerTask() { public void run() {} }, 1);
			fail("update timer still running");
		}
		catch (IllegalStateException e)
		{
		}
		WebViewScores page = (WebViewScores) content(play);
		// The query carries level 1, experience 0 and ver 1.0.0.
		assertEquals(SERVER + "newscr.php?lvl=1&exp=0&ver=1.0.0", shadowOf(page).getLastLoadedUrl());

		play.back();
		// Back after game over builds a new GameView, which reaches the main menu within eight
		// frames; by then the in-game track has been released.
		assertNotSame(game, play.view());
		play.frames(8);
		assertEquals(GameView.GAME_STATE_MENU0, play.view().current_game_state);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(ingame).getState());
	}
}
