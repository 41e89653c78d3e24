/*
 * Builds the Base64 SHA-1 digest of each signing certificate the package manager reports for this
 * app, and joins them with single spaces.
 */
package com.peldevik.overseas.sdk.login.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.peldevik.overseas.sdk.common.util.LogUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class KeyHashHelper {
	/** The SHA-1 hashes (Base64) of the app's signing certificates, space-separated. */
	public static String getKeyHashes(Context context) {
		StringBuilder hashes = new StringBuilder();
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				// The JDK maps the algorithm name SHA to SHA-1.
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				// NO_WRAP keeps each hash on one line, so spaces are the only separators; the trim
				// at the end drops the last one.
				hashes.append(Base64.encodeToString(md.digest(), Base64.NO_WRAP)).append(' ');
			}
		} catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
			// On failure, whatever hashes were gathered are still returned, and the result is
			// empty when the package lookup itself failed.
			LogUtil.log("getKeyHashes: " + e);
		}
		return hashes.toString().trim();
	}
}
