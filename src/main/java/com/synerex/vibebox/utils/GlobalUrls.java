/*
 * Holds one static, non-final URL string that any code may reassign.
 */
package com.synerex.vibebox.utils;

public class GlobalUrls {
	public static String ServerUrl = "https://s3.amazonaws.com/apps-logo/JsonFiles/VibeBox.json";
}
