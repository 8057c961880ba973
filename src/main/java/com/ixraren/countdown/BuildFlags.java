package com.ixraren.countdown;

/**
 * This class defines flags that can be changed between build time to change the
 * behaviour of the application.
 */
public final class BuildFlags {
	/**
	 * Compile-time constant, so blocks guarded by it are left out of the compiled code when it is
	 * false.
	 */
	public static final boolean DEBUG = false;
}
