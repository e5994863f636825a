package com.sellalio.android.DOK;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;

public class MenuElement
{
	String text = "";
	Point text_offsets = new Point(0,0);
	/**
	 * -1 means no image, and only the text is drawn.
	 */
	int image_id = -1;
	int onimage_id = -1;
	Rect pos = new Rect();
	Rect onpos = new Rect();
	int fontsize = 32;
	int fontcolor = Color.BLUE;
	int onfontcolor = Color.BLUE;
	/**
	 * Set by touch position; when true, onpos, onimage_id (unless -1) and onfontcolor replace the
	 * normal values.
	 */
	public boolean pointer = false;


}
