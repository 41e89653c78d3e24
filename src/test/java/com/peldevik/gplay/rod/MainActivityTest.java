/*
 * Runs the game's main activity under Robolectric against two local servers: one serves the update
 * config and patch and collects reports, the other answers billing commands. setUp points the SDK
 * at the billing server and writes a verfile.ini that names the update server. launch then writes
 * the update config in the given mode plus a patch zip, starts the activity from the launcher
 * intent and, in any mode but 3, waits for the UnityPlayer view. Calls to the game's scripts are
 * read back from the Unity log tag, other effects from log tags, broadcasts and started intents.
 * tearDown destroys any controller still held, then stops both servers.
 */
package com.peldevik.gplay.rod;

import static com.melsavan.ui.ScreenTestBase.payInCashier;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.answerSignIn;
import static testsupport.TestSupport.await;
import static testsupport.TestSupport.clickUpdateOnNotice;
import static testsupport.TestSupport.dragonShows;
import static testsupport.TestSupport.idle;
import static testsupport.TestSupport.pointVerfileAt;
import static testsupport.TestSupport.read;
import static testsupport.TestSupport.supplyDevice;
import static testsupport.TestSupport.updateConfig;
import static testsupport.TestSupport.write;
import static testsupport.TestSupport.zip;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import com.belvalia.glsurfaceview.Android103Renderer;
import com.facebook.AccessToken;
import com.facebook.Profile;
import com.melsavan.interfaces.network.HttpReqTask;
import com.melsavan.sdk.main.MelsaVanFactory;
import com.solvefen.phoneupdate.PhoneUpdate;
import com.solvefen.phoneupdate.VerifyCRC;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushConfig;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.zip.CRC32;

import javax.microedition.khronos.opengles.GL10;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

import standin.BillingServer;
import standin.UpdateServer;

