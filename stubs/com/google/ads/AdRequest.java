// Stand-in for the old ad SDK's AdRequest: it only keeps the keywords and the testing flag it is given.
package com.google.ads;

import java.util.Vector;

public class AdRequest
{
	public Vector<String> keywords = new Vector<String>();
	public boolean testing;

	public void addKeyword(String keyword)
	{
		keywords.add(keyword);
	}

	public void setTesting(boolean testing)
	{
		this.testing = testing;
	}
}
