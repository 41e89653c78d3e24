package com.melsavan.interfaces.callback;

import com.melsavan.interfaces.network.framwork.Response;

/** A sign-in's end: flag 0 signed in (rsp is the answer), 1 refused (rsp's header says why), 2 cancelled. */
public interface IAuthCallback {
	void onCallBack(int flag, Response rsp);

	void onDismiss();
}
