/*
 * Draws a sprite in one of three states (stand, walk, die), each a StateAnim holding a frame
 * range, an optional overlay image and a position. The caller sets state and calls
 * drawCurrentState each frame with the image list. The chosen StateAnim advances its frame by
 * elapsed time, then draws the frame and the overlay, each rotated about its own center. The inner
 * class writes the outer w and h and reads the outer rotations and paint, so all three states
 * share them.
 */
package com.sellalio.android.DOK;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Vector;

public class Animation{
	
	public static final int STATE_STAND = 0;
	public static final int STATE_WALK = 1;
	public static final int STATE_DIE = 2;
	
	public StateAnim stand = new StateAnim();
	public StateAnim walk = new StateAnim();
	public StateAnim die = new StateAnim();
	
	/**
	 * Width and height of the last bitmap drawn by any state, overlay included.
	 */
	public int w, h;
	
	public float animation_rotation_offset = 0;
	public float animation_rotation = 0;
	
	public float overlay_rotation = 0;
	public float overlay_rotation_offset = 0;
	
	public int state = STATE_STAND;
	
	/**
	 * Radius that subclasses use for circle collision tests.
	 */
	public int collision_r = 15;
	
	public boolean death = false;
	
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	public void drawCurrentState(Canvas canv, Vector<Bitmap> images){
		switch(state){
			case STATE_STAND:
				stand.drawAnimation(canv, images);
				stand.drawOverlay(canv, images);
				break;
			case STATE_WALK:
				walk.drawAnimation(canv, images);
				walk.drawOverlay(canv, images);
				break;		
			case STATE_DIE:
				// Dying plays once and then holds on its last frame. The check runs before the
				// draw advances the frame, so death turns true on the call after id_end is first
				// shown.
				die.repeating = false;
				if(die.last_id >= die.id_end){
					death = true;
				}
				
				die.drawAnimation(canv, images);
				die.drawOverlay(canv, images);
				break;
			default:
				break;
		}
	}
	
	/**
	 * All three states get the same position, which is why getLeft and getTop can read it from
	 * stand alone.
	 */
	public void setLeft(int value){
		stand.left = value;
		walk.left = value;
		die.left = value;
	}
	
	public void setTop(int value){
		stand.top = value;
		walk.top = value;
		die.top = value;
	}
	
	public int getLeft(){
		return stand.left;
	}
	
	public int getTop(){
		return stand.top;
	}

	
	class StateAnim{
		/**
		 * Inclusive frame range, given as indices into the images vector; a negative id_start
		 * makes drawAnimation draw nothing.
		 */
		public int id_start = -1, id_end = -1;
		public int id_overlay = -1;
		
		public int duration = 0;
		
		public long last_time = 0;
		
		public int last_id = 0;
		
		public boolean repeating = true;
		
		public int left = 0;
		public int top = 0;
		
		public int SCREEN_WIDTH = 800, SCREEN_HEIGHT = 480;
		
		
		public void drawOverlay(Canvas canv, Vector<Bitmap> images){
			if(id_overlay >= 0){
				
				float theta = (float) (overlay_rotation + overlay_rotation_offset * Math.PI / 180);
				int cx = images.elementAt(id_overlay).getWidth() / 2;
				int cy = images.elementAt(id_overlay).getHeight() / 2;
				
				w = images.elementAt(id_overlay).getWidth();
				h = images.elementAt(id_overlay).getHeight();
				
				canv.save();
				canv.rotate((float) (theta * 180 / Math.PI), left + cx, top + cy);
				canv.drawBitmap(images.elementAt(id_overlay), left, top, paint);
				canv.restore();
				
			}
			
		}
	
		public void drawAnimation(Canvas canv, Vector<Bitmap> images){
			
			if(id_start >= 0){
				
				// For example, duration 1000 over ids 10..14 gives 1000/4 = 250 ms per frame. With
				// equal ids, the whole duration applies.
				long frame_time = duration / Math.max(1, id_end - id_start);
				long passed = System.currentTimeMillis() - last_time;
				
				// Entering a state whose range excludes the stored frame, such as the initial 0
				// with ids 10..14, restarts at id_start.
				if(last_id < id_start || last_id > id_end){
					last_id = id_start;
				}
				
				// At most one frame advances per call, however long the gap since the last change.
				if(frame_time < passed){
					last_id++;
					
					if(! repeating && last_id > id_end){
						last_id = id_end;
					}else if(last_id > id_end && repeating){
							last_id = id_start;
					}
					
					last_time = System.currentTimeMillis();
				}
				
				// Rotation is in radians and the offset is in degrees: offset 90 with rotation 0
				// gives theta = PI/2, drawn as a 90 degree turn about the image center.
				float theta = (float) (animation_rotation + animation_rotation_offset * Math.PI / 180);
				int cx = images.elementAt(last_id).getWidth() / 2;
				int cy = images.elementAt(last_id).getHeight() / 2;
				
				w = images.elementAt(last_id).getWidth();
				h = images.elementAt(last_id).getHeight();
				
				// only draw frames that are at least partly on screen
				if(left > (2 * cx + 10) * -1 && top > (2 * cy + 10) * -1 && left < SCREEN_WIDTH && top < SCREEN_HEIGHT){
					canv.save();
					canv.rotate((float) (theta * 180 / Math.PI), left + cx, top + cy);
					canv.drawBitmap(images.elementAt(last_id), left, top, paint);
					canv.restore();
				}
			}
		}
	}
	
	
}
