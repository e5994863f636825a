/*
 * Keeps one MediaPlayer in a static field that every Sound shares. init stores the context that
 * loadSound needs, and loadSound releases the current player before creating the next one.
 * playLooped, play and pause then act on whichever player is current.
 */
package com.sellalio.android.DOK;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * One music track on a MediaPlayer. loadSound replaces the track that was playing, also one
 * started by an earlier GameView, since the player is shared like GameView's static fields.
 */
public class Sound
{
	private Context context;
	static MediaPlayer player = null;

	public void init(Context context)
	{
		this.context = context;
	}

	public void loadSound(int resId)
	{
		if (player != null)
		{
			player.release();
		}
		player = MediaPlayer.create(context, resId);
	}

	public void playLooped()
	{
		// Call this only after loadSound; with no track loaded the player is still null here.
		player.setLooping(true);
		player.start();
	}

	/**
	 * Focus changes call play and pause before any track is loaded, so both do nothing then.
	 */
	public void play()
	{
		if (player != null)
		{
			player.start();
		}
	}

	public void pause()
	{
		if (player != null)
		{
			player.pause();
		}
	}
}
