package com.cyvenix.public_class;

import android.util.Base64;

public class BASE64Encoder {
	/**
	 * Standard Base64 of the bytes, with no line breaks; null stays null.
	 */
	public static String encode(byte[] aData) {
		if (aData == null) {
			return null;
		}
		// NO_WRAP keeps the result on one line; without it a line break would follow every 76
		// output characters.
		return Base64.encodeToString(aData, Base64.NO_WRAP);
	}
}
