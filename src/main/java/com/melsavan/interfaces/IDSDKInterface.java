/*
 * Declares the sign-in service's calls: sign-in and registration report through an IAuthCallback,
 * and clearUserDC takes only the activity.
 */
package com.melsavan.interfaces;

import android.app.Activity;

import com.melsavan.interfaces.bean.LoginEntity;
import com.melsavan.interfaces.callback.IAuthCallback;

/** A sign-in service of the pay SDK. */
public interface IDSDKInterface {
	void userAuth(Activity activity, LoginEntity loginE, IAuthCallback callback);

	void userRegister(Activity activity, LoginEntity loginE, IAuthCallback callback);

	void clearUserDC(Activity activity);
}
