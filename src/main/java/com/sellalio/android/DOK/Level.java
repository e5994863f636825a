/*
 * Level data: enemy ids, bonus ids, bonus percentages and a minimum experience value.
 */
package com.sellalio.android.DOK;

import java.util.Vector;

public class Level {
	public Vector< Integer > enemies = new Vector< Integer >();
	
	public Vector< Integer > bonus_ids = new Vector< Integer >();
	
	public Vector< Integer > bonus_percents = new Vector< Integer >();
	
	public int min_exp;
	
}
