/*
 * A floating icon window placed at a screen position through the WindowManager. Each click on it
 * opens or closes a DragonMenuView window to its right. The menu field is the only toggle state:
 * null means closed. showAt adds the view and hide removes it, so hide belongs after showAt. hide
 * also closes an open menu first, so no menu window is left on screen without its icon.
 */
package com.peldevik.overseas.sdk.login;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * The floating dragon icon, added directly to the WindowManager. A click opens DragonMenuView
 * beside it, a second click closes it.
 */
public class FloatControlView extends ImageView implements View.OnClickListener {
	private WindowManager windowManager;
	/**
	 * Kept as a field because onClick reads the icon's x and y from it to place the menu.
	 */
	private WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
	private DragonMenuView menu;

	public FloatControlView(Context context, WindowManager windowManager) {
		super(context);
		this.windowManager = windowManager;
		setImageResource(ResUtil.getDrawableId(context, "cmge_float_icon"));
		setOnClickListener(this);
	}

	public void showAt(int x, int y) {
		wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// the same window type and flags as DragonMenuView
		wmParams.type = 2002;
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;
		wmParams.format = PixelFormat.RGBA_8888;
		wmParams.x = x;
		wmParams.y = y;
		windowManager.addView(this, wmParams);
	}

	public void hide() {
		removeMenu();
		// removeMenu runs first so that the menu's own window is taken away too, not just the
		// icon's.
		windowManager.removeView(this);
	}

	@Override
	public void onClick(View v) {
		if (menu != null) {
			removeMenu();
			return;
		}
		menu = new DragonMenuView(this, windowManager);
		// The menu sits flush against the icon's right edge: an icon at (100, 200) that is 64 px
		// wide puts the menu at (164, 200).
		menu.showAt(wmParams.x + getWidth(), wmParams.y);
	}

	public void removeMenu() {
		if (menu != null) {
			menu.hide();
			menu = null;
		}
	}
}
