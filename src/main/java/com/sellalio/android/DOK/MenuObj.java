/*
 * Draws a menu of MenuElements over an optional background bitmap, either at rest or sliding in
 * and out horizontally. enterMenu and exitMenu are meant to be called once per frame. The first
 * call stamps timer and sets the slide distance, and each later call offsets every element from
 * pos by that distance scaled by the time left or elapsed. enterMenu and exitMenu share the one
 * timer, so it must be back at 0 before a new transition, or the new one reuses the old start
 * time. Text is drawn through the GameView master, whose font size and colour are swapped in for
 * each string.
 */
package com.sellalio.android.DOK;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Vector;

public class MenuObj
{
	public GameView master = null;
	
	/**
	 * Both speeds are divisors in the slide formulas, so they must be nonzero.
	 */
	public int enterspeed = 1000;	//in milliseconds
	public int exitspeed = 1000;		//in milliseconds
	public Canvas canvas = null;

	/**
	 * Set to width + 300, so an element whose pos.left is at least 0 ends or starts beyond the
	 * right edge.
	 */
	private int initial_dist;
	/**
	 * Start time of the current enter or exit transition; 0 means it has not started.
	 */
	long timer = 0;

	public Paint paint_obj = null;
	public Vector<Bitmap> images = null;
	public int background_image_id = -1;
	public int height;
	public int width;
	
	Vector<MenuElement> elems = new Vector<MenuElement>();
	
	public boolean enterMenu()
	{
		if(timer == 0)
		{
			timer = System.currentTimeMillis();
			initial_dist = width + 300;
		}
		long lefttime = 0;
		// Example: with enterspeed 1000, 250 ms elapsed and width 480, lefttime is 750 and x is
		// pos.left + 780*750/1000 = pos.left + 585; x reaches pos.left as lefttime reaches 0.
		lefttime = enterspeed - (System.currentTimeMillis() - timer);
		// false signals that the entry is finished, and nothing is drawn on that call.
		if(lefttime < 0)
			return false;

		// Still returns true, so the clock keeps running even when nothing can be drawn.
		if(canvas == null || paint_obj == null)
			return true;
		if(images != null && background_image_id >= 0)
			canvas.drawBitmap(images.elementAt(background_image_id), 0, 0, paint_obj);
		for(int i = 0 ; i < elems.size() ; i++)
		{
			int x = 0;
			int y = 0;			
			x = (int) (elems.elementAt(i).pos.left + ((initial_dist*lefttime)/enterspeed));
			y = elems.elementAt(i).pos.top;
			renderElement(i, x, y);
		}
		return true;
	}

	public boolean exitMenu(int state )
	{
		if(canvas == null || paint_obj == null)
			return false;
		if(timer == 0)
		{
			timer = System.currentTimeMillis();
			initial_dist = width + 300;
		}
		if(images != null && background_image_id >= 0)
			canvas.drawBitmap(images.elementAt(background_image_id), 0, 0, paint_obj);
		long time = System.currentTimeMillis() - timer;
		for(int i = 0 ; i < elems.size() ; i++)
		{
			int x = 0;
			int y = 0;

			// Example: with exitspeed 1000, 500 ms elapsed and width 480, x is pos.left +
			// 780*500/1000 = pos.left + 390.
			x = (int) (elems.elementAt(i).pos.left + ((initial_dist*time)/exitspeed));
			y = elems.elementAt(i).pos.top;
			
			renderElement(i, x, y);
		}
		// The frame drawn once time passes exitspeed is still rendered before false is returned.
		return (time < exitspeed);
	}
	
