/*
 * Keeps a table of levels, reached by index, each holding a minimum experience value and lists of
 * bonus ids, bonus percents and enemy ids. Each accessor first passes the index through check, so
 * with an out-of-range index the setters and adders do nothing, getMinExp returns -1 and the list
 * getters return null. The list getters return the level's own Vector, so adding to it changes the
 * stored level.
 */
package com.sellalio.android.DOK;

import java.util.Vector;

public class Levels
{
	Vector<Level> levels = new Vector<Level>();
	public void setMinExp(int index, int val)
	{
		if(check(index))
			levels.elementAt(index).min_exp = val;
	}
	public int getMinExp(int index)
	{
		return (check(index))?levels.elementAt(index).min_exp:-1;
	}
	public void addBonusId(int index, int val)
	{
		if(check(index))
			levels.elementAt(index).bonus_ids.add(new Integer(val));
	}
	public Vector<Integer> getBonusIds(int index)
	{
		return (check(index))?levels.elementAt(index).bonus_ids:null;
	}
	public void addBonusPercent(int index, int val)
	{
		if(check(index))
			levels.elementAt(index).bonus_percents.add(new Integer(val));
	}
	public Vector<Integer> getBonusPercents(int index)
	{
		return (check(index))?levels.elementAt(index).bonus_percents:null;
	}
	public void addEnemy(int index, int val)
	{
		if(check(index))
			levels.elementAt(index).enemies.add(new Integer(val));
	}
	public Vector<Integer> getEnemies(int index)
	{
		return (check(index))?levels.elementAt(index).enemies:null;
	}
	/**
	 * True only for 0 <= index < size, so an empty table rejects every index, including 0.
	 */
	private boolean check(int index)
	{
		return ((index >= 0 && index < levels.size())?true:false);
	}

}
