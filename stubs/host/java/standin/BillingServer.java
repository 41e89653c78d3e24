package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the payment SDK's billing server: a local HTTP server answering the JSON protocol
 * of com.melsavan.interfaces.network.HttpReqTask (one POST per request, "CmdID" names it):
 * Location, BegSession, Order, Query, ModifyPwd and the sign-in service's Login and Register, from
 * the catalogue stubs/host/resources/standin/billing.json. An order's pay page (GET /pay) links
 * its result (cmd=_cpay_result, res=succ or res=cancel); the session names the cashier's ad
 * image (adInfo), served beside the catalogue. It answers every order unpaid; only a
 * test may set {@link #paid}, and a paid charge then adds the coins its price buys to the wallet.
 */
public class BillingServer
{
	/** Answer order queries as paid. For tests only. */
	public volatile boolean paid;
	/** The commands received, in order. */
	public final List<String> commands = Collections.synchronizedList(new ArrayList<String>());

	static final String PWD_KEY = "melsavan.pwd.key";
	private final JSONObject catalogue;
	private final HttpServer server;
	private final AtomicInteger ids = new AtomicInteger(1000);
	private String token = "";
	private String password;
	/** The last order placed and not queried since: a new order that does not pass it (IgnoreLast 0) is refused with 6111. */
	private String openOrder = "";
	/** The session's currency, and the coins each charge order adds to the wallet once it is paid. */
	private String currency = "";
	private final Map<String, Long> charges = new ConcurrentHashMap<String, Long>();

	public BillingServer(int port) throws IOException, JSONException
	{
		File file = new File(System.getProperty("basedir", "."), "stubs/host/resources/standin/billing.json");
		catalogue = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		password = catalogue.getString("password");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String url()
	{
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop()
	{
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		if (exchange.getRequestURI().getPath().equals("/pay"))
		{
			payPage(exchange);
			return;
		}
		if (exchange.getRequestURI().getPath().equals("/" + catalogue.optString("adInfo")))
		{
			adImage(exchange);
			return;
		}
		byte[] body;
		int status = 200;
		try
		{
			JSONObject req = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			String cmd = req.getString("CmdID");
			commands.add(cmd);
			JSONObject rsp = answer(cmd, req);
			rsp.put("CmdID", cmd);
			if (!rsp.has("RetCode"))
				rsp.put("RetCode", 0);
			body = rsp.toString().getBytes(StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			status = 400;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		UpdateServer.send(exchange, status, body);
	}

	private JSONObject answer(String cmd, JSONObject req) throws Exception
	{
		switch (cmd)
		{
		case "Location":
			return new JSONObject()
					.put("locCountryCode", new JSONArray().put(catalogue.getString("locCountry")).toString())
					.put("countrys", catalogue.getJSONArray("countries"))
					.put("lastModifed", catalogue.getLong("lastModified"));
		case "BegSession":
			return session(req);
		case "Order":
			return order(req);
		case "Query":
			if (req.optString("OrderID").equals(openOrder))
				openOrder = "";
			if (!paid)
				return error(6100, "The order has not been paid.");
			Long coins = charges.remove(req.optString("OrderID"));
			JSONObject account = catalogue.getJSONObject("account");
			if (coins != null)
				account.put("Balance", account.getLong("Balance") + coins);
			return new JSONObject().put("AccountInfo", account)
					.put("ViewInfo", catalogue.getJSONObject("view"))
					.put("AppRespSign", "signed:" + req.optString("OrderID"))
					.put("NotifyUrl", new JSONArray());
		case "ModifyPwd":
			if (!token.equals(req.optString("Token")) || !password.equals(decrypt(req.getString("OldPwd"))))
				return error(1010, "The old password is wrong.");
			password = decrypt(req.getString("NewPwd"));
			return new JSONObject().put("AccountInfo", catalogue.getJSONObject("account"));
		case "Login":
		case "Register":
			return signIn(cmd, req);
		default:
			throw new IllegalArgumentException("unknown command " + cmd);
		}
	}

	/** The wares of the order's appid and waresid, priced in the asked currency and in the wallet's unit. */
	private JSONObject session(JSONObject req) throws JSONException
	{
		JSONObject order = new JSONObject(req.getString("CpOrder"));
		JSONObject app = catalogue.getJSONObject("apps").optJSONObject(order.optString("appid"));
		JSONObject wares = app == null ? null : app.getJSONObject("wares").optJSONObject(order.optString("waresid"));
		if (wares == null)
			return error(1002, "Unknown wares.");
		String currency = req.optString("Currency");
		String unit = catalogue.getJSONObject("clientCfg").getString("Unit");
		JSONObject rate = rate(currency);
		if (rate == null)
			return error(1003, "Currency not supported.");
		this.currency = currency;
		BigDecimal price = new BigDecimal(wares.getString("Price"));
		String inCurrency = convert(price, rate);
		String inUnit = convert(price, rate(unit));
		String transId = req.optString("TransID");
		if (transId.isEmpty())
			transId = "T" + ids.incrementAndGet();
		token = "tok" + ids.incrementAndGet();
		JSONObject orderInfo = new JSONObject()
				.put("TransID", transId)
				.put("WaresName", wares.getString("WaresName"))
				.put("AppName", app.getString("AppName"))
				.put("FeeInfoList", new JSONArray()
						.put(new JSONObject().put("PayType", 0).put("Price", inCurrency).put("feeTip", inCurrency + " " + currency))
						.put(new JSONObject().put("PayType", 3000).put("Price", inUnit).put("feeTip", inUnit + " " + unit)))
				.put("PayTypeList", catalogue.getJSONArray("payTypes"));
		JSONObject rsp = new JSONObject()
				.put("OrderInfo", orderInfo)
				.put("exRateList", catalogue.getJSONArray("rates"))
				.put("cardsList", catalogue.getJSONArray("cards"))
				.put("AccountInfo", catalogue.getJSONObject("account"))
				.put("userInfo", new JSONObject().put("loginName", catalogue.getJSONObject("account").getString("LoginName")).put("token", token))
				.put("viewInfo", catalogue.getJSONObject("view"))
				.put("adInfo", url() + catalogue.getString("adInfo"))
				.put("RechrTypeList", catalogue.getJSONArray("rechargeTypes"))
				.put("RechrGroupList", catalogue.getJSONArray("rechargeGroups"));
		JSONObject cfg = catalogue.getJSONObject("clientCfg");
		if (!cfg.getString("CfgVersion").equals(req.optString("CfgVersion")))
			rsp.put("clientCfg", cfg);
		return rsp;
	}

	/**
	 * A new order and its pay page; the wallet (pay type 3000) refuses a price above its balance, and
	 * an order that does not pass an earlier open one is refused with 6111 and that order's id.
	 */
	private JSONObject order(JSONObject req) throws JSONException
	{
		long balance = catalogue.getJSONObject("account").getLong("Balance");
		if (req.getInt("PayType") == 3000 && new BigDecimal(req.getString("Price")).compareTo(BigDecimal.valueOf(balance)) > 0)
			return error(6601, "Not enough coins in the wallet.");
		if (req.optInt("IgnoreLast") == 0 && !openOrder.isEmpty())
			return error(6111, "An earlier order is still open.").put("OrderInfo", new JSONObject().put("OrderID", openOrder).put("payChannel", "h5"));
		String orderId = "O" + ids.incrementAndGet();
		openOrder = orderId;
		if (req.optBoolean("IsCharge"))
			charges.put(orderId, coins(req));
		JSONObject payParam = new JSONObject().put("url", url() + "pay?OrderID=" + orderId).put("type", "GET")
				.put("charset", "UTF-8").put("params", new JSONObject().put("OrderID", orderId));
		return new JSONObject()
				.put("OrderInfo", new JSONObject().put("OrderID", orderId).put("payChannel", "h5").put("PayParam", payParam.toString()))
				.put("ViewInfo", catalogue.getJSONObject("view"));
	}

	/** The cashier's ad image, the file the catalogue's adInfo names beside the catalogue. */
	private void adImage(HttpExchange exchange) throws IOException
	{
		File file = new File(System.getProperty("basedir", "."), "stubs/host/resources/standin/" + catalogue.optString("adInfo"));
		byte[] body = Files.readAllBytes(file.toPath());
		exchange.getResponseHeaders().set("Content-Type", "image/png");
		UpdateServer.send(exchange, 200, body);
	}

	private void payPage(HttpExchange exchange) throws IOException
	{
		Matcher order = Pattern.compile("OrderID=([^&]*)").matcher(String.valueOf(exchange.getRequestURI().getRawQuery()));
		String orderId = order.find() ? order.group(1) : "";
		String result = url() + "pay?cmd=_cpay_result&OrderID=" + orderId + "&res=";
		byte[] body = ("<html><body><p>Order " + orderId + "</p><a href=\"" + result + "succ\">Pay</a> <a href=\""
				+ result + "cancel\">Cancel</a></body></html>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		UpdateServer.send(exchange, 200, body);
	}

	/**
	 * Signs in the session's account (Login) or registers it under a new login name (Register). A
	 * Login with no login name (an account switch) signs in a new guest account.
	 */
	private JSONObject signIn(String cmd, JSONObject req) throws JSONException
	{
		JSONObject account = catalogue.getJSONObject("account");
		if (cmd.equals("Login") && req.optString("LoginName").isEmpty())
			account.put("LoginName", "guest" + ids.incrementAndGet()).put("UserType", "Q");
		else if (!token.equals(req.optString("Token")) || cmd.equals("Login") && !account.getString("LoginName").equals(req.optString("LoginName")))
			return error(1011, "Sign-in failed.");
		if (cmd.equals("Register"))
			account.put("LoginName", req.getString("LoginName")).put("UserType", "R");
		return new JSONObject().put("accountInfo", account).put("viewInfo", catalogue.getJSONObject("view"))
				.put("rechrTypeList", catalogue.getJSONArray("rechargeTypes")).put("rechrGroupList", catalogue.getJSONArray("rechargeGroups"));
	}

	/** The coins a charge order buys: its price in its currency (the session's when it names none) in the wallet's unit, rounded down. */
	private long coins(JSONObject req) throws JSONException
	{
		JSONObject unit = rate(catalogue.getJSONObject("clientCfg").getString("Unit"));
		JSONObject rate = rate(req.optString("Currency").isEmpty() ? currency : req.optString("Currency"));
		return new BigDecimal(req.getString("Price")).multiply(new BigDecimal(unit.getString("Rate")))
				.divide(new BigDecimal(rate.getString("Rate")), 0, RoundingMode.DOWN).longValue();
	}

	private JSONObject rate(String currency) throws JSONException
	{
		JSONArray rates = catalogue.getJSONArray("rates");
		for (int i = 0; i < rates.length(); i++)
			if (rates.getJSONObject(i).getString("Currency").equals(currency))
				return rates.getJSONObject(i);
		return null;
	}

	/** A base-money price in the rate's currency, with as many decimals as its eUnit shows. */
	private static String convert(BigDecimal price, JSONObject rate) throws JSONException
	{
		String unit = rate.getString("eUnit");
		int decimals = unit.contains(".") ? unit.length() - unit.indexOf('.') - 1 : 0;
		return price.multiply(new BigDecimal(rate.getString("Rate"))).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
	}

	private static JSONObject error(int code, String msg) throws JSONException
	{
		return new JSONObject().put("RetCode", code).put("ErrMsg", msg);
	}

	private static String decrypt(String encoded) throws Exception
	{
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(PWD_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
		return new String(cipher.doFinal(Base64.getDecoder().decode(encoded)), StandardCharsets.UTF_8);
	}
}
