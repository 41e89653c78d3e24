/*
 * Checks how the cashier singleton builds its state from one decoded BegSession answer. setUp
 * decodes the JSON into a response and feeds its client config to PayConfigHelper. After init
 * clears the cashier, setUp passes it rates, cards, fees, pay types and account, in that order.
 * The tests read prices, the folded pay-type lists and account fields back, and show that a later
 * init forgets them all.
 */
package com.melsavan.interfaces.bean.cashier;

import static com.melsavan.ui.ScreenTestBase.descs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.melsavan.SdkContext;
import com.melsavan.interfaces.bean.PayConfigHelper;
import com.melsavan.interfaces.network.framwork.Response;
import com.melsavan.interfaces.network.protocol.response.BegSessionCardPayRsp;
import com.melsavan.interfaces.network.protocol.response.QueryRsp;
import com.melsavan.interfaces.network.protocol.schemas.Card_Schema;
import com.melsavan.interfaces.network.protocol.schemas.Paytype_Schema;
import com.melsavan.openid.channel.response.LoginResponse;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The session's rules in the cashier, fed from decoded server answers. */
@RunWith(RobolectricTestRunner.class)
public class CashierTest {
	/**
	 * Keys are unquoted and strings single-quoted, which JSONObject accepts. Pay type 401 has no
	 * fee of its own, while 402 and 3000 do, and the two 'Cards' members and the 'Shops' member
	 * carry a groupName.
	 */
	static final String SESSION = "{CmdID:'BegSession', RetCode:0, ErrMsg:'', clientCfg:{CfgVersion:'3', Unit:'coin'},"
			+ " OrderInfo:{TransID:'T9', WaresName:'Gems',"
			+ "  FeeInfoList:[{PayType:0, Price:'1.99', feeTip:'1.99 USD'}, {PayType:402, Price:'2.05'}, {PayType:3000, Price:'199'}],"
			+ "  PayTypeList:[{PayType:401, PayTypeDesc:'Bank'}, {PayType:3080, PayTypeDesc:'Credit', groupName:'Cards'},"
			+ "   {PayType:3000, PayTypeDesc:'Wallet'}, {PayType:402, PayTypeDesc:'E-wallet', Discount:15},"
			+ "   {PayType:3090, PayTypeDesc:'Debit', groupName:'Cards'}, {PayType:5, PayTypeDesc:'Mart', groupName:'Shops'}]},"
			+ " exRateList:[{Currency:'USD', Rate:'1'}, {Currency:'IDR', Rate:'15000', eUnit:'0'}, {Currency:'THB', Rate:'35', eUnit:'0'}, {Currency:'coin', Rate:'100'}],"
			+ " RechrTypeList:[{PayType:7, PayTypeDesc:'Bank', currency_third_party:'USD'}],"
			+ " cardsList:[{BindID:'a'}, {BindID:'b'}, {BindID:'c'}], AccountInfo:{UserType:'R', Balance:250}}";

	/**
	 * One instance is shared across tests, so setUp calls init before feeding it; otherwise an
	 * earlier test's lists would remain.
	 */
	Cashier cashier = Cashier.instance();
	BegSessionCardPayRsp rsp;

	@Before
	public void setUp() throws Exception {
		SdkContext.getInstance().init(Robolectric.buildActivity(Activity.class).get());
		rsp = (BegSessionCardPayRsp) Response.decodeJson(BegSessionCardPayRsp.class, new JSONObject(SESSION));
		PayConfigHelper.getInstance().updateClientCfg(rsp.clientCfg);
		cashier.init();
		cashier.notifyRateInfo(rsp.exRateList);
		cashier.notifyCardsInfo(rsp.cardsList);
		cashier.notifyFeeInfo(rsp.getOrderInfo());
		cashier.notifyPayTypeInfo(rsp.getOrderInfo());
		cashier.notifyAccountChanged(rsp.AccountInfo);
	}

	/**
	 * Sets only the two fields the price methods read; every other field keeps its default.
	 */
	static Paytype_Schema type(int payType, int discount) {
		Paytype_Schema ts = new Paytype_Schema();
		ts.PayType = payType;
		ts.Discount = discount;
		return ts;
	}

