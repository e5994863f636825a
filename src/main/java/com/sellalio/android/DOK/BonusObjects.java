/*
 * Keeps bonus definitions in a vector and exposes each field through getters and setters that take
 * an index. Every accessor first runs check, so an index outside 0..size()-1 makes a setter do
 * nothing and a getter return -1. Objects are only ever appended, so an index stays valid once
 * added. Callers create an entry with addNew and then fill it through that index.
 */
package com.sellalio.android.DOK;

import java.util.Vector;


public class BonusObjects {
	
	/**
	 * An object's position in this vector is the obj_id that every accessor takes.
	 */
	Vector< BonusObject > objs = new Vector< BonusObject >();
	
	@SuppressWarnings("unused")
	void addNew() {
		BonusObject obj = new BonusObject();
		objs.add(obj);
	}
	
	@SuppressWarnings("unused")
	void addNew(BonusObject obj) {
		objs.add(obj);
	}
	
	@SuppressWarnings("unused")
	public void loadFromXml() {
		
	}
	
	/**
	 * Count of stored objects, which is also the id the next appended object will get.
	 */
	public int size() {
		return objs.size();
	}

	@SuppressWarnings("unused")
	public void setLifeTime(int obj_id, long time) {
		if (check( obj_id)) {
			objs.elementAt(obj_id).life_time = time;
		}
	}
	
	public long getLifeTime(int obj_id) {
		if (check( obj_id)) {
			return objs.elementAt(obj_id).life_time;
		}
		
		return -1;
	}

	@SuppressWarnings("unused")
	public void setImageId(int obj_id, int image_id) {
		if (check( obj_id)) {
			objs.elementAt(obj_id).image_id = image_id;
		}
	}
	
	/**
	 * Most fields default to -1, so a result of -1 cannot tell an unset field from an index out of
	 * range.
	 */
	public int getImageId(int obj_id) {
		if (check( obj_id)) {
			return objs.elementAt(obj_id).image_id;
		}
		
		return -1;
	}

	@SuppressWarnings("unused")
	public void setPlayerImageId(int obj_id, int player_image_id) {
		if (check( obj_id)) {
			objs.elementAt(obj_id).player_image_id = player_image_id;
		}
	}
	
	public int getPlayerImageId(int obj_id) {
		if (check( obj_id)) {
			return objs.elementAt(obj_id).player_image_id;
		}
		
		return -1;
	}

	@SuppressWarnings("unused")
	public void setEnemyImageId(int obj_id, int enemy_image_id) {
		if (check( obj_id)) {
			objs.elementAt(obj_id).enemies_image_id = enemy_image_id;
		}
	}
	
	public int getEnemyImageId(int obj_id) {
		if (check( obj_id)) {
			return objs.elementAt(obj_id).enemies_image_id;
		}
		
		return -1;
	}

	@SuppressWarnings("unused")
	public void setHealth(int obj_id, int health) {
		if (check( obj_id)) {
			objs.elementAt(obj_id).health = health;
		}
	}
	
	public int getHealth(int obj_id) {
		if (check( obj_id)) {
			return objs.elementAt(obj_id).health;
		}
		
		return -1;
	}

	@SuppressWarnings("unused")
	public void setWeaponId(int obj_id, int weapon_id) {
		if (check( obj_id)) {
			objs.elementAt(obj_id).weapon_id = weapon_id;
		}
	}
	
	public int getWeaponId(int obj_id) {
		if (check( obj_id)) {
			return objs.elementAt(obj_id).weapon_id;
		}
		
		return -1;
	}

	@SuppressWarnings("unused")
	public void setStrength(int obj_id, int strength) {
		if (check( obj_id)) {
			objs.elementAt(obj_id).strength = strength;
		}
	}
	
	public int getStrength(int obj_id) {
		if (check( obj_id)) {
			return objs.elementAt(obj_id).strength;
		}
		
		return -1;
	}

	@SuppressWarnings("unused")
	public void setSpeed(int obj_id, int speed) {
		if (check( obj_id)) {
			objs.elementAt(obj_id).speed = speed;
		}
	}
	
	public int getSpeed(int obj_id) {
		if (check( obj_id)) {
			return objs.elementAt(obj_id).speed;
		}
		
		return -1;
	}

	@SuppressWarnings("unused")
	public void setTimeTickSlowdown(int obj_id, int time_tick_slowdown) {
		if (check( obj_id)) {
			objs.elementAt(obj_id).time_tick_slowdown = time_tick_slowdown;
		}
	}
	
	public int getTimeTickSlowdown(int obj_id) {
		if (check( obj_id)) {
			return objs.elementAt(obj_id).time_tick_slowdown;
		}
		
		return -1;
	}

