package com.adjust.sdk;

/**
 * Stand-in for the attribution SDK's listener of attribution changes.
 */
public interface OnAttributionChangedListener
{
	void onAttributionChanged(AdjustAttribution attribution);
}
