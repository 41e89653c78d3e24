/*
 * Robolectric tests of the floating dragon icon and its menu, which the SDK manager singleton adds
 * to the application's window manager, as windows() lists. The icon's click adds the menu as a
 * second window, and the menu's bind item closes both windows and starts the management centre on
 * a page chosen by an intent extra. Menus built directly with the window manager show how sign-in
 * state and app meta-data choose which items show. tearDown quits the game on the singleton, so
 * the next test starts without a shown icon or signed-in user.
 */
package com.peldevik.overseas.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.answerSignIn;
import static testsupport.TestSupport.windows;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.peldevik.overseas.sdk.CmgeSdkManager;
import com.peldevik.overseas.sdk.LoginResultData;
import com.peldevik.overseas.sdk.UserCallbackListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The floating dragon icon, its menu and the user-centre pages the menu opens. */
@RunWith(RobolectricTestRunner.class)
public class DragonControllerTest {
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Passed to menus that the tests build themselves rather than through the icon.
	 */
	final WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);

	@After
	public void tearDown() {
		CmgeSdkManager.getInstance().onGameQuit(app);
	}

	/**
	 * Both listener methods ignore the result, because the tests check the menu afterwards;
	 * answerSignIn waits for the sign-in screen that the launch starts.
	 */
	void signIn(String name) {
		CmgeSdkManager.getInstance().launchLoginActivity(app, new UserCallbackListener() {
			@Override
			public void onLoginSuccess(LoginResultData result) {
			}

			@Override
			public void onLoginFail(int errorCode, String errorDesc) {
			}
		});
		answerSignIn(name);
	}

	@Test
	public void iconOpensMenuWhoseItemOpensItsPage() {
		CmgeSdkManager.getInstance().showDragonController(app, 0, 300);
		CmgeSdkManager.getInstance().showDragonController(app, 0, 300);
		// A second show call does not add a second icon.
		assertEquals(1, windows().size());
		FloatControlView icon = (FloatControlView) windows().get(0);
		// The third argument, 300, becomes the window's y position.
		assertEquals(300, ((WindowManager.LayoutParams) icon.getLayoutParams()).y);

		icon.performClick();
		DragonMenuView menu = (DragonMenuView) windows().get(1);
		menu.bindItem.performClick();
		// The bind item removes the menu and the icon together.
		assertTrue(windows().isEmpty());
		Intent page = shadowOf(app).getNextStartedActivity();
		assertEquals(4, page.getIntExtra("mc_view_id", 0));
		// The flag is needed because the page is started from the application context, not from an
		// activity.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, page.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
		CmgeSdkManager.getInstance().showDragonController(app, 0, 300);
		CmgeSdkManager.getInstance().hideDragonController(app);
		// hideDragonController removes an icon that is showing.
		assertTrue(windows().isEmpty());

		// A centre built from that intent shows the bind page, so the page extra 4 selects it.
		ManagementCenterActivity centre = Robolectric.buildActivity(ManagementCenterActivity.class, page).setup().get();
		assertEquals("Bind your account", ((TextView) centre.findViewById(
				centre.getResources().getIdentifier("cmge_mc_page", "id", app.getPackageName()))).getText().toString());
	}

	@Test
	public void oneMenuShowsAtATime() {
		CmgeSdkManager.getInstance().showDragonController(app, 0, 300);
		FloatControlView icon = (FloatControlView) windows().get(0);
		icon.performClick();
		DragonMenuView other = new DragonMenuView(app, wm, null);
		other.showAt(0, 0);
		// While the icon's menu is open, showing another menu adds no window: the count stays at
		// the icon and one menu.
		assertEquals(2, windows().size());

		// a second click on the icon closes its menu; then another may show
		icon.performClick();
		assertEquals(1, windows().size());
		other.showAt(0, 0);
		assertEquals(other, windows().get(1));
		// Hidden so that this menu's window does not outlive the test.
		other.hide();
	}

	@Test
	public void bindItemShowsForGuestAndBbsItemForForumAddress() {
		DragonMenuView menu = new DragonMenuView(app, wm, null);
		assertEquals(View.VISIBLE, menu.bindItem.getVisibility());
		assertEquals(View.GONE, menu.bbsItem.getVisibility());

		signIn("ann");
		assertEquals(View.GONE, new DragonMenuView(app, wm, null).bindItem.getVisibility());
		signIn("");
		// Signing in with an empty name shows the bind item again, like a guest.
		assertEquals(View.VISIBLE, new DragonMenuView(app, wm, null).bindItem.getVisibility());

		Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData;
		// A blank forum address counts as none; measureMenu reads the meta-data again, so each
		// change is seen without a new menu.
		metaData.putString("cmge_bbs_url", " ");
		menu.measureMenu();
		assertEquals(View.GONE, menu.bbsItem.getVisibility());
		metaData.putString("cmge_bbs_url", "https://forum.invalid/");
		menu.measureMenu();
		assertEquals(View.VISIBLE, menu.bbsItem.getVisibility());
	}
}
