// Stand-in for the operator music SDK's small utilities.
package com.cmsc.cmmusic.init;

import java.util.Random;

public class Utils {
	private static final Random RANDOM = new Random();

	/** A string of the given number of random digits. */
	public static String getRandomInt(int digits) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < digits; i++) {
			sb.append(RANDOM.nextInt(10));
		}
		return sb.toString();
	}
}
