/*
 * Unit tests for the game's plain classes: the level table, bullet collision and lifetime, enemy
 * spawning and movement, menu hit tests and timing, frame animation and the bonus table.
 * Robolectric is needed only for Bitmap and Canvas. Each test builds its object bare and sets
 * fields directly, so the expected numbers follow from those inputs.
 */
package com.sellalio.android.DOK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest
{
	/**
	 * Blank 10x10 frames; only their count matters to the code under test.
	 */
	static Vector<Bitmap> images(int count)
	{
		Vector<Bitmap> images = new Vector<Bitmap>();
		for (int i = 0; i < count; i++)
		{
			images.add(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		}
		return images;
	}

	@Test
	public void levelTableKeepsValuesByIndex()
	{
		Levels table = new Levels();
		table.levels.add(new Level());
		table.levels.add(new Level());
		// Writes at existing indexes 0 and 1 stay with their level; level 0, never set, reads 0
		// min experience and no enemies.
		table.setMinExp(1, 4000);
		table.addEnemy(1, 2);
		table.addBonusId(0, 7);
		table.addBonusPercent(0, 30);
		assertEquals(4000, table.getMinExp(1));
		assertEquals(0, table.getMinExp(0));
		assertEquals(2, (int) table.getEnemies(1).elementAt(0));
		assertEquals(0, table.getEnemies(0).size());
		assertEquals(7, (int) table.getBonusIds(0).elementAt(0));
		assertEquals(30, (int) table.getBonusPercents(0).elementAt(0));

		// Out-of-range indexes 2 and -1 are ignored on write and read back as -1 or null, and the
		// table never grows.
		table.setMinExp(2, 9000);
		table.addEnemy(-1, 5);
		assertEquals(-1, table.getMinExp(2));
		assertNull(table.getEnemies(-1));
		assertNull(table.getBonusIds(2));
		assertNull(table.getBonusPercents(2));
		assertEquals(2, table.levels.size());
		assertEquals(1, table.getEnemies(1).size());
	}

	@Test
	public void bulletHitsAlongItsLineOnly()
	{
		Bullet b = new Bullet();
		// The line runs from 0,0 to 100,0. A point 10 off it hits with radius 15, while one 30 off
		// misses. Past the end, 105,0 hits with radius 10, but 130,5 misses with radius 15.
		b.setPrevPoint(0, 0);
		b.last_x = 100;
		b.last_y = 0;
		assertTrue(b.getCollisionLine(50, 10, 15, null));
		assertFalse(b.getCollisionLine(50, 30, 15, null));
		assertTrue(b.getCollisionLine(105, 0, 10, null));
		assertFalse(b.getCollisionLine(130, 5, 15, null));
		// getCollision checks only around the end point, 100,0: x 105 lies within 10 of it, while
		// 50 does not, even though 50 is on the line.
		assertTrue(b.getCollision(105, 0, 10));
		assertFalse(b.getCollision(50, 0, 10));

		// a line of no length hits only what holds its point
		b.last_x = 0;
		assertTrue(b.getCollisionLine(5, 0, 10, null));
		assertFalse(b.getCollisionLine(50, 0, 10, null));
	}

	/** Draws a bullet fired 50 ms ago from x, 600 on the 1280 px map, and tells if it died. */
	static boolean diesAfter50ms(int x, float theta)
	{
		Bullet b = new Bullet();
		b.setStartPoint(x, 600);
		b.setTheta(theta);
		b.setMapCoordinates(0, 0, 1280, 1280);
		b.setBulletGradientLength(20);
		b.speed = 1;
		b.start_time = System.currentTimeMillis() - 50;
		b.drawBullet(new Canvas(), images(1));
		return b.isDeath();
	}

	@Test
	public void bulletDiesWhenItsTrailLeavesTheMap()
	{
		// Starting from 600 the bullet stays on the map. From 1270 heading right (theta 0) and
		// from -40 heading left (theta pi), its trail is past an edge, so it dies.
		assertFalse(diesAfter50ms(600, 0));
		assertTrue(diesAfter50ms(1270, 0));
		assertTrue(diesAfter50ms(-40, (float) Math.PI));
	}

	@Test
	public void enemyScalesWithLevelAndSpawnsOutsideTheMap()
	{
		EnemyAI enemy = new EnemyAI();
		enemy.base_health = 10;
		enemy.base_speed = 50;
		enemy.base_strength = 3;
		enemy.level = 5;
		// With the map offset at -240,-400 and map_width 0, riseUp must set map_width to 1280. It
		// must also put each spawn 96 px outside one edge of the map, which the loop checks by
		// adding the offset back.
		enemy.map_left = -240;
		enemy.map_top = -400;
		enemy.map_width = 0;
		for (int i = 0; i < 50; i++)
		{
			enemy.riseUp();
			int x = enemy.getLeft() + 240;
			int y = enemy.getTop() + 400;
			assertTrue(x + "," + y, x == -96 || x == 1280 + 96 || y == -96 || y == 1280 + 96);
		}
		assertEquals(11, enemy.health);
		assertEquals(49, enemy.speed);
		assertEquals(13, enemy.strength);
		assertEquals(1280, enemy.map_width);
	}

	@Test
	public void enemyStepsTowardItsTarget()
	{
		EnemyAI enemy = new EnemyAI();
		// Even at speed 100000, one move is 3 px toward the target, and a second call made at once
		// adds nothing.
		enemy.speed = 100000;
		enemy.target_x = 1000;
		enemy.target_y = 0;
		enemy.makeMove();
		assertEquals(3, enemy.getLeft());
		assertEquals(0, enemy.getTop());
		enemy.makeMove();
		assertEquals(3, enemy.getLeft());

		EnemyAI diagonal = new EnemyAI();
		diagonal.target_x = 1000;
		diagonal.target_y = 1000;
		// On a diagonal the step is 2 px on each axis, about 2.8 px in length, close to the 3 px
		// straight step.
		diagonal.makeMove();
		assertEquals(2, diagonal.getLeft());
		assertEquals(2, diagonal.getTop());

		EnemyAI dead = new EnemyAI();
		// A dead enemy does not move.
		dead.death = true;
		dead.target_x = 1000;
		dead.makeMove();
		assertEquals(0, dead.getLeft());
	}

	@Test
	public void menuHitTestExcludesEdges()
	{
		MenuObj menu = new MenuObj();
		MenuElement first = new MenuElement();
		first.text = "first";
		first.pos.set(10, 10, 110, 60);
		MenuElement second = new MenuElement();
		second.text = "second";
		second.pos.set(50, 10, 150, 60);
		menu.elems.add(first);
		menu.elems.add(second);
		// Edges are exclusive, so x 10 on first's left edge and y 60 on the bottom both miss. In
		// the overlap, at 60,30, the earlier item wins.
		assertEquals("", menu.getElementFromPoint(10, 30));
		assertEquals("first", menu.getElementFromPoint(11, 30));
		assertEquals("first", menu.getElementFromPoint(60, 30));
		assertEquals("second", menu.getElementFromPoint(120, 30));
		assertEquals("", menu.getElementFromPoint(120, 60));
		// Only the item under the point is marked.
		menu.setPointerOnFromPoint(120, 30);
		assertFalse(first.pointer);
		assertTrue(second.pointer);
	}

	@Test
	public void menuSlidesInForItsEnterTime()
	{
		MenuObj menu = new MenuObj();
		assertTrue(menu.enterMenu());
		assertFalse(menu.exitMenu(0));
		// A new menu is still entering, and exitMenu(0) reports not done. Once its timer is 1001
		// ms old, entering is over.
		menu.timer = System.currentTimeMillis() - 1001;
		assertFalse(menu.enterMenu());
	}

	@Test
	public void animationStepsAndHoldsItsLastDyingFrame()
	{
		Vector<Bitmap> images = images(4);
		Canvas canvas = new Canvas();
		Animation anim = new Animation();
		// Frames 0 to 3 over 300 ms. Clearing last_time before each draw forces one step per call,
		// so walking gives 1, 2, 3 and wraps to 0, then 1.
		anim.walk.id_start = 0;
		anim.walk.id_end = 3;
		anim.walk.duration = 300;
		anim.state = Animation.STATE_WALK;
		int[] walked = new int[5];
		for (int i = 0; i < 5; i++)
		{
			anim.walk.last_time = 0;
			anim.drawCurrentState(canvas, images);
			walked[i] = anim.walk.last_id;
		}
		assertEquals("[1, 2, 3, 0, 1]", java.util.Arrays.toString(walked));
		// Without the reset, an immediate redraw keeps frame 1. Narrowing the range to the single
		// frame 2 jumps there at once.
		anim.drawCurrentState(canvas, images);
		assertEquals(1, anim.walk.last_id);
		anim.walk.id_start = 2;
		anim.walk.id_end = 2;
		anim.drawCurrentState(canvas, images);
		assertEquals(2, anim.walk.last_id);

		// Dying steps to frame 3 and holds there. death is set only on the forced step after the
		// last frame has been shown.
		anim.die.id_start = 0;
		anim.die.id_end = 3;
		anim.die.duration = 300;
		anim.state = Animation.STATE_DIE;
		for (int i = 0; i < 3; i++)
		{
			anim.die.last_time = 0;
			anim.drawCurrentState(canvas, images);
		}
		assertEquals(3, anim.die.last_id);
		assertFalse(anim.death);
		anim.die.last_time = 0;
		anim.drawCurrentState(canvas, images);
		assertEquals(3, anim.die.last_id);
		assertTrue(anim.death);
	}

	@Test
	public void monoAnimationStepsHoldsAndRestarts()
	{
		Vector<Bitmap> images = images(6);
		Canvas canvas = new Canvas();
		MonoAnimation anim = new MonoAnimation();
		anim.id_start = 2;
		anim.id_end = 3;
		anim.duration = 100000;
		anim.repeating = false;
		// A fresh last_time shows id_start. Forced steps then stop at id_end because repeating is
		// false, and passing true restarts at id_start.
		anim.last_time = System.currentTimeMillis();
		anim.drawCurrentState(canvas, images, false);
		assertEquals(2, anim.last_id);
		for (int i = 0; i < 3; i++)
		{
			anim.last_time = 0;
			anim.drawCurrentState(canvas, images, false);
		}
		assertEquals(3, anim.last_id);
		anim.last_time = System.currentTimeMillis();
		anim.drawCurrentState(canvas, images, true);
		assertEquals(2, anim.last_id);

		// with equal ids the whole duration makes one frame
		anim.id_end = 2;
		anim.repeating = true;
		anim.last_time = System.currentTimeMillis() - 50;
		anim.duration = 40;
		anim.drawCurrentState(canvas, images, false);
		assertEquals(2, anim.last_id);
	}

	@Test
	public void bonusObjectsCheckTheirIndex()
	{
		BonusObjects bonuses = new BonusObjects();
		// An empty table reads -1. addNew creates a bonus with a 7000 ms life, and writes to index
		// 1 or -1 are dropped and read back as -1.
		assertEquals(-1, bonuses.getLifeTime(0));
		bonuses.addNew();
		bonuses.setHealth(0, 50);
		bonuses.setHealth(1, 15);
		bonuses.setHealth(-1, 15);
		assertEquals(50, bonuses.getHealth(0));
		assertEquals(7000, bonuses.getLifeTime(0));
		assertEquals(-1, bonuses.getHealth(1));
		assertEquals(-1, bonuses.getWeaponId(-1));
		assertEquals(1, bonuses.size());
	}
}
