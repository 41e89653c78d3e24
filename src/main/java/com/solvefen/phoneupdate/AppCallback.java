package com.solvefen.phoneupdate;

import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The host activity of the update flow: its progress widgets, and OnDone once the game may start.
 */
public interface AppCallback
{
	void OnDone();

	void OnInitLayout();

	ProgressBar OnGetProgressBar();

	TextView OnGetTextView();

	TextView OnGetTextView1();

	TextView OnGetTextView2();
}
