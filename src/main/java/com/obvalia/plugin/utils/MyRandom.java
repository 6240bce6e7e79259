/*
 * Makes six-digit random numbers, zero-padded: 42 becomes "000042".
 */
package com.obvalia.plugin.utils;

import java.util.Random;

public class MyRandom {

	/** 6 位交易流水号 */
	public static String getTransNum() {
		return String.format("%06d", new Random().nextInt(1000000));
	}
}