	public void renderMenu()
	{
		
		if(canvas == null || paint_obj == null)
			return;
		
		if(images != null && background_image_id >= 0)
			canvas.drawBitmap(images.elementAt(background_image_id), 0, 0, paint_obj);

		for(int i = 0 ; i < elems.size() ; i++)
		{
			renderElement(i);
		}
	}
	
	
	/**
	 * At rest an element is placed at the top-left of onpos while its pointer flag is set,
	 * otherwise at pos.
	 */
	private void renderElement(int index)
	{
		if(canvas == null)
			return;
		
		int x = elems.elementAt(index).pos.left;
		int y = elems.elementAt(index).pos.top;
		if(elems.elementAt(index).pointer)
		{
			x = elems.elementAt(index).onpos.left;
			y = elems.elementAt(index).onpos.top;
		}
		else
		{
			x = elems.elementAt(index).pos.left;
			y = elems.elementAt(index).pos.top;
		}
		renderElement(index, x, y);
		
	}
	private void renderElement(int index, int x, int y)
	{
		if(canvas == null || paint_obj == null)
			return;

		int toffsetx = elems.elementAt(index).text_offsets.x;
		int toffsety = elems.elementAt(index).text_offsets.y;
		// Scales the bitmap to the element's rectangle: dividing x and y by the scale places the
		// scaled image at x, y. For example, a 100-pixel-wide bitmap in a 200-wide rect gives sx 2
		// and is drawn at x/2. The save and restore keep the scale off the text.
		if(elems.elementAt(index).image_id >= 0 && images != null)
		{
			canvas.save();
			int w = 0;
			int h = 0;
			int im_id = elems.elementAt(index).image_id;
			
			if(elems.elementAt(index).pointer)
			{
				w = elems.elementAt(index).onpos.width();
				h = elems.elementAt(index).onpos.height();
				if(elems.elementAt(index).onimage_id >= 0)
					im_id = elems.elementAt(index).onimage_id;
			}
			else
			{
				w = elems.elementAt(index).pos.width();
				h = elems.elementAt(index).pos.height();
				im_id = elems.elementAt(index).image_id;
			}
			float sx = (float)w / (float)images.elementAt(im_id).getWidth();
			float sy = (float)h / (float)images.elementAt(im_id).getHeight();


			canvas.scale(sx, sy);
			canvas.drawBitmap(images.elementAt(im_id) , x/sx, y/sy, paint_obj);
			canvas.restore();
		}
		
		if(elems.elementAt(index).pointer)
			drawFont(x+toffsetx, y+toffsety, elems.elementAt(index).text, elems.elementAt(index).fontsize, elems.elementAt(index).onfontcolor);
		else
			drawFont(x+toffsetx, y+toffsety, elems.elementAt(index).text, elems.elementAt(index).fontsize, elems.elementAt(index).fontcolor);
		
	}

	private void drawFont(int x, int y, String str, int size, int color)
	{
		// Reads the current size and colour from paint_font, sets FONT_SIZE and FONT_COLOR for
		// this one call, then writes the read values back.
		int size_temp = (int) master.paint_font.getTextSize();
		int color_temp = master.paint_font.getColor();
		master.FONT_SIZE = size;
		master.FONT_COLOR = color;
		master.drawFont(x, y, str);
		master.FONT_SIZE = size_temp;
		master.FONT_COLOR = color_temp;
	}	
	/**
	 * Hit-tests against pos only, never onpos, with strict bounds, so points on an edge miss. The
	 * first element in list order wins, and its text is returned; "" means no hit.
	 */
	public String getElementFromPoint(float x, float y)
	{
		for(int i = 0 ; i < elems.size() ; i++)
		{
			int ex = elems.elementAt(i).pos.left;
			int ey = elems.elementAt(i).pos.top;
			int ew = elems.elementAt(i).pos.width();
			int eh = elems.elementAt(i).pos.height();
			if(x > ex && x < ex + ew && y > ey && y < ey + eh)
				return elems.elementAt(i).text;
		}
		return "";
	}
	/**
	 * Every element is updated, so all flags clear when the point hits nothing, and overlapping
	 * rectangles can be flagged at the same time.
	 */
	public void setPointerOnFromPoint(float x, float y)
	{
		for(int i = 0 ; i < elems.size() ; i++)
		{
			int ex = elems.elementAt(i).pos.left;
			int ey = elems.elementAt(i).pos.top;
			int ew = elems.elementAt(i).pos.width();
			int eh = elems.elementAt(i).pos.height();
			if(x > ex && x < ex + ew && y > ey && y < ey + eh)
			{
				elems.elementAt(i).pointer = true;
			}
			else
				elems.elementAt(i).pointer = false;
		}
	}
}
