/*
 * Robolectric tests that play DOK through Play on an 800x480 landscape screen and read private
 * GameView fields by reflection. Most tests start a game with the update timer stopped, then drive
 * it with pad touches, single update steps and drawn frames. Helpers place enemies and dropped
 * bonuses in screen coordinates and convert them by the map's current offset, so positions follow
 * any scrolling. Checks that wait on the wall clock are bounded by deadlines.
 */
package com.sellalio.android.DOK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.SoundPool;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * At mdpi, w800dp-h480dp gives an 800x480 pixel screen, which every pad and menu coordinate below
 * assumes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GameTest
{
	// On the 800x480 screen: the player's top-left corner, the map's offset and the pads' centres.
	static final int MAN_LEFT = 352, MAN_TOP = 192;

	Play play;
	GameView view;

	/**
	 * Play.startGame leaves the timer cancelled, so the game advances only through play.step and
	 * play.frame.
	 */
	void startGame()
	{
		play = new Play(true);
		play.startGame();
		view = play.view();
	}

	/**
	 * Reads a private field by name and converts it through Number, so int and long fields read
	 * the same way.
	 */
	int value(String name) throws Exception
	{
		return ((Number) Play.get(view, name)).intValue();
	}

	Animation man()
	{
		return view.animation_objects.elementAt(GameView.PLAYER_ID);
	}

	/** Puts an enemy with its top-left corner at screen x, y. */
	EnemyAI enemyAt(int x, int y) throws Exception
	{
		// addEnemy appends, so lastElement is the enemy just made.
		view.addEnemy();
		EnemyAI enemy = view.enemy_objects.lastElement();
		// ex and ey are map coordinates, so the map offset is subtracted: with map_rect_left at
		// -240, screen x 470 becomes map x 710.
		Play.set(enemy, "ex", x - GameView.map_rect_left);
		Play.set(enemy, "ey", y - GameView.map_rect_top);
		enemy.updateLeftTop();
		return enemy;
	}

	/** Drops bonus id where the player stands, or elsewhere, dropped ms ago. */
	void drop(int id, int x, int y, long ms)
	{
		// ThrowenBonuses is an inner class, so it is created through the view.
		GameView.ThrowenBonuses bonus = view.new ThrowenBonuses();
		bonus.id = id;
		bonus.x = x - GameView.map_rect_left;
		bonus.y = y - GameView.map_rect_top;
		// Backdating stime ages the bonus; drop(0, 100, 100, 8000) relies on this to make a bonus
		// expire.
		bonus.stime = System.currentTimeMillis() - ms;
		view.bonus_obj.add(bonus);
	}

	void pickUp(int id)
	{
		// The drop lands 48 px right of and below the player's corner, and the following frame
		// lets the game collect it.
		drop(id, MAN_LEFT + 48, MAN_TOP + 48, 0);
		play.frame();
	}

	SoundPool sounds() throws Exception
	{
		// The pool's Robolectric shadow records which resources were played.
		return ((SoundManager) Play.get(view, "sounds")).pool;
	}

	/**
	 * Without pass_splash the intro runs in real time. The loop notes when current_id first
	 * reaches splash_end_id and waits up to ten seconds for the menu, and that frame must have
	 * stayed at least three seconds. The banner is hidden during the intro and shown at the menu.
	 */
	@Test
	public void introShowsSplashSlidesAndLogoThenMenu() throws Exception
	{
		play = new Play(false);
		view = play.view();
		play.frame();
		assertEquals(GameView.GAME_STATE_SPLASH, view.current_game_state);
		assertEquals(View.INVISIBLE, play.dok.adview.getVisibility());
		long logo = 0;
		long end = System.currentTimeMillis() + 10000;
		while (view.current_game_state == GameView.GAME_STATE_SPLASH && System.currentTimeMillis() < end)
		{
			play.frame();
			if (logo == 0 && view.current_id == value("splash_end_id"))
			{
				logo = System.currentTimeMillis();
			}
			Play.pause(5);
		}
		assertEquals(34, value("splash_studio_id"));
		assertTrue(logo > 0 && System.currentTimeMillis() - logo >= 3000);
		assertEquals(GameView.GAME_STATE_MENU0, view.current_game_state);
		assertEquals(View.VISIBLE, play.dok.adview.getVisibility());
	}

	@Test
	public void mainMenuHighlightsAndStartsSurvival()
	{
		play = new Play(true);
		view = play.view();
		play.until(GameView.GAME_STATE_MENU0, 10000);
		// Pressing down on the first item only marks it as under the pointer; nothing is chosen
		// yet.
		play.touch(MotionEvent.ACTION_DOWN, 200, 130);
		assertTrue(view.menu0.elems.elementAt(0).pointer);
		assertFalse(view.menu0.elems.elementAt(1).pointer);
		// an item with no image of its own under the pointer keeps its normal one
		view.menu0.elems.elementAt(0).onimage_id = -1;
		play.frame();
		// Releasing away from every item clears the mark and chooses nothing, so the game stays in
		// the main menu.
		play.touch(MotionEvent.ACTION_UP, 700, 40);
		play.frame();
		assertEquals(GameView.GAME_STATE_MENU0, view.current_game_state);
		assertFalse(view.menu0.elems.elementAt(0).pointer);
		// A full tap starts Survival, which passes through GAME_STATE_NEWGAME on its way to play.
		play.tap(200, 130);
		assertEquals(GameView.GAME_STATE_NEWGAME, view.current_game_state);
		play.until(GameView.GAME_STATE_PLAYING, 10000);
		// The timer is cancelled here because this test did not go through startGame.
		view.timer.cancel();
	}

	@Test
	public void movePadWalksPlayerThenScrollsMap()
	{
		startGame();
		int map_left = GameView.map_rect_left;
		// Holding the move pad sets the player's state to 1. After 60 ms, one step moves the
		// player 3 px right while the map stays put.
		play.touch(MotionEvent.ACTION_DOWN, 150, 368);
		assertEquals(1, man().state);
		Play.pause(60);
		play.step();
		assertEquals(MAN_LEFT + 3, man().getLeft());
		assertEquals(map_left, GameView.map_rect_left);

		// With the player at x 600, the player stays still and the map scrolls 3 px left instead.
		man().setLeft(600);
		Play.pause(60);
		play.step();
		assertEquals(600, man().getLeft());
		assertEquals(map_left - 3, GameView.map_rect_left);
		play.touch(MotionEvent.ACTION_UP, 150, 368);
		assertEquals(0, man().state);
	}

	@Test
	public void firePadShootsHitsAndKills() throws Exception
	{
		startGame();
		// Two steps with the fire pad held fire exactly one bullet, and its shot sound plays.
		play.touch(MotionEvent.ACTION_DOWN, 750, 368);
		play.step();
		play.step();
		play.touch(MotionEvent.ACTION_UP, 750, 368);
		assertEquals(1, view.bullet_object.size());
		assertTrue(shadowOf(sounds()).wasResourcePlayed(R.raw.shot0));

		// The shadow's description lists the draws made on the bitmap, so a changed description
		// shows that the hit marked the map.
		String map = shadowOf(GameView.map_bitmap).getDescription();
		// This enemy stands 118 px right of the player (470 - 352), on the same row as the
		// bullet's path.
		EnemyAI enemy = enemyAt(470, MAN_TOP);
		enemy.health = 100;
		Play.set(view, "player_strength_skill", 20);
		long end = System.currentTimeMillis() + 2000;
		while (enemy.health == 100 && System.currentTimeMillis() < end)
		{
			play.frame();
		}
		assertEquals(100 - 75 - 15, enemy.health);
		assertEquals(0, view.bullet_object.size());
		assertNotEquals(map, shadowOf(GameView.map_bitmap).getDescription());

		// Clearing fire_timeout lets a second shot fire at once. The loop that follows reuses the
		// same deadline, end, to wait for the death.
		Play.set(view, "fire_timeout", 0L);
		play.touch(MotionEvent.ACTION_DOWN, 750, 368);
		play.step();
		play.touch(MotionEvent.ACTION_UP, 750, 368);
		while (enemy.state != Animation.STATE_DIE && System.currentTimeMillis() < end)
		{
			play.frame();
		}
		assertEquals(2, enemy.state);
		assertEquals(enemy.exp, GameView.experience_points);
		// The hit sound depends on sound_id: 2 plays the spider's sound, any other value the
		// zombie's.
		assertTrue(shadowOf(sounds()).wasResourcePlayed(enemy.sound_id == 2 ? R.raw.spider1hit : R.raw.zombie1hit));
		assertEquals(1, view.bonus_obj.size());
		map = shadowOf(GameView.map_bitmap).getDescription();
		// The dead enemy must leave the list within three seconds, and the map changes again when
		// it goes.
		end = System.currentTimeMillis() + 3000;
		while (view.enemy_objects.contains(enemy) && System.currentTimeMillis() < end)
		{
			play.frame();
		}
		assertFalse(view.enemy_objects.contains(enemy));
		assertNotEquals(map, shadowOf(GameView.map_bitmap).getDescription());
	}

	@Test
	public void enemiesSpawnToCapApproachAndBite() throws Exception
	{
		startGame();
		// Resetting last_enemy_birth_time before each of 40 steps removes the spawn delay, so the
		// count stopping at 25 shows the cap.
		for (int i = 0; i < 40; i++)
		{
			Play.set(view, "last_enemy_birth_time", 0L);
			play.step();
		}
		assertEquals(15 + 10, view.enemy_objects.size());
		EnemyAI first = view.enemy_objects.firstElement();
		// keeps the chase: a re-roll of its target would let it wander off (19 in 100)
		first.to_target_timer = System.currentTimeMillis();
		first.to_target_timeout = 100000;
		// After 20 frames 15 ms apart, this enemy must be closer to the player than it started.
		float far = view.getDist(first.getLeft(), first.getTop(), MAN_LEFT, MAN_TOP);
		for (int i = 0; i < 20; i++)
		{
			play.frame();
			Play.pause(15);
		}
		assertTrue(view.getDist(first.getLeft(), first.getTop(), MAN_LEFT, MAN_TOP) < far);

		view.enemy_objects.clear();
		// An enemy on the player's corner bites within two frames: health drops by base_strength,
		// the device vibrates for 300 ms and show_blood_osd is set to 3000.
		EnemyAI enemy = enemyAt(MAN_LEFT, MAN_TOP);
		play.frame();
		play.frame();
		assertEquals(100 - enemy.base_strength, value("PLAYER_HEALTH"));
		Vibrator vibrator = (Vibrator) play.dok.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(300, shadowOf(vibrator).getMilliseconds());
		assertEquals(3000, view.show_blood_osd);

		// lastbite_time is set to now for pickUp's frame and cleared afterwards, so the bite falls
		// on the next frame, which the shield from bonus 4 must absorb.
		enemy.lastbite_time = System.currentTimeMillis();
		pickUp(4);
		enemy.lastbite_time = 0;
		play.frame();
		assertEquals(100 - enemy.base_strength, value("PLAYER_HEALTH"));

		// With the shield removed, the freeze from bonus 5 must likewise keep health unchanged.
		Play.set(view, "current_shield_id", -1);
		enemy.lastbite_time = System.currentTimeMillis();
		pickUp(5);
		enemy.lastbite_time = 0;
		play.frame();
		assertEquals(100 - enemy.base_strength, value("PLAYER_HEALTH"));
	}

	@Test
	public void bonusesDropAndAct() throws Exception
	{
		startGame();
		for (int i = 0; i < 3; i++)
		{
			view.throwNewBonus(100, 100);
		}
		assertEquals(2, view.bonus_obj.size());
		// Ids from 6 up are weapon bonuses; pickUp(6 + 3) below selects weapon 3.
		for (GameView.ThrowenBonuses bonus : view.bonus_obj)
		{
			assertTrue(bonus.id >= 6);
		}
		view.bonus_obj.clear();

		Play.set(view, "PLAYER_HEALTH", 90);
		// Bonus 0 heals: health goes from 90 to 100, and the bonus is used up.
		pickUp(0);
		assertEquals(100, value("PLAYER_HEALTH"));
		assertEquals(0, view.bonus_obj.size());

		// Picking up weapon 3 also puts its image over the player's standing sprite; the extra
		// frame lets that overlay update.
		pickUp(6 + 3);
		play.frame();
		assertEquals(3, value("weapon_index"));
		assertEquals(view.weapons.elementAt(3).image_id, man().stand.id_overlay);

		// random_ is replaced to pin the roll. Always 0 yields bonus 0, while 50 (taken modulo the
		// bound) yields no bonus at all.
		view.random_ = new Random() { public int nextInt(int bound) { return 0; } };
		view.throwNewBonus(100, 100);
		assertEquals(0, view.bonus_obj.elementAt(0).id);
		view.bonus_obj.clear();
		view.random_ = new Random() { public int nextInt(int bound) { return 50 % bound; } };
		view.throwNewBonus(100, 100);
		assertEquals(0, view.bonus_obj.size());

		pickUp(4);
		assertTrue(value("current_shield_id") > 0);
		pickUp(5);
		assertTrue((Boolean) Play.get(view, "frozen_enemies"));

		// Bonus 3 kills the enemy 200 px away (state 2) but not the one 400 px away (state 1). It
		// also shakes the screen and plays the nuke sound.
		EnemyAI near = enemyAt(MAN_LEFT - 200, MAN_TOP);
		EnemyAI away = enemyAt(MAN_LEFT + 400, MAN_TOP);
		pickUp(3);
		assertEquals(2, near.state);
		assertEquals(1, away.state);
		assertTrue((Boolean) Play.get(view, "shake_screen"));
		assertTrue(shadowOf(sounds()).wasResourcePlayed(R.raw.nuke0));

		// A bonus dropped 8000 ms ago is gone after the next frame.
		drop(0, 100, 100, 8000);
		play.frame();
		assertEquals(0, view.bonus_obj.size());
	}

	@Test
	public void experienceRaisesLevelAndBadgeOpensSkills() throws Exception
	{
		startGame();
		// 1001 experience reaches level 2 with one skill point; the game picks this up within two
		// frames. The tap at 650,20 then opens the skill screen.
		GameView.experience_points = 1001;
		play.frame();
		play.frame();
		assertEquals(2, value("CURRENT_LEVEL"));
		assertEquals(1, value("skill_points"));
		play.tap(650, 20);
		assertEquals(GameView.GAME_STATE_SKILLPOINTS, view.current_game_state);
	}

	@Test
	public void skillScreenSpendsPoints() throws Exception
	{
		startGame();
		// 9001 experience yields three skill points within three frames.
		GameView.experience_points = 9001;
		play.frames(3);
		assertEquals(3, value("skill_points"));
		play.tap(650, 20);
		play.frame();
		// Each row spends one point, raising speed and strength to 10 and player_luke_skill to 2.
		// With no points left, a fourth tap changes nothing, and Back resumes play.
		play.tap(200, 120);
		play.tap(200, 240);
		play.tap(200, 350);
		assertEquals(10, value("player_speed_skill"));
		assertEquals(10, value("player_strength_skill"));
		assertEquals(2, value("player_luke_skill"));
		assertEquals(0, value("skill_points"));
		play.tap(200, 120);
		assertEquals(10, value("player_speed_skill"));
		play.back();
		assertEquals(GameView.GAME_STATE_PLAYING, view.current_game_state);
	}

	@Test
	public void pauseMenuResumesAndStartsOver() throws Exception
	{
		startGame();
		// Back pauses into MENU1, whose item at 200,120 resumes the game.
		play.back();
		assertEquals(GameView.GAME_STATE_MENU1, view.current_game_state);
		play.frame();
		play.tap(200, 120);
		assertEquals(GameView.GAME_STATE_PLAYING, view.current_game_state);

		// The item at 200,240 starts over. Level and health must return to 1 and 100, and the
		// tables must hold 13 bonus templates and 7 weapons.
		Play.set(view, "PLAYER_HEALTH", 40);
		Play.set(view, "CURRENT_LEVEL", 3);
		play.back();
		play.frame();
		play.tap(200, 240);
		play.until(GameView.GAME_STATE_PLAYING, 10000);
		view.timer.cancel();
		assertEquals(1, value("CURRENT_LEVEL"));
		assertEquals(100, value("PLAYER_HEALTH"));
		assertEquals(13, view.bonus_temps.size());
		assertEquals(7, view.weapons.size());
	}

	@Test
	public void windowedSettingKeepsTitleOnNextStart()
	{
		play = new Play(true);
		// changeSetting writes to DOK.PREFS_NAME. The next activity reads it at launch, so turning
		// fullscreen off keeps the title bar.
		play.view().changeSetting("main_fullscreen", false);
		assertFalse(play.dok.getSharedPreferences(DOK.PREFS_NAME, 0).getBoolean("main_fullscreen", true));
		assertFalse(new Play(true).dok.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
	}
}