/** The game: MainActivity as the launcher starts it, and the calls the game's scripts make on it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Application app;
	private File root;
	private UpdateServer update;
	private BillingServer billing;
	private ActivityController<MainActivity> controller;

	@Before
	public void setUp() throws Exception
	{
		app = RuntimeEnvironment.getApplication();
		// The update server is built over a fresh temporary folder, so configs and patches from
		// one test do not reach the next.
		root = tmp.newFolder("server");
		update = new UpdateServer(root, 0);
		billing = new BillingServer(0);
		// From here on every SDK request goes to the billing server, and billing.commands records
		// each one.
		HttpReqTask.getInstance().setServerUrl(billing.url());
		// What a device supplies, and a verfile.ini that points at the update server.
		supplyDevice();
		// The extra field adds a crash report URL on the update server, which
		// uncaughtExceptionIsReported depends on.
		pointVerfileAt(update, ",\"reportuncaughtexceptionurl\":\"" + update.url() + "crash\"");
		// PhoneUpdate's static settings are set before each launch: first run, debug on and
		// analytics tracking on; a debug file can override them, as
		// deviceAndIntegrityCallsFollowTheirRules shows.
		PhoneUpdate.IsFirst = 1;
		PhoneUpdate.SetDebug(1);
		PhoneUpdate.EnableMTATrack(1);
	}

	@After
	public void tearDown()
	{
		// A test that has already destroyed the activity sets controller to null, so it is not
		// torn down twice.
		if (controller != null)
		{
			controller.pause().stop().destroy();
		}
		update.stop();
		billing.stop();
	}

	@Test
	public void startUpGoesThroughTheUpdateToTheEngineView() throws Exception
	{
		// The map key becomes this APK's CRC joined to 777, the value given to updateConfig, so
		// the installed APK matches and patch.zip is chosen; mode 3 stops at the update notice.
		MainActivity activity = launch("3", ",\"CRCPatchCRCMap\":[{\"%d-777\":\"patch.zip\"}]");
		clickUpdateOnNotice();
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The engine view replaces the content only after the update on the notice has been
		// accepted.
		await(() -> content.getChildAt(0) instanceof UnityPlayer);

		// The zip entry is extracted under GlobalDataPath with its folder path kept.
		assertEquals("patched level", read(new File(PhoneUpdate.GlobalDataPath, "data/level1.txt")));
		VerifyCRC list = new VerifyCRC();
		list.LoadFromFile(PhoneUpdate.GlobalDataPath + "down_android.dat");
		// down_android.dat afterwards records 777 as LastApkCRCDark.
		assertEquals(777, list.GetCRC32FromPackage("LastApkCRCDark"));
		await(() -> !update.reports.isEmpty());
		// The report arrives on the update server's /report path with a JSON body.
		assertTrue(update.reports.get(0).startsWith("/report\n{"));
	}

	@Test
	public void signInAnswersTheGameForOtherAndFacebookUsersAndFailures() throws Exception
	{
		MainActivity activity = launch("0", "");

		// Each sign-in starts the login flow, and answerSignIn answers it with a user name, or
		// with null for a failure.
		activity.OnlaunchLoginActivity();
		answerSignIn("player1");
		assertTrue(lastMessage().startsWith("__ManagersNotDestroy__.OnReceiveCMGELoginInfo({\"resultCode\":\"0\""));
		assertTrue(lastMessage().contains("\"userName\":\"player1\",") && lastMessage().contains("\"isFacebookUser\":\"0\""));
		// The message wraps JSON in OnReceiveCMGELoginInfo(...), so the text between the first '('
		// and the final character is parsed.
		JSONObject user = new JSONObject(lastMessage().substring(lastMessage().indexOf('(') + 1, lastMessage().length() - 1));
		assertTrue(user.getString("userId").length() > 1);
		assertTrue(user.getString("sign").contains(user.getString("userId")));

		// With a current access token and profile set, a FACEBOOK_ name is reported as a Facebook
		// user, and the token id and profile name fill the Facebook fields.
		AccessToken.setCurrentAccessToken(new AccessToken("fb42", new Date(System.currentTimeMillis() + 60000)));
		Profile.setCurrentProfile(new Profile("Ann Lee"));
		activity.OnlaunchLoginActivity();
		answerSignIn("FACEBOOK_42");
		assertTrue(lastMessage().contains("\"isFacebookUser\":\"1\",\"FacebookuserId\":\"fb42\",\"FacebookuserName\":\"Ann Lee\""));
		// A later ordinary name reports isFacebookUser 0, even though the token is still set.
		activity.OnlaunchLoginActivity();
		answerSignIn("player2");
		assertTrue(lastMessage().contains("\"isFacebookUser\":\"0\""));

		activity.OnlaunchLoginActivity();
		answerSignIn(null);
		// A null answer sends the failure call with the literal argument FAILED.
		assertEquals("__ManagersNotDestroy__.OnReceiveCMGELoginFailed(FAILED)", lastMessage());
	}

	@Test
	public void rechargeEndsUnpaidOrWithoutAFeePointIsRefusedOrTakesTheDefault() throws Exception
	{
		MainActivity activity = launch("0", "");

		// AsyncRecharge returns 1, and its pay info carries the fee point as waresid, the role id
		// as appuserid and the info text as cpprivateinfo, with cporderid starting with the server
		// and role ids.
		assertEquals(1, activity.AsyncRecharge("s1", "Server 1", "r1", "Role 1", "1", "Gems", "info", 6f, 60f));
		JSONObject payInfo = new JSONObject(MelsaVanFactory.mSDKMain.getStrPayInfo());
		assertEquals("10001|1|r1|info", payInfo.getString("appid") + "|" + payInfo.getString("waresid") + "|"
				+ payInfo.getString("appuserid") + "|" + payInfo.getString("cpprivateinfo"));
		assertTrue(payInfo.getString("cporderid").startsWith("s1-r1-"));
		payInCashier(activity, "Bank transfer", "Pay");
		await(() -> lastMessage().contains("OnReceiveCMGEPayInfo"));
		// the first pay locates the country, then the session's order ends in the billing server's query
		assertEquals(Arrays.asList("Location", "BegSession", "Order", "Query"), billing.commands);
		// An unpaid order reports statusCode 6100 and echoes the fee point back.
		assertEquals("__ManagersNotDestroy__.OnReceiveCMGEPayInfo({\"statusCode\":\"6100\",\"desc\":\"The order has not been paid.\",\"feePointId\":\"1\"})", lastMessage());
		// An empty fee point is refused with -2, and the game gets the same code with feePointId
		// 0.
		assertEquals(-2, activity.AsyncRecharge("s1", "Server 1", "r1", "Role 1", "", "Gems", "info", 6f, 60f));
		assertEquals("__ManagersNotDestroy__.OnReceiveCMGEPayInfo({\"statusCode\":\"-2\",\"desc\":\"feePointId invaild\",\"feePointId\":\"0\"})", lastMessage());

		// The order JSON starts with a byte order mark, which Recharge accepts; each case appends
		// its own fee point.
		String order = "\uFEFF{\"serverId\":\"s1\",\"serverName\":\"Server 1\",\"roleId\":\"r1\",\"roleName\":\"Role 1\",\"title\":\"Gems\",\"callBackInfo\":\"info\",\"feePointId\":";
		assertEquals(1, activity.Recharge(order + "\"2\"}"));
		payInCashier(activity, "Bank transfer", "Pay");
		await(() -> lastMessage().endsWith("\"feePointId\":\"2\"})"));
		assertTrue(lastMessage().contains("{\"statusCode\":\"6100\""));
		assertEquals(1, activity.Recharge(order + "\"\"}"));
		// An empty fee point in Recharge is not refused: it falls back to 12087844 and ends with
		// statusCode 1002, with no cashier step in between.
		await(() -> lastMessage().endsWith("\"feePointId\":\"12087844\"})"));
		assertTrue(lastMessage().contains("{\"statusCode\":\"1002\""));
		// JSON without the order fields returns -1.
		assertEquals(-1, activity.Recharge("{}"));
	}

	@Test
	public void pushShownBroadcastReachesTheActivityAndTheTokenIsKept() throws Exception
	{
		MainActivity activity = launch("0", "");
		// GetXGToken returns the token the push config holds.
		assertEquals(XGPushConfig.getToken(app), activity.GetXGToken());

		app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).setPackage(app.getPackageName())
				.putExtra(XGPushBaseReceiver.EXTRA_TYPE, XGPushBaseReceiver.TYPE_SHOWED).putExtra(XGPushBaseReceiver.EXTRA_TITLE, "News"));
		// idle runs the main looper so the receiver handles the broadcast.
		idle();

		Intent update = new Intent("com.peldevik.gplay.rod.activity.UPDATE_LISTVIEW");
		// A shown push notification is passed on as an UPDATE_LISTVIEW broadcast, and
		// MainActivity.MsgReceiver is the receiver registered for it.
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> update.getAction().equals(i.getAction())));
		assertTrue(shadowOf(app).getReceiversForIntent(update).get(0) instanceof MainActivity.MsgReceiver);
	}

	@Test
	public void deviceAndIntegrityCallsFollowTheirRules() throws Exception
	{
		// ReadDebugFile: log on, analytics off
		write(new File(Environment.getExternalStorageDirectory(), "Android/Data/debug.json"), "\uFEFF{\"ShowLog\":\"1\",\"ShowMta\":\"0\"}");
		MainActivity activity = launch("0", "");
		// The debug file, read despite its leading byte order mark, overrides setUp: ShowLog 1
		// turns debug on and ShowMta 0 turns tracking off.
		assertEquals(1, PhoneUpdate.IsDebug());
		assertEquals(0, PhoneUpdate.IsEnableMTATrack());

		ActivityManager.RunningAppProcessInfo cheat = new ActivityManager.RunningAppProcessInfo("com.cheat.tool", 42, null);
		List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<ActivityManager.RunningAppProcessInfo>();
		processes.add(cheat);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
		// The argument is a comma-separated list, and the answer is 1 when any name matches a
		// running process.
		assertEquals(1, activity.JavaIsDangerous("com.other,com.cheat.tool"));
		assertEquals(0, activity.JavaIsDangerous("com.other"));

		byte[] apk = Files.readAllBytes(new File(app.getPackageManager().getApplicationInfo(app.getPackageName(), 0).sourceDir).toPath());
		CRC32 crc = new CRC32();
		// The expected value is the CRC32 of the 100 bytes that start at offset 16 of the
		// installed APK.
		crc.update(apk, 16, 100);
		assertEquals(crc.getValue(), activity.JavaGetAPKCRCOffset("16,100"));
		// Fields after the first two are ignored.
		assertEquals(crc.getValue(), activity.JavaGetAPKCRCOffset("16,100,extra"));
		// A lone offset with no length gives 0.
		assertEquals(0, activity.JavaGetAPKCRCOffset("16"));
		// An offset equal to the file's length gives 0, since no bytes remain to read.
		assertEquals(0, activity.JavaGetAPKCRCOffset(apk.length + ",1"));
	}

	@Test
	public void glStringsReachTheHardwareReport() throws Exception
	{
		MainActivity activity = launch("0", "");
		// Every glGetString on this proxy answers "GL#" plus the requested constant, so each
		// string can be traced to the field it landed in.
		GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> "glGetString".equals(method.getName()) ? "GL#" + args[0] : null);
		new Android103Renderer(activity).onSurfaceCreated(gl, null);
		// onSurfaceCreated stores the GL_EXTENSIONS string on the activity.
		assertEquals("GL#" + GL10.GL_EXTENSIONS, activity.glExtention);

		update.reports.clear();
		// Reports are cleared first, so the first report after this call is the hardware report,
		// which carries the renderer string.
		PhoneUpdate.ReportHardwareInfo();
		await(() -> !update.reports.isEmpty());
		assertTrue(update.reports.get(0).contains("\"glRender\":\"GL#" + GL10.GL_RENDERER + "\""));
	}

	@Test
	public void facebookShareAndInviteReachTheirCallbacks() throws Exception
	{
		MainActivity activity = launch("0", "");
		// A full link shares and returns 1, while a link with no scheme ends in a
		// FacebookException logged by the error callback.
		assertEquals(1, activity.ShareToFacebook("https://game.test/news", "News", "Caption", "https://game.test/news.png", "Come"));
		assertTrue(lastLog("<Dark>").startsWith("doShare onSuccess="));
		activity.ShareToFacebook("game.test/news", "News", "Caption", "https://game.test/news.png", "Come");
		assertTrue(lastLog("<Dark>").startsWith("doShare onError=com.facebook.FacebookException"));
		// The activity logs the request code and result code of each activity result under the
		// Facebook tag.
		activity.onActivityResult(64206, Activity.RESULT_CANCELED, null);
		assertEquals("onActivityResult 64206 0", lastLog("Facebook"));
		activity.InviteFriendsToFB();
		assertEquals("InviteFriendsToFB...... onSuccess=========", lastLog("<Dark>"));
	}

	@Test
	public void deviceQueriesAnswerFromTheDevice() throws Exception
	{
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
		// Set before launch so every query below sees these values.
		phone.setDeviceId("356938035643809");
		phone.setNetworkOperator("51010");
		MainActivity activity = launch("0", "");

		// GetMobileIDInfo is empty until its lookup, which also yields an advertising id, has
		// finished, hence the wait.
		await(() -> !activity.GetMobileIDInfo().isEmpty());
		assertEquals("356938035643809", new JSONObject(activity.GetMobileIDInfo()).getString("DeviceID"));
		assertTrue(new JSONObject(activity.GetMobileIDInfo()).getString("AdvertisingId").length() > 0);
		assertEquals("356938035643809", activity.GetIMEI());
		assertEquals("51010", activity.GetNetworkOperator());
		ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED);
		// The type name is set on the NetworkInfo by reflection, and GetNetworkType reports it as
		// "WIFI".
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf(network).setActiveNetworkInfo(wifi);
		assertEquals("WIFI", activity.GetNetworkType());
		shadowOf(network).setActiveNetworkInfo(null);
		// With no active network the type is "N/A".
		assertEquals("N/A", activity.GetNetworkType());
		// In this build the channel id is the package name.
		assertEquals(app.getPackageName(), activity.getchannelid());
		assertTrue(activity.getTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

		activity.GetClipContent();
		idle();
		// After the looper runs, the game receives GetClipBackContentCMGE with an empty argument.
		assertEquals("__ManagersNotDestroy__.GetClipBackContentCMGE()", lastMessage());
		activity.OpenUrl("https://game.test/help");
		Intent view = shadowOf(activity).getNextStartedActivity();
		// OpenUrl starts an ACTION_VIEW intent whose data is the given address.
		assertEquals(Intent.ACTION_VIEW + " https://game.test/help", view.getAction() + " " + view.getData());
	}

	@Test
	public void analyticsEventsCarryTheGamesValues() throws Exception
	{
		MainActivity activity = launch("0", "");
		activity.MTAEvent_Track_Login("u1", "Hero", "w1", "10");
		assertTrue(lastLog("StatService").startsWith("onGameLogin {"));
		activity.MTAEvent_Track_Pay("u1", "Hero", "w1", "10", "Pay", "4.99", "330");
		// The pay event carries the amount and the gold count as given.
		assertTrue(lastLog("StatService").contains("amount=4.99") && lastLog("StatService").contains("getgold=330"));
		activity.Adjust_TrackEventWithPartner("evt1", "level", "10");
		// Partner parameters go as one key/value pair, and the callback parameters stay empty.
		assertEquals("trackEvent evt1 callback={} partner={level=10}", lastLog("Adjust"));
		activity.Adjust_Purchase(4.99f);
		// The float is widened to double, so the log shows 4.99f's double value rather than 4.99,
		// followed by USD.
		assertTrue(lastLog("Adjust").endsWith(" revenue=" + (double) 4.99f + " USD"));
		assertEquals(1, activity.RecordVaildUser());

		// Destroying the activity logs the logout for uid u1; controller is set to null so
		// tearDown skips it.
		controller.pause().stop().destroy();
		controller = null;
		assertTrue(ShadowLog.getLogsForTag("StatService").stream().anyMatch(item -> item.msg.startsWith("onGameLogout {") && item.msg.contains("uid=u1")));
	}

	@Test
	public void dragonControllerFollowsTheGamesChoice() throws Exception
	{
		MainActivity activity = launch("0", "");
		assertTrue(dragonShows());
		assertEquals(1, activity.HideDragonController());
		assertFalse(dragonShows());
		// Hiding survives a pause and resume; only ShowDragonController brings it back.
		controller.pause().resume();
		assertFalse(dragonShows());
		assertEquals(1, activity.ShowDragonController());
		assertTrue(dragonShows());
	}

	@Test
	public void uncaughtExceptionIsReported() throws Exception
	{
		launch("0", "");
		// Calling the default handler directly sends a crash report to the URL written into the
		// verfile.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
		assertTrue(update.reports.stream().anyMatch(report -> report.startsWith("/crash\n") && report.contains("IllegalStateException: boom")));
	}

	/** Starts MainActivity as the launcher would, with the update server's config in the given update mode. */
	private MainActivity launch(String mode, String extra) throws Exception
	{
		// extra is a format string: the installed APK's CRC fills any %d in it, and an extra
		// without one passes through unchanged.
		updateConfig(root, mode, 777,
				String.format(extra, VerifyCRC.GetCRC32Check(app.getPackageManager().getApplicationInfo(app.getPackageName(), 0).sourceDir)));
		// The patch zip sits in the 1.0.1 folder and holds a single entry.
		zip(new File(root, "1.0.1/patch.zip"), "data/level1.txt", "patched level");
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
		MainActivity activity = controller.get();
		// Mode 3 stops at the update notice, so only the other modes wait for the engine view
		// here.
		if (!"3".equals(mode))
		{
			ViewGroup content = activity.findViewById(android.R.id.content);
			await(() -> content.getChildAt(0) instanceof UnityPlayer);
		}
		return activity;
	}

	private static String lastMessage()
	{
		// Calls to the game's scripts are read from the Unity log tag.
		return lastLog("Unity");
	}

	private static String lastLog(String tag)
	{
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
		// A tag with no entries gives an empty string, so startsWith and contains checks fail
		// instead of throwing.
		return logs.isEmpty() ? "" : logs.get(logs.size() - 1).msg;
	}

}
