/*
 * A projectile that flies in a straight line from a start point at angle theta; its position comes
 * each frame from the time since start, not from stepping. drawBullet works out the head position
 * into last_x and last_y and draws a fading trail of the bitmap. It also sets death once the trail
 * leaves the map bounds. The collision tests then use that head, either as a point against a
 * circle or, with setPrevPoint giving the earlier point, as a segment against a circle.
 */
package com.sellalio.android.DOK;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Vector;

public class Bullet{
	
	public int bullet_id;
	
	public float gradient_length;
	
	public long start_time;
	
	public int start_x, start_y;
	
	private int last_x_temp = 0;
	private int last_y_temp = 0;
	
	public int last_x = 0;
	public int last_y = 0;
	public int strength = 0;
	
	public boolean die_if_collided = true;
	
	public boolean death = false;
	
	/**
	 * Milliseconds per pixel of travel, so larger values are slower: with 10, the bullet is 50 px
	 * out 500 ms after start.
	 */
	public float speed = 10;
	
	public int map_w = 0, map_h = 0;
	public int map_x = 0, map_y = 0;
	
	public int map_h0 = 0, map_w0 = 0;
	public int map_x0 = 0, map_y0 = 0;
	
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	public float theta = 0;
	
	public void setTheta(float theta){
		this.theta = theta;
	}
	
	public void setBulletGradientLength(float length){
		this.gradient_length = length;
	}
	
	public void setBulletBitmap(int bitmap_id){
		this.bullet_id = bitmap_id;
	}
	
	public void setMapCoordinates(int x, int y, int w, int h){
		this.map_x = x;
		this.map_y = y;
		this.map_w = w;
		this.map_h = h;
	}
	
	public void setMapCoordinatesOffset(int x, int y, int w, int h){
		this.map_x0 = x;
		this.map_y0 = y;
		this.map_w0 = w;
		this.map_h0 = h;
	}
	
	public void setStartPoint(int x, int y){
		this.start_x = x;
		this.start_y = y;
	}
	
	/**
	 * Start of the segment that getCollisionLine tests; the caller must set it, since nothing in
	 * this class updates it.
	 */
	public void setPrevPoint(int x, int y){
		this.last_x_temp = x;
		this.last_y_temp = y;
	}

	public void start(){
		this.start_time = System.currentTimeMillis();
	}
	
	public void setDieIfCollided(boolean death){
		this.die_if_collided = death;
	}
	
	public boolean isDeath(){
		return this.death;
	}
	
	/**
	 * Point test only: true when the head lies inside the circle, with the distance truncated to
	 * int before comparing.
	 */
	public boolean getCollision(int circle_x, int circle_y, int circle_r){
		float dist = getDist(circle_x, circle_y, last_x, last_y);
		if((int) dist < circle_r){
			return true;
		}
		return false;
	}
	
	private boolean isCollidedLineCircle(	float lx1, 	float ly1,
											float lx2, 	float ly2,
											float cx, 	float cy,
											float cr){
		
		float line_lenght = getDist(lx1,ly1,lx2,ly2);
		float d1 = getDist(lx1,ly1,cx,cy);
		float d2 = getDist(lx2,ly2,cx,cy);
		
		float a = getDist(lx1,ly1,lx2,ly2); 
		float b = getDist(lx1,ly1,cx,cy);
		float c = getDist(lx2,ly2,cx,cy);
		// The law of cosines gives the angle at the first endpoint, and h is then the
		// perpendicular distance from the center to the line. If the endpoints coincide, a is
		// zero, theta is NaN, and only the endpoint tests can succeed.
		float theta = (float) Math.acos((a*a+b*b-c*c)/(2.0f*a*b));
		float h = (float) (b*Math.sin(theta));
		
		if (d1<cr) return true;
		if (d2<cr) return true;
		
		// Requiring both endpoint distances below the segment length keeps the perpendicular test
		// to centers alongside the segment rather than beyond an end.
		if (h<cr && d1<line_lenght && d2<line_lenght) return true;
		
		return false;
	}
	
	
	public boolean getCollisionLine(int circle_x, int circle_y, int circle_r, Canvas canv){
		
		// With a canvas, also draws the test: the target circle red on a hit and yellow otherwise,
		// the previous point green, and the head and segment blue.
		if (canv != null) {
			Paint djPaint = new Paint();
			
			
			if (isCollidedLineCircle(last_x_temp,last_y_temp,last_x,last_y,circle_x,circle_y,circle_r)) {
				djPaint.setARGB(255, 255, 0, 0);
			}else {
				djPaint.setARGB(255, 255, 255, 0);
			}
			
			canv.drawCircle(circle_x, circle_y, circle_r, djPaint);
			
			djPaint.setARGB(255, 0 ,255, 0);
			canv.drawCircle(last_x_temp,last_y_temp, 15, djPaint);
			djPaint.setARGB(255, 0 ,0, 255);			
			canv.drawCircle(last_x,last_y, 15, djPaint);
					
			canv.drawLine(last_x_temp, last_y_temp, last_x, last_y, djPaint);			
		}
		
		
		return isCollidedLineCircle(	last_x_temp,  last_y_temp,
										last_x,  last_y,
										circle_x, circle_y, circle_r );
		
		
	}
	
