/*
 * A plain record of one bonus pickup's settings, read and written through BonusObjects; most
 * fields start at -1, life_time at 7000 and frozen_timeout at 3000.
 */
package com.sellalio.android.DOK;


public class BonusObject {
	
	public long life_time = 7000;
	
	public int image_id = -1;
	
	public int player_image_id = -1;
	
	public int enemies_image_id = -1;
	
	public int weapon_id = -1;
	
	public int health = -1;
	
	public int strength = -1;
	
	public int speed = -1;
	
	public int time_tick_slowdown = -1;
	
	public int frozen = -1;
	
	public int frozen_timeout = 3000;
	
	public int bullets_id = -1;
	public int bullets_cnt = -1;
	
	public int bomb_id = -1;
	
	public int shield = -1;
	
	public int exp = -1;
	
	public int exp_bonus = -1;
	
	public int exp_bonus_timeout = -1;
	
	public int timeout = -1;

}
