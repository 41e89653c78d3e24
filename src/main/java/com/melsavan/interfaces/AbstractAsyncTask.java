package com.melsavan.interfaces;

/** A billing-server task of the SDK; its result reaches a Callback on the main thread. */
public abstract class AbstractAsyncTask {
	public interface Callback {
		void onCallback(Object result);
	}
}
