package com.melsavan.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.await;
import static testsupport.TestSupport.started;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.melsavan.channel.h5pay.WebViewDlg;
import com.melsavan.interfaces.bean.cashier.Cashier;
import com.melsavan.interfaces.confighelper.PreferencesHelper;
import com.melsavan.interfaces.network.HttpReqTask;
import com.melsavan.interfaces.network.protocol.schemas.Account_Schema;
import com.melsavan.interfaces.network.protocol.schemas.Paytype_Schema;
import com.melsavan.sdk.main.MelsaVanFactory;
import com.melsavan.ui.activity.normalpay.PayHubActivity;
import com.peldevik.gplay.rod.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.BillingServer;

/** What the screens' tests share: the billing-server stand-in and a game activity that starts the pay session. */
public abstract class ScreenTestBase {
	public static final String ORDER = "{\"appid\":\"10001\",\"waresid\":\"1\",\"cporderid\":\"cp-1\"}";

	protected BillingServer server;
	protected Activity game;
	/** What the merchant's result callback heard. */
	protected final List<String> results = new ArrayList<String>();
	protected final MelsaVanFactory.PayResultCallback callback = (code, sign, msg) -> results.add(code + "|" + sign + "|" + msg);

	@Before
	public void startServer() throws Exception {
		server = new BillingServer(0);
		HttpReqTask.getInstance().setServerUrl(server.url());
		game = Robolectric.buildActivity(Activity.class).setup().get();
		Cashier.instance().init();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	public static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The merchant's order placed from the game: the hub SDKMain starts, as it starts it. */
	protected Intent session() throws InterruptedException {
		MelsaVanFactory.startPay(game, ORDER, callback);
		return started(game);
	}

	protected PayHubActivity hub() throws InterruptedException {
		return open(PayHubActivity.class, session());
	}

	/** A country, currency and language saved as the user's choice (the country's name is its code), so the session skips Location. */
	public static void saveCountry(String country, String currency, String lang) {
		PreferencesHelper prefs = new PreferencesHelper(RuntimeEnvironment.getApplication());
		prefs.setCountry(country);
		prefs.setCurrency(currency);
		prefs.setLang(lang);
		prefs.setCountryLocName(country);
	}

	/** The pay types' descriptions, a group's marked with "*". */
	public static List<String> descs(List types) {
		List<String> descs = new ArrayList<String>();
		for (Object t : types)
			descs.add(((Paytype_Schema) t).PayTypeDesc + (((Paytype_Schema) t).isGroup ? "*" : ""));
		return descs;
	}

	/** The session's account now has this status and balance. */
	public static void account(String status, long balance) {
		Account_Schema account = new Account_Schema();
		account.UserType = status;
		account.Balance = balance;
		Cashier.instance().notifyAccountChanged(account);
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The rows a list shows. */
	public static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_pay_type_name)).getText().toString());
		return rows;
	}

	/** The first view under view that matches. */
	public static View find(View view, Predicate<View> match) {
		if (match.test(view))
			return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), match);
			if (found != null)
				return found;
		}
		return null;
	}

	/** The web view the dialog shows. */
	public static WebView webView(Dialog page) {
		return (WebView) find(page.getWindow().getDecorView(), v -> v instanceof WebView);
	}

	/** Points the session at a billing server that does not answer: the port of a closed socket. */
	public static void unreachableServer() throws IOException {
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		HttpReqTask.getInstance().setServerUrl("http://127.0.0.1:" + closed.getLocalPort() + "/");
	}

	/** Fetches the page the dialog's web view loaded from the stand-in and taps its link named text, as the web view would. */
	public static void tap(Dialog page, String text) throws Exception {
		WebView view = webView(page);
		String html;
		try (InputStream in = new URL(shadowOf(view).getLastLoadedUrl()).openStream()) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		Matcher link = Pattern.compile("href=\"([^\"]+)\">" + text + "<").matcher(html);
		assertTrue(html, link.find());
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link.group(1)));
		assertFalse(page.isShowing());
	}

	/** The pay page, once it shows. */
	public static Dialog payPage() {
		await(() -> ShadowDialog.getLatestDialog() instanceof WebViewDlg && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	/** As a user would: the hub the session started from the game, the pay type's row, then the pay page's link named link. */
	public static void payInCashier(Activity game, String payType, String link) throws Exception {
		PayHubActivity hub = open(PayHubActivity.class, started(game));
		View row = find(hub.getWindow().getDecorView(), v -> v instanceof TextView && payType.equals(((TextView) v).getText().toString()));
		while (!row.hasOnClickListeners())
			row = (View) row.getParent();
		row.performClick();
		tap(payPage(), link);
	}
}
