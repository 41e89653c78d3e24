/*
 * Holds four shared static strings, each "N/A" until assigned elsewhere.
 */
package com.solvefen.phoneupdate;

public class glInfos {
	public static String glVersions = "N/A";
	public static String glVendor   = "N/A";
	public static String glRender   = "N/A";
	public static String glExtention = "N/A";
}
