package com.facebook;

/**
 * Stand-in for the social network SDK's result callback of its dialogs.
 */
public interface FacebookCallback<RESULT>
{
	void onSuccess(RESULT result);

	void onCancel();

	void onError(FacebookException error);
}
