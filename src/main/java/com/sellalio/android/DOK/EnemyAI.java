/*
 * An enemy sprite that scales its stats by level, spawns just outside a random map edge and walks
 * straight toward a target point. Its position is kept in map coordinates ex and ey and becomes a
 * screen position by adding map_left and map_top.
 */
package com.sellalio.android.DOK;

import java.util.Random;

public class EnemyAI  extends Animation{
	
	private static final long MIN_MOVE_INT = 50;
	private static final double MOVE_RANGE = 3;
	
	public int target_x, target_y;
	public int target_w, target_h;
	
	public int map_left, map_top;
	
	private int ex, ey;
	
	private int crect_x, crect_y;
	private int crect_w, crect_h;
	
	public int base_health;
	public int base_speed;
	public int base_strength;
	
	public int level;
	public long exp;
	
	public int health;
	
	public int speed;
	
	public int strength;
	public long bite_timeout;
	
	private final int max_speed = 10;
	private final double health_mult = 0.3;
	private final double speed_mult = 0.2; 
	private final double strength_mult = 2;
	private long time_for_movement;
	
	public int map_width = 1280, map_height = 1280;
	
	public boolean to_target = true;
	public long to_target_timer = 0;
	public long to_target_timeout = 0;
	
	public long lastbite_time = 0;
	
	public int sound_id;
	
	public void riseUp(){
		// With level 10 and base health 20, speed 40 and strength 5, this gives 23, 38 and 25;
		// speed is the delay in ms between steps, so it drops as the level rises.
		health = (int) (base_health + level * health_mult);
		
		speed = (int) (base_speed - level * speed_mult);
		
		strength = (int) (base_strength + level * strength_mult);
		
		Random r = new Random();
		
		if(map_width <= 0){
			map_width = 1280;
		}
		if(map_height <= 0){
			map_height = 1280;
		}
		
		// spawn just outside one of the map edges
		int x = r.nextInt(map_width);
		int y = r.nextInt(map_height);
		
		// On a 1280 map, x 900 and y 300 give x > y with y in the top half, so the enemy appears
		// at y = -96 and keeps x.
		if(x > y){
			if(y > map_height / 2){
				y = map_height + 96;
			}else{
				y = -96;
			}
		}else{
			if(x > map_width / 2){
				x = map_width + 96;
			}else{
				x = -96;
			}
		}

		ex = x;
		ey = y;

		setLeft(ex + map_left);
		setTop(ey + map_top);
	}
	
	private long last_move_time = 0;
	
	public void makeMove(){
		if( ! this.death){
			
			long time_int = System.currentTimeMillis() - last_move_time;
			if(time_int > speed){
				
				int x = ex;
				int cx = target_x - map_left;
				int y = ey;
				int cy = target_y - map_top;
				
				float theta = (float) Math.atan2(cy - y, cx - x);
				this.animation_rotation = theta;
				this.overlay_rotation = theta;
				
				
				// Each step moves at most 3 px, truncated per axis, so a 45 degree heading moves 2
				// px on each axis.
				int dx = (int) (Math.cos(animation_rotation) * MOVE_RANGE);
				int dy = (int) (Math.sin(animation_rotation) * MOVE_RANGE);
				
				ex += dx;
				ey += dy;
				
				setLeft(ex + map_left);
				setTop(ey + map_top);
				
				last_move_time = System.currentTimeMillis();
			}
		}
	}
	
	/**
	 * Call after map_left or map_top change so the screen position follows the scrolled map.
	 */
	public void updateLeftTop(){
		setLeft(ex + map_left);
		setTop(ey + map_top);
	}
	
	public boolean isCollided(int x, int y, int r){
		// Measures from the sprite's top-left corner, not its center.
		float d = getDist(x, y, getLeft(), getTop());
		if((int) d < this.collision_r + r){
			return true;
		}else{
			return false;
		}
	}
	
	protected float getDist(float x1, float y1, float x2, float y2){
		return (float) Math.sqrt(Math.pow((x1 - x2), 2) + Math.pow((y1 - y2), 2));
	}
	
}
