/*
 * Steps through the bitmap indices id_start..id_end at left, top, moving one frame ahead once a
 * frame's share of duration has passed, then loops or holds on id_end. An optional overlay bitmap
 * is drawn on top. The frame and the overlay are each rotated about their own centre. The rotation
 * fields are in radians and the offsets in degrees.
 */
package com.sellalio.android.DOK;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Vector;

public class MonoAnimation
{	
	public int id_start = -1;
	public int id_end = -1;
	public int id_overlay = -1;
	public int duration = 0;
	public long last_time = 0;
	public int last_id = 0;
	public boolean repeating = true;
	public int left = 0;
	public int top = 0;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public float animation_rotation_offset = 0f;
	public float animation_rotation = 0f;
	public float overlay_rotation = 0f;
	public float overlay_rotation_offset = 0f;
	
	public int state = 0;

	public void drawOverlay(Canvas canvas, Vector<Bitmap> images)
	{
		if(id_overlay >= 0)
		{
			// Example: overlay_rotation 0 and an offset of 90 give theta = PI/2, which is turned
			// back into 90 degrees for Canvas.rotate.
			float theta = (float)(overlay_rotation + ((overlay_rotation_offset * Math.PI) / 180));
			int cx = images.elementAt(id_overlay).getWidth() / 2;
			int cy = images.elementAt(id_overlay).getHeight() / 2;
			canvas.save();
			canvas.rotate((float)(theta * 180 / Math.PI) , left + cx, top + cy);
			canvas.drawBitmap(images.elementAt(id_overlay), left, top, paint);
			canvas.restore();
		}
	}


	public void drawAnimation(Canvas canvas, Vector<Bitmap> images)
	{
		if(id_start >= 0)
		{
			// Example: duration 900 over frames 3..6 gives 900/3 = 300 ms per frame; a
			// single-frame range keeps the whole duration.
			long frame_time = duration;
			if(id_end - id_start != 0)
			{
				frame_time = duration / (id_end - id_start);
			}
			long passed = System.currentTimeMillis() - last_time;
			// Any out-of-range index, such as the 0 set by drawCurrentState, restarts the sequence
			// at id_start.
			if(last_id < id_start || last_id > id_end)
				last_id = id_start;
			// At most one frame is advanced per call, so a slow caller shows later frames instead
			// of skipping any.
			if(frame_time < passed)
			{
				last_id++;
				if(last_id > id_end && repeating == false)
				{
					last_id = id_end;
				}
				else if(last_id > id_end && repeating == true)
				{
					last_id = id_start;
				}
				last_time = System.currentTimeMillis();
			}
			float theta = (float)(animation_rotation + ((animation_rotation_offset * Math.PI) / 180));
			int cx = images.elementAt(last_id).getWidth() / 2;
			int cy = images.elementAt(last_id).getHeight() / 2;
			canvas.save();
			canvas.rotate((float)(theta * 180 / Math.PI) , left + cx, top + cy);
			canvas.drawBitmap(images.elementAt(last_id), left, top, paint);
			canvas.restore();
		}
	}
	/**
	 * Setting last_id to 0 makes drawAnimation restart at id_start in every case. last_time is
	 * kept, so the restarted sequence may advance past id_start on this same call.
	 */
	public void drawCurrentState(Canvas canvas, Vector<Bitmap> images, boolean start)
	{
		if(start)
			last_id = 0;
		drawAnimation(canvas,images);
		drawOverlay(canvas,images);
	}


}
