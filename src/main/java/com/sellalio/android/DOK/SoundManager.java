/*
 * Loads effects into a SoundPool and plays them by slot; initSounds must run first, since it sizes
 * both the pool's stream limit and the slot table by count.
 */
package com.sellalio.android.DOK;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * Sound effects on a SoundPool, addressed by the index loadSounds gives them.
 */
public class SoundManager
{
	private Context context;
	SoundPool pool;
	private int[] sound_ids;

	public void initSounds(Context context, int count)
	{
		this.context = context;
		pool = new SoundPool(count, AudioManager.STREAM_MUSIC, 0);
		sound_ids = new int[count];
	}

	public void addSound(int index, int resId)
	{
		// The pool's own sound id is stored in the slot; an index outside 0 to count-1 throws.
		sound_ids[index] = pool.load(context, resId, 1);
	}

	public void playSound(int index)
	{
		pool.play(sound_ids[index], 1f, 1f, 1, 0, 1f);
	}
}
