/*
 * Test driver over a Robolectric ActivityController. The constructor builds and resumes DOK, and
 * frame runs queued main-thread work, then draws the whole window. until, enterGame and startGame
 * build on frame to reach a game state. step runs one update directly, so once the timer is
 * cancelled the test decides when the game advances. field, get and set reach private fields by
 * reflection.
 */
package com.sellalio.android.DOK;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Runs DOK as a device does: the main looper idled, frames drawn through the window into one
 * canvas, touches and keys dispatched to the activity. Robolectric is the host.
 */
class Play
{
	final ActivityController<DOK> controller;
	final DOK dok;
	final Canvas canvas = new Canvas();

	Play(boolean pass_splash)
	{
		// the host's part: every track it is asked for lasts a second
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// setup runs create, start and resume, so main_view exists by the next line.
		controller = Robolectric.buildActivity(DOK.class).setup();
		dok = controller.get();
		view().pass_splash = pass_splash;
	}

	GameView view()
	{
		return dok.main_view;
	}

	void frame()
	{
		// Queued main-looper work runs first, so the drawn frame reflects it.
		shadowOf(Looper.getMainLooper()).idle();
		dok.getWindow().getDecorView().draw(canvas);
	}

	void frames(int count)
	{
		for (int i = 0; i < count; i++)
		{
			frame();
		}
	}

	/** Draws frames in real time until the game reaches state, failing after ms. */
	void until(int state, long ms)
	{
		long end = System.currentTimeMillis() + ms;
		while (view().current_game_state != state)
		{
			// The deadline is checked before each frame; the 5 ms sleep lets wall-clock timing
			// move on between frames.
			if (System.currentTimeMillis() > end)
			{
				fail("state " + view().current_game_state + " instead of " + state);
			}
			frame();
			Play.pause(5);
		}
	}

	/** From the main menu, Survival starts a game. */
	void enterGame()
	{
		until(GameView.GAME_STATE_MENU0, 10000);
		tap(200, 130);
		until(GameView.GAME_STATE_PLAYING, 10000);
	}

	/** enterGame with the update timer stopped and the map emptied, so a test steps the game. */
	void startGame()
	{
		enterGame();
		view().timer.cancel();
		Play.pause(30);
		view().enemy_objects.clear();
		view().bonus_obj.clear();
		frame();
	}

	void step()
	{
		// updateGame is an inner task of GameView; calling run here performs one update on the
		// test thread.
		view().new updateGame().run();
	}

	/** Real time: the game runs on the wall clock, which Robolectric's SystemClock.sleep leaves alone. */
	static void pause(long ms)
	{
		try
		{
			Thread.sleep(ms);
		}
		catch (InterruptedException e)
		{
			throw new RuntimeException(e);
		}
	}

	void touch(int action, float x, float y)
	{
		// Down time, event time and meta state are 0. Dispatching through the activity routes the
		// touch as a real one would be.
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		dok.dispatchTouchEvent(event);
		event.recycle();
	}

	void tap(float x, float y)
	{
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	void back()
	{
		dok.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * Looks only in the class and its direct superclass; a field declared two levels up throws
	 * NoSuchFieldException.
	 */
	static Field field(Class<?> type, String name) throws Exception
	{
		Field f;
		try
		{
			f = type.getDeclaredField(name);
		}
		catch (NoSuchFieldException e)
		{
			f = type.getSuperclass().getDeclaredField(name);
		}
		f.setAccessible(true);
		return f;
	}

	static Object get(Object o, String name) throws Exception
	{
		return field(o.getClass(), name).get(o);
	}

	static void set(Object o, String name, Object value) throws Exception
	{
		field(o.getClass(), name).set(o, value);
	}
}