	@SuppressWarnings("unused")
	public void setFrozen(int obj_id, int frozen) {
		if (check( obj_id)) {
			objs.elementAt(obj_id).frozen = frozen;
		}
	}
	
	public int getFrozen(int obj_id) {
		if (check( obj_id)) {
			return objs.elementAt(obj_id).frozen;
		}
		
		return -1;
	}

	@SuppressWarnings("unused")
	public void setFrozenTimeout(int obj_id, int timeout) {
		if (check( obj_id)) {
			objs.elementAt(obj_id).frozen_timeout = timeout;
		}
	}
	
	/**
	 * This field defaults to 3000, so -1 here means a bad index unless -1 was stored.
	 */
	public int getFrozenTimeout(int obj_id) {
		if (check( obj_id)) {
			return objs.elementAt(obj_id).frozen_timeout;
		}
		
		return -1;
	}

	/**
	 * bullets_id and bullets_cnt are separate fields, each set by its own call; setting one leaves
	 * the other unchanged.
	 */
	@SuppressWarnings("unused")
	public void setBulletsId(int obj_id, int bullets_id) {
		if (check( obj_id)) {
			objs.elementAt(obj_id).bullets_id = bullets_id;
		}
	}
	
	public int getBulletsId(int obj_id) {
		if (check( obj_id)) {
			return objs.elementAt(obj_id).bullets_id;
		}
		
		return -1;
	}

	@SuppressWarnings("unused")
	public void setBulletsCnt(int obj_id, int bullets_cnt) {
		if (check( obj_id)) {
			objs.elementAt(obj_id).bullets_cnt = bullets_cnt;
		}
	}
	
	public int getBulletsCnt(int obj_id) {
		if (check( obj_id)) {
			return objs.elementAt(obj_id).bullets_cnt;
		}
		
		return -1;
	}

	@SuppressWarnings("unused")
	public void setBombId(int obj_id, int bomb_id) {
		if (check( obj_id)) {
			objs.elementAt(obj_id).bomb_id = bomb_id;
		}
	}
	
	public int getBombId(int obj_id) {
		if (check( obj_id)) {
			return objs.elementAt(obj_id).bomb_id;
		}
		
		return -1;
	}

	@SuppressWarnings("unused")
	public void setShield(int obj_id, int shield) {
		if (check( obj_id)) {
			objs.elementAt(obj_id).shield = shield;
		}
	}
	
	public int getShield(int obj_id) {
		if (check( obj_id)) {
			return objs.elementAt(obj_id).shield;
		}
		
		return -1;
	}

	@SuppressWarnings("unused")
	public void setExp(int obj_id, int exp) {
		if (check( obj_id)) {
			objs.elementAt(obj_id).exp = exp;
		}
	}
	
	public int getExp(int obj_id) {
		if (check( obj_id)) {
			return objs.elementAt(obj_id).exp;
		}
		
		return -1;
	}

	@SuppressWarnings("unused")
	public void setExpBonus(int obj_id, int exp_bonus) {
		if (check( obj_id)) {
			objs.elementAt(obj_id).exp_bonus = exp_bonus;
		}
	}
	
	public int getExpBonus(int obj_id) {
		if (check( obj_id)) {
			return objs.elementAt(obj_id).exp_bonus;
		}
		
		return -1;
	}

	@SuppressWarnings("unused")
	public void setExpBonusTimeout(int obj_id, int exp_bonus_timeout) {
		if (check( obj_id)) {
			objs.elementAt(obj_id).exp_bonus_timeout = exp_bonus_timeout;
		}
	}
	
	public int getExpBonusTimeout(int obj_id) {
		if (check( obj_id)) {
			return objs.elementAt(obj_id).exp_bonus_timeout;
		}
		
		return -1;
	}

	/**
	 * Bounds test shared by all accessors: with three objects, ids 0, 1 and 2 pass, while -1 and 3
	 * fail, so elementAt is never called with them.
	 */
	private boolean check(int obj_id) {
		if (obj_id >= 0 && obj_id < objs.size()) {
		
			return true;
		}
		
		return false;
	}

	@SuppressWarnings("unused")
	public void setTimeout(int obj_id, int timeout) {
		if (check( obj_id)) {
			objs.elementAt(obj_id).timeout = timeout;
		}
	}
	
	/**
	 * timeout is an int while life_time is a long, so only getLifeTime returns a long.
	 */
	public int getTimeout(int obj_id) {
		if (check( obj_id)) {
			return objs.elementAt(obj_id).timeout;
		}
		
		return -1;
	}
	
}