	@Test
	public void decodesAnswersOfItsOwnCommandOnly() throws Exception {
		assertEquals(0, rsp.getmHeader().RetCode);
		assertEquals(15, rsp.getOrderInfo().PayTypeList[3].Discount);
		assertNull(rsp.getOrderInfo().PayTypeList[0].groupName);
		assertEquals(7, rsp.RechrTypeList[0].PayType);
		assertEquals("USD", rsp.RechrTypeList[0].currency_third_party);
		assertEquals(250, rsp.AccountInfo.Balance);
		assertEquals("3", PayConfigHelper.getInstance().getCfgVersion());
		// The decoder checks the command: SESSION names BegSession, so asking for a QueryRsp
		// yields null, as does a null object.
		assertNull(Response.decodeJson(QueryRsp.class, new JSONObject(SESSION)));
		assertNull(Response.decodeJson(QueryRsp.class, null));

		LoginResponse login = (LoginResponse) Response.decodeJson(LoginResponse.class,
				new JSONObject("{CmdID:'Login', RetCode:6001, ErrMsg:'locked', accountInfo:{LoginName:'ann'}}"));
		// accountInfo is read through the class, so decoding sets this static field.
		assertEquals("6001 locked ann", login.getmHeader().RetCode + " " + login.getmHeader().ErrMsg + " " + LoginResponse.accountInfo.LoginName);
	}

	@Test
	public void pricesFollowFeeDiscountAndRates() {
		assertEquals("1.99 USD", cashier.getmCurrFeeinfoSchema().feeTip);
		assertEquals("1.99", cashier.getFinalPay(type(401, 0)));
		// 402 has its own fee of 2.05, and 15 off gives 2.05 × 0.85 = 1.7425, shown as 1.74.
		assertEquals("1.74", cashier.getFinalPay(type(402, 15)));
		// 401 has no fee entry, so it falls back to the PayType 0 fee of 1.99, and 1.99 × 0.85 =
		// 1.6915 gives 1.69.
		assertEquals("1.69", cashier.getFinalPay(type(401, 15)));
		assertEquals("199", cashier.getFinalPay(type(3000, 0)));
		assertEquals("199", cashier.getmCurrVcFeeinfoSchema().Price);

		cashier.notifyPayTypeSelChanged(type(402, 15));
		assertEquals("2.05", cashier.getmCurrFeeinfoSchema().Price);
		assertEquals("1.74", cashier.getFinalPay());
		// Feeding the fees again keeps the fee of the selected pay type rather than returning to
		// PayType 0.
		cashier.notifyFeeInfo(rsp.getOrderInfo());
		assertEquals("2.05", cashier.getmCurrFeeinfoSchema().Price);

		cashier.notifyCurrencyRate("IDR");
		assertEquals("IDR", cashier.amount_currency_rate.Currency);
		assertEquals("coin", cashier.vc_currency_rate.Currency);
		// a charge's price, in the currency its order names, to that currency's decimals, rounded up
		assertEquals("150000", cashier.getChargePrice(1000, "IDR"));
		// The amount is in hundredths of USD: 150 becomes 1.50 at rate 1. 1000 is 10.00 USD, and
		// times IDR's 15000 gives 150000 with no decimals. 1 is 0.01 USD, and times THB's 35 gives
		// 0.35, rounded up to 1.
		assertEquals("1.50", cashier.getChargePrice(150, "USD"));
		assertEquals("1", cashier.getChargePrice(1, "THB"));
	}

	@Test
	public void listsFoldGroupsLeaveOutWalletAndForgetOnInit() {
		// Grouped types fold into one starred entry per groupName, at the first member's place,
		// and the Wallet type 3000 is left out. The group list holds the members, and the full
		// list still has all six.
		assertEquals(Arrays.asList("Bank", "Cards*", "E-wallet", "Shops*"), descs(cashier.getmFilterPaytypeSchema()));
		assertEquals(Arrays.asList("Credit", "Debit", "Mart"), descs(cashier.getmPaytypeGroupList()));
		assertEquals(6, cashier.getmPaytypeSchema().size());
		assertEquals("Wallet", cashier.getVitaulSchema().PayTypeDesc);
		assertTrue(cashier.isSupportWallet());
		assertEquals("T9", cashier.getTransID());
		assertEquals("R", cashier.getUserType());
		assertEquals(250, cashier.getBalance());

		// The given bind IDs are removed from the card list, so of a, b and c only b is left.
		cashier.notifyAccountChangedCardBind(new String[] { "a", "c" });
		assertEquals(1, cashier.getmCards_Schema().size());
		assertEquals("b", ((Card_Schema) cashier.getmCards_Schema().get(0)).BindID);

		// init resets everything: the wallet flag goes false, the transaction ID empty, the
		// balance 0 and the amount rate null.
		cashier.init();
		assertFalse(cashier.isSupportWallet());
		assertTrue(cashier.getmFilterPaytypeSchema().isEmpty());
		assertEquals("", cashier.getTransID());
		assertEquals(0, cashier.getBalance());
		assertSame(null, cashier.amount_currency_rate);
	}
}
