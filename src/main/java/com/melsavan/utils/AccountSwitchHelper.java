package com.melsavan.utils;

/**
 * The screen an account switch runs in. The ID sign-in in this build has no screens of its own, so
 * a switch's answer has nothing to close.
 */
public class AccountSwitchHelper {
	public static void finish() {
	}
}
