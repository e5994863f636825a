/*
 * Prints a state only when it differs from the last one seen, starting from -1. The loop ends at
 * the main menu or after twenty seconds, and the menu items print either way.
 */
package com.sellalio.android.DOK;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * README's start command: launches DOK under Robolectric, plays through the intro in real time
 * and prints each game state it reaches, then the main menu's items. The plain test run leaves
 * it out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class StartDOK
{
	@Test
	public void run()
	{
		Play play = new Play(false);
		int state = -1;
		long end = System.currentTimeMillis() + 20000;
		while (state != GameView.GAME_STATE_MENU0 && System.currentTimeMillis() < end)
		{
			play.frame();
			if (play.view().current_game_state != state)
			{
				state = play.view().current_game_state;
				System.out.println("DOK state " + state);
			}
			// The 10 ms sleep lets the intro's wall-clock timing advance between frames.
			Play.pause(10);
		}
		for (MenuElement item : play.view().menu0.elems)
		{
			System.out.println("DOK menu: " + item.text);
		}
	}
}
