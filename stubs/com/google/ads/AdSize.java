// Stand-in for the old ad SDK's AdSize: no registry serves that SDK, and an ad service is not rebuilt here.
package com.google.ads;

public class AdSize
{
	public static final AdSize BANNER = new AdSize();
}
