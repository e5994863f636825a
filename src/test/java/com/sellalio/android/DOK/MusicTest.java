/*
 * Follows the shared Sound.player through the game's music: the menu's looping track, its
 * replacement when a game starts, and pause and resume as the window loses and regains focus.
 * Robolectric's MediaPlayer shadow reports which resource each player holds.
 */
package com.sellalio.android.DOK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class MusicTest
{
	static int track(Play play)
	{
		return shadowOf(Sound.player).getSourceResId();
	}

	@Test
	public void menuTrackLoopsThenGameTrackReplacesIt()
	{
		Play play = new Play(true);
		play.until(GameView.GAME_STATE_MENU0, 10000);
		MediaPlayer menu = Sound.player;
		assertEquals(R.raw.menu0, track(play));
		assertTrue(menu.isLooping() && menu.isPlaying());

		play.startGame();
		assertEquals(R.raw.ingame0, track(play));
		assertTrue(Sound.player.isPlaying());
		// The shadow enters END on release, so the menu player being in END shows that loadSound
		// released it.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(menu).getState());
	}

	@Test
	public void focusLossPausesMusicAndGame()
	{
		Play play = new Play(true);
		play.startGame();
		// Losing focus pauses the music and moves the game to MENU1; regaining focus starts the
		// music again.
		play.controller.windowFocusChanged(false);
		assertEquals(GameView.GAME_STATE_MENU1, play.view().current_game_state);
		assertFalse(Sound.player.isPlaying());

		play.controller.windowFocusChanged(true);
		assertTrue(Sound.player.isPlaying());
	}
}