	public void drawBullet(Canvas canv, Vector<Bitmap> bullets){
		
		// The clock starts on the first draw if start was not called.
		if(this.start_time == 0){
			this.start();
		}
		
		long passed = System.currentTimeMillis() - start_time;
		
		float cos_theta = (float) Math.cos(theta);
		float sin_theta = (float) Math.sin(theta);
		
		float dist_x = passed / speed * cos_theta;
		float dist_y = passed / speed * sin_theta;
		
		// Only the head includes the map offset; the trail points and bounds checks below use
		// coordinates without it.
		this.last_x = (int) (map_x + (start_x + dist_x));
		this.last_y = (int) (map_y + (start_y + dist_y));
		
		float dist = this.getDist(this.start_x, this.start_y, start_x + dist_x, start_y + dist_y);
		float last_dist = dist - gradient_length;
		
		
		if(last_dist > 0){
			// only the last gradient_length pixels of the trail are drawn
			float i = last_dist;
			while(i < dist){
				canv.save();
				int item_x = (int) (this.start_x + i * cos_theta);
				int item_y = (int) (this.start_y + i * sin_theta);
				
				// With gradient_length 20 and dist 50, i runs from 30 to 49 and alpha climbs from
				// 0 to 242, brightest near the head.
				int transparency = (int) (255 / gradient_length * (i - last_dist));
				paint.setAlpha(transparency);
				canv.rotate((float) (theta * 180 / Math.PI),  map_x + item_x + bullets.elementAt(bullet_id).getWidth()/2, map_y + item_y + bullets.elementAt(bullet_id).getHeight()/2);
				canv.drawBitmap(bullets.elementAt(bullet_id), map_x + item_x, map_y + item_y, paint);
				canv.restore();
				
				i++;
				
				if(item_x > map_w || item_y > map_h){
					death = true;	
				}
				
				if(item_x < -50 || item_y < -50){
					death = true;
				}
			}
		}else{
			float i = 0;
			while(i < dist){
				canv.save();
				int item_x = (int) (start_x + i * cos_theta);
				int item_y = (int) (start_y + i * sin_theta);
				
				// Until the trail reaches full length it spans the whole path, fading from 0 at
				// the start point up toward 255.
				int transparency = (int) (255 / dist * i);
				
				paint.setAlpha(transparency);
				
				canv.rotate((float) (theta * 180 / Math.PI),  map_x + item_x + bullets.elementAt(bullet_id).getWidth()/2, map_y + item_y + bullets.elementAt(bullet_id).getHeight()/2);
				canv.drawBitmap(bullets.elementAt(bullet_id), map_x + item_x, map_y + item_y, paint);
				canv.restore();
				
				i++;
				
				if(item_x > map_w || item_y > map_h){
					death = true;	
				}
				
				if(item_x < -50 || item_y < -50){
					death = true;
				}
			}
		}
	}
	
	protected float getDist(float x1, float y1, float x2, float y2){
		return (float) Math.sqrt(Math.pow((x1 - x2), 2) + Math.pow((y1 - y2), 2));
	}
	
}
