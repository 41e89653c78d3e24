/*
 * Runs a payment session from an Android activity and routes every outcome to a host-supplied
 * Handler as numeric message codes. A caller gets the singleton through getInstance, which also
 * stores the shared static activity and orientation. It then calls setHandler and either init or
 * cacheLocationPosition. cacheLocationPosition calls init and continues through onPreCallPayHub
 * and begSession. BegSessionListener loads the response into Cashier and the view caches, then
 * opens a cashier activity. That screen builds an OrderBean with bulidPayInfo, buildChargeInfo or
 * bulidBindCardInfo and hands it to startPay or startCharge, which pass it to a pay channel
 * created by HubFactory. OrderPayCallback, OrderQuery and ChargeOrderQuery then update Cashier and
 * drive the shared isCharge, IgnoreLast and previous-order fields.
 */
package com.melsavan.sdk.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.melsavan.SdkContext;
import com.melsavan.http.RequestListener;
import com.melsavan.androidlocation.LocationAPI;
import com.melsavan.interfaces.AppLaungage;
import com.melsavan.interfaces.AppLaungageEntity;
import com.melsavan.interfaces.Cryptor.AesKeyCryptor;
import com.melsavan.interfaces.IDSDKInterface;
import com.melsavan.interfaces.PayChannelInterface;
import com.melsavan.interfaces.authentactor.AccountCacheHelper;
import com.melsavan.interfaces.bean.ADCache;
import com.melsavan.interfaces.bean.LoginEntity;
import com.melsavan.interfaces.bean.OrderBean;
import com.melsavan.interfaces.bean.PayConfigHelper;
import com.melsavan.interfaces.bean.ViewInfoCache;
import com.melsavan.interfaces.bean.cashier.Cashier;
import com.melsavan.interfaces.callback.IAuthCallback;
import com.melsavan.interfaces.callback.PayCallback;
import com.melsavan.interfaces.callback.QueryPayResultCallback;
import com.melsavan.interfaces.confighelper.PreferencesHelper;
import com.melsavan.interfaces.network.HttpReqTask;
import com.melsavan.interfaces.network.framwork.Response;
import com.melsavan.interfaces.network.protocol.request.BegSessionCardPayReq;
import com.melsavan.interfaces.network.protocol.request.LocationRequest;
import com.melsavan.interfaces.network.protocol.request.ModifyPwdReq;
import com.melsavan.interfaces.network.protocol.response.AccountChangeRsp;
import com.melsavan.interfaces.network.protocol.response.BegSessionCardPayRsp;
import com.melsavan.interfaces.network.protocol.response.LocationResponse;
import com.melsavan.interfaces.network.protocol.response.ModifyPwdResp;
import com.melsavan.interfaces.network.protocol.response.QueryRsp;
import com.melsavan.interfaces.network.protocol.schemas.Account_Schema;
import com.melsavan.interfaces.network.protocol.schemas.Country_Schema;
import com.melsavan.interfaces.network.protocol.schemas.Currency_Info_Schema;
import com.melsavan.interfaces.network.protocol.schemas.Currency_Rate_Schema;
import com.melsavan.interfaces.network.protocol.schemas.Feeinfo_Schema;
import com.melsavan.interfaces.network.protocol.schemas.ID_Shenma;
import com.melsavan.interfaces.network.protocol.schemas.Language_Info_Schema;
import com.melsavan.interfaces.network.protocol.schemas.Notify_Schema;
import com.melsavan.interfaces.network.protocol.schemas.Order_Schema;
import com.melsavan.interfaces.network.protocol.schemas.Paytype_Schema;
import com.melsavan.interfaces.network.protocol.schemas.Recharge_Schema;
import com.melsavan.interfaces.network.protocol.schemas.View_Schema;
import com.melsavan.interfaces.task.QueryPayResult;
import com.melsavan.openid.channel.response.LoginResponse;
import com.melsavan.openid.channel.response.OpenIdAuthResponse;
import com.melsavan.openid.channel.response.RegisterResponse;
import com.melsavan.openid.channel.ui.WebActivity;
import com.melsavan.ui.resource.ResourceLookup;
import com.melsavan.ui.widget.CommonDialog;
import com.melsavan.ui.widget.IPayLoadingDialog;
import com.melsavan.utils.AccountSwitchHelper;
import com.melsavan.utils.Analytics;
import com.melsavan.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the identity and pay-channel interfaces itself, but each call is handed on to an
 * implementation that HubFactory creates at call time.
 */
public class SDKMain implements IDSDKInterface, PayChannelInterface {
	private final String TAG = SDKMain.class.getSimpleName();
	/*************************构造*******************************/
	private static SDKMain instance;

	/**
	 * Creates the instance lazily on the first call. Every call replaces the static activity and
	 * orientation and re-initialises SdkContext with the given activity, so the most recent
	 * caller's activity is the one used by later dialogs, toasts and intents.
	 */
	public static synchronized SDKMain getInstance(Activity activity,
			int horizontalOrVertical) {
		if (instance == null)
			instance = new SDKMain();
		SDKMain.activity = activity;
		SDKMain.horizontalOrVertical = horizontalOrVertical;
		SdkContext.getInstance().init(activity);
		return instance;
	}
	/*************************定义常量*******************************/
	public static final String STATE_Q = "Q";// 已手动查询
	public static final String STATE_R = "R";// 已标注订单状态
	public static final String STATE_T = "T";// 资源回收
	public static final int OPER_NULL = 0;

	/*************************定义变量*******************************/
	String prevOrderID = "";	//存储上一个orderid
	private String curOrderID = "";	//当前订单id
	/**
	 * Transaction id of the previous order, recorded with prevOrderID in onQueryPrev and reused by
	 * the continue-query button of on512Call.
	 */
	String preTransID = "";
	String preChannelReturn = "";	//渠道号
	/**
	 * Its PayType is read when continuing a query on the previous order, so onQueryPrev or
	 * setPrevPayChannel must set it before that button is pressed.
	 */
	Paytype_Schema prevOrderPayChannel;

	OrderBean orderBean; // 保持传进来的对象引用
	/**
	 * Chooses between pay and recharge handling in the callbacks, including whether OrderQuery or
	 * ChargeOrderQuery is used. startPay and startCharge set it before a channel is started.
	 */
	boolean isCharge=false;
	private boolean isThirdLogin;
	private String appid = ""; //应用id
	private String strPayInfo = ""; // 支付参数

	private static Activity activity;

	private static int horizontalOrVertical; // 横竖屏模式
	/**
	 * Every result path posts to this handler, so setHandler must be called before any flow
	 * starts.
	 */
	private Handler mHandler;	//消息处理句柄
	Cashier cashier;
	// ======回调接口====
	private PayCallback payCallback;
	private PayChannelInterface payChannel;
	/**
	 * Holds whichever identity interface userAuth or userRegister created last; clearUserDC uses
	 * it, so one of those calls must come first.
	 */
	private IDSDKInterface idsdks;
	private HubFactory mHubFactory= HubFactory.getInstance();
	private List mCountries = new ArrayList();
	private List mLocCurrencies = new ArrayList();
	private List mLocLanguages = new ArrayList();
	private String mAppRespSign;

	/**
	 * Copied into each OrderBean before payment. The callbacks set it to 1 after most failures and
	 * cancels and to 0 after codes -1010 and -1 in a query failure; update sets it directly.
	 */
	int IgnoreLast;
	private String mLang = "";
	private String mCountry="";
	private String mCurrency="";

	private String mLocCountry="";
	private ProgressDialog progressDialog;
	private String chargeValue;
	/**
	 * Builds Handler messages in one layout: what is the event code, obj the text, arg1 the
	 * response code and arg2 an extra flag.
	 */
	private static class MessageCreater{
		public static Message creatMessage(int msgType,String obj,int respCode,int arg2,String strUrl){
			Message msg=new Message();
			msg.what=msgType;
			msg.obj=obj;
			msg.arg1=respCode;
			msg.arg2=arg2;
			// A "url" bundle entry is added only for a non-empty URL. For example,
			// creatMessage(10094, info, 0, 2, "") carries no bundle, and the receiver finds no
			// "url" key.
			if(!TextUtils.isEmpty(strUrl)){
				Bundle bundle=new Bundle();
				bundle.putString("url", strUrl);
				msg.setData(bundle);
			}
			return msg;
		}
	}
	

	/**
	 * 横竖屏模式
	 * 
	 * @return
	 */
	public static int getHorizontalOrVertical() {
		return horizontalOrVertical;
	}
	
	/**
	 * Shows the loading dialog, then asks HubFactory for a channel by the order's channel name and
	 * entry. When no channel is created, it posts 10091 with arg1 20001 and closes the dialog, so
	 * the loading dialog never stays up without a running channel.
	 */
	private void callSubPay(OrderBean ob,PayCallback callback,Activity activity){
		showPrograssBar(activity, "", ResourceLookup.getString(activity,
				"halo_common_loading"));
		payChannel = mHubFactory.creatPayChannel(ob.getPayChannelName(),
				ob.getPayChannelEntry());
		if (payChannel != null) {
			payChannel.startPay(ob, callback, activity);
		} else {
			Message msg = MessageCreater.creatMessage(10091, "", 20001, -1, "");
			mHandler.sendMessage(msg);
			prograssBarDismiss();
		}
	}


	/**
	 * 单例模式，私有化构造方法
	 */
	private SDKMain() {
	}

	/**
	 * 余额字段集合
	 * 
	 * @return VirtualAccountListSchema
	 */
	public Paytype_Schema getVirtualSchema() {
		// All cashier-backed getters below need init to have run, because cashier is only assigned
		// there.
		return cashier.getVitaulSchema();
	}

	/**
	 * 获取当前费率信息
	 * 
	 * @return FeeinfoSchema
	 */
	public Feeinfo_Schema getCurFeeInfo() {
		return cashier.getmCurrFeeinfoSchema();
	}

	/**
	 * 获取当前费率信息
	 * 
	 * @return FeeinfoSchema
	 */
	public Feeinfo_Schema getCurVcFeeinfo() {
		return cashier.getmCurrVcFeeinfoSchema();
	}

	/**
	 * 获取当前用户绑定的所有银行卡集合信息
	 * 
	 * @return list of card_Schema
	 */
	public List getCurCardInfo() {
		return cashier.getmCards_Schema();
	}

	/**
	 * 各渠道费率集合
	 * 
	 * @return list of FeeinfoSchema
	 */
	public List getFeeType() {
		return cashier.getmFeeinfoSchema();
	}

	/**
	 * 获取当前费率信息
	 * 
	 * @return FeeinfoSchema
	 */
	public Feeinfo_Schema getFeeInfo() {
		// Returns the first fee entry, or null when the list is null or empty.
		List feeTypeList = getFeeType();
		if (feeTypeList == null || feeTypeList.size() == 0)
			return null;
		return (Feeinfo_Schema) feeTypeList.get(0);
	}


	public List getRechargeGroupList(){
		return cashier.getmRechargeGroupList();
	}
	public int getNoPwdLimit(){
		return cashier.getNoPwdLimit();
	}

	/**
	 * 支付渠道分组集合
	 * 
	 * @return list of PaytypeSchema
	 */
	public List getPaytypeGroupList() {
		return cashier.getmPaytypeGroupList();
	}
	
	/**
	 * 充值选择
	 * 
	 * @return list of RechargeTypeSchema
	 */
	public List getChargeType() {
		return cashier.getmChargetypeSchema();
	}

	/**
	 * 获取当前选择的费率信息
	 * 
	 * @return FeeinfoSchema
	 */
	public Feeinfo_Schema getmCurrFeeInfo() {
		return cashier.getmCurrFeeinfoSchema();
	}

	/**
	 * 获得供前端使用用于在订单列表显示的支付信息
	 * 
	 * @return
	 */
	public String getStrPayInfo() {
		return strPayInfo;
	}

	/**
	 * 弹出提示框，可选择再次支付或继续查询上一订单
	 * @param activity
	 * @param transId
	 */

	public void on512Call(Activity activity, final String transId) {
		// The dialog cannot be cancelled, so the user must choose one of its two buttons. The
		// message shown is the transaction id passed in.
		new CommonDialog.Builder(activity)
		.setTitle(
				ResourceLookup.getString(activity, "halo_common_dialog_title"))
				.setCancelable(false)
				.setMessage(transId)
				.setPositiveButton(ResourceLookup.getString(activity, "ui_dialog_msg_to_pay_again")
						, new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 再次支付
								if (!isCharge()) {
									IgnoreLast = 1;// 跳过
									orderBean.setIgnoreLast(IgnoreLast);
									startPay(orderBean, activity);
								}
								dialog.dismiss();
								dialog.cancel();

							}
						}
						)
						.setNegativeButton(
								ResourceLookup.getString(activity, "ui_dialog_msg_to_continue_query"),
								new android.content.DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// 继续查询
										query(isCharge , prevOrderID , preTransID , preChannelReturn , prevOrderPayChannel.PayType ,new OrderQuery());
										dialog.dismiss();
										dialog.cancel();

									}
								}).show();
	}

	/*************************************** 交互供前端******************************************************/

	/**
	 * 重支付
	 * 
	 * @param ob
	 * @param act
	 * @param ignoreLast
	 */
	public void startPay(OrderBean ob, Activity act, int ignoreLast) {
		// Clears the recharge flag and stores the given skip flag both in IgnoreLast and on the
		// bean before starting. A null callback makes startPay install OrderPayCallback.
		isCharge=false;
		IgnoreLast = ignoreLast;
		ob.setIgnoreLast(IgnoreLast);
		startPay(ob, null, act);
	}
	public void startCharge(OrderBean ob, Activity act, int ignoreLast) {
		// Same as startPay but marks the flow as a recharge, so the failure handlers take the
		// charge branches and queries use ChargeOrderQuery.
		isCharge=true;
		IgnoreLast = ignoreLast;
		ob.setIgnoreLast(IgnoreLast);
		startPay(ob,null,act);
	}

	/**
	 * 供前端保存已选的银行卡、银行类型
	 * @param ts
	 * @return
	 */
	public OrderBean bulidPayInfo(Paytype_Schema ts) {
		// Passes the selection to the cashier first, then fills the bean from cashier state:
		// price, discount, split flag, wallet support, balance, fee and transaction id. The result
		// is also kept as orderBean for later re-payment.
		cashier.notifyPayTypeSelChanged(ts);
		OrderBean ob = new OrderBean();
		
		// A null payinfo does not equal the empty string, so it is copied as null; only an exact
		// empty string is skipped.
		if (!"".equals(ts.payinfo))
			ob.setPayInfo(ts.payinfo);

		ob.setPayChannel(ts);
		ob.setOriginalPrice(getFinalPay()); // 增加原始金额
		ob.setHorizontal_or_vertical(horizontalOrVertical);
		ob.setDiscount(getmCurrPayType().Discount); // 折扣
		ob.setIfSplit(getmCurrPayType().IfSplit);
		ob.setSupportWallet(isSupportWallet());
		ob.setBalance(getBalance());
		ob.setFeeInfo(getCurFeeInfo());
		ob.setTransID(Cashier.instance().getTransID());
		ob.setCharge(false);
		this.orderBean = ob;
		return ob;
	}


	/**把数据保存，返回给前段，供前端保存充值渠道
	 * @param ts
	 * @param ChargeValue 充值金额
	 * @return
	 */
	public OrderBean buildChargeInfo(Recharge_Schema ts,String ChargeValue){
		
		// The no-wallet message is posted, but the charge bean is still built and returned.
		if(!isSupportWallet()){
			mHandler.sendEmptyMessage(WALLET_NO_SUPPORT);
		}
		// The entered amount is kept in chargeValue and also used as the final pay price, unlike
		// the pay builders, which take prices from the cashier.
		chargeValue=ChargeValue;
		cashier.notifyPayTypeSelChanged(ts);
		OrderBean ob = new OrderBean();
		if (!"".equals(ts.payinfo))
			ob.setPayInfo(ts.payinfo);
		if (!"".equals(ts.currency_third_party))
			ob.setCurrency(ts.currency_third_party);
		ob.setChargeChannel(ts);
		ob.setHorizontal_or_vertical(horizontalOrVertical);
		ob.setFinalPayPrice(ChargeValue);
		ob.setCharge(true);
		ob.setSupportWallet(isSupportWallet());
		ob.setBalance(getBalance());
		ob.setFeeInfo(getCurFeeInfo());
		this.orderBean = ob;
		return ob;
	}
	/**
	 * 供前端保存已选的银行卡、银行类型
	 * @param ts
	 * @return
	 */
	public OrderBean bulidBindCardInfo(Paytype_Schema ts) {
		// Differs from bulidPayInfo in two ways: it copies no payinfo and it sets the final pay
		// price from the cashier.
		cashier.notifyPayTypeSelChanged(ts);
		OrderBean ob = new OrderBean();
		ob.setPayChannel(ts);
		ob.setOriginalPrice(getFinalPay()); // 增加原始金额
		ob.setHorizontal_or_vertical(horizontalOrVertical);
		ob.setDiscount(getmCurrPayType().Discount); // 折扣
		ob.setIfSplit(getmCurrPayType().IfSplit);
		ob.setFinalPayPrice(getFinalPay());
		ob.setSupportWallet(isSupportWallet());
		ob.setBalance(getBalance());
		ob.setFeeInfo(getCurFeeInfo());
		ob.setTransID(Cashier.instance().getTransID());
		ob.setCharge(false);
		this.orderBean = ob;
		return ob;
	}
	
	@Override
	public void startPay(OrderBean orderB, PayCallback ocb,
			Activity activity) {
		Logger.info("---this is start pay---");
		// Overwrites the stored order and the static activity before the channel starts, so the
		// callbacks and queries use this call's activity.
		orderBean = orderB;
		SDKMain.activity = activity;
		if (ocb == null)
			payCallback = new OrderPayCallback();
		else
			payCallback = ocb;
		callSubPay(orderB, payCallback, activity);
	}

	/**
	 * 查询
	 */
	public void query(boolean isCharge,String orderId , String publicTransId ,String channelReturn , int payType) {
		// Picks the query callback from isCharge: true uses ChargeOrderQuery, false uses
		// OrderQuery.
		query(isCharge, orderId, publicTransId, channelReturn, payType,isCharge?new ChargeOrderQuery():new OrderQuery());
	}

	
	public void query(boolean isCharge,String orderId , String publicTransId ,String channelReturn ,int payType, QueryPayResultCallback orderQuery ) {
		// The query runs against the static activity, not one passed in, so it uses whichever
		// activity was set last.
		QueryPayResult qpr = new QueryPayResult(activity);
		qpr.queryPayResult(isCharge, orderId, publicTransId, channelReturn, payType, orderQuery);
	}

	public int getFinalChargePay(int vcType) {
		return cashier.getFinalChargePrice(vcType);
	}
	
	public String getFinalPay() {
		// Turns the cashier amount into text by concatenation; for example, 150 becomes "150".
		return "" + cashier.getFinalPay();
	}

	/**
	 * 获取最终价格
	 * @param ts
	 * @return
	 */
	public String getFinalPay(Paytype_Schema ts){
		return cashier.getFinalPay(ts);
	}
	
	/**
	 * 获取当前选择的支付渠道
	 * 
	 * @return PayTypeSchema
	 */
	public Paytype_Schema getmCurrPayType() {
		return cashier.getmCurrPaytypeSchema();
	}

	/**
	 * 获取单渠道支付信息
	 * 
	 * @return list of PaytypeSchema
	 */
	public List getmPayType() {
		return cashier.getmPaytypeSchema();
	}
	
	/**
	 * 获取filter后的单支付渠道信息
	 * @return
	 */
	
	public List getmFilterPayType(){
		return cashier.getmFilterPaytypeSchema();
	}
	
	/**
	 *获取当前余额
	 * 
	 * @return
	 */
	public long getBalance() {
		return cashier.getBalance();
	}

	public String getUserName() {
		return cashier.getLoginName();
	}

	/**
	 * 获取用户状态
	 * 
	 * @return mstrUserType
	 */
	public String getUserStatus() {
		return cashier.getUserType();
	}

	public String getWaresName() {
		return cashier.getWaresName();
	}

	public String getCurrency() {
		return mCurrency;
	}

	/*===================================登陆注册接口=======================*/
	public void userAuth(Activity activity, LoginEntity loginE) {
		// Passes a null callback, which makes userAuth install UserRegistListener.
		userAuth(activity,loginE,null);
	}
	
	/**
	 * 登陆注册接口
	 * 
	 * @param activity
	 * @param loginE
	 * @param callback 
	 */
	@Override
	public void userAuth(Activity activity, LoginEntity loginE,
			IAuthCallback callback) {
		// Always asks HubFactory for the ID_Shenma.IAPPPAY identity interface. When none is
		// created, it posts 10099 with arg1 1000 and the callback is never called.
		idsdks = mHubFactory.creatIDInterface(
				ID_Shenma.IAPPPAY.getidSDKName(),
				ID_Shenma.IAPPPAY.getidSDKEntry());
		if(callback==null)
			callback=new UserRegistListener();
		if (idsdks == null) {
			Message msg = new Message();
			msg.what = 10099;
			msg.arg1=1000;
			mHandler.sendMessage(msg);
		} else
			idsdks.userAuth(activity, loginE, callback);
	}

	public void userRegister(Activity activity, LoginEntity loginE) {
		userRegister(activity,loginE,null);
	}
	
	/**
	 * 用户注册
	 * 
	 * @param activity
	 * @param loginE
	 * @param callback 
	 */
	@Override
	public void userRegister(Activity activity, LoginEntity loginE,
			IAuthCallback callback) {
		// Same routing as userAuth, ending in the interface's userRegister.
		idsdks = mHubFactory.creatIDInterface(
				ID_Shenma.IAPPPAY.getidSDKName(),
				ID_Shenma.IAPPPAY.getidSDKEntry());
		if(callback==null)
			callback=new UserRegistListener();
		if (idsdks == null) {
			Message msg = new Message();
			msg.what = 10099;
			msg.arg1=1000;
			mHandler.sendMessage(msg);
		} else
			idsdks.userRegister(activity, loginE, callback);
	}

	@Override
	public void clearUserDC(Activity activity) {
		idsdks.clearUserDC(activity);
	}
	
	
	/**
	 * 获取当前应用的名称
	 * @return
	 */
	public String getAppName(){
		return cashier.getAppName();
	}
	
	/*===================================登陆注册接口 end===================================================*/
	
	private void refreshData(QueryRsp qr) {
		// Applies only the non-null parts of a query response: account data, then fees and pay
		// types from the order, then view data.
		Account_Schema aas = qr.getAccountInfo();
		Order_Schema os = qr.getOrderInfo();
		View_Schema vs = qr.getViewSchema();
		if (aas != null)
			cashier.notifyAccountChanged(aas);
		if (os != null) {
			cashier.notifyFeeInfo(os);
			cashier.notifyPayTypeInfo(os);
		}
		if (vs != null)
			ViewInfoCache.getInstance().notifyInitOrUpdate(vs);
	}


	// Inner Class
	/**
	 *订单查询回调类
	 */
	class OrderQuery implements QueryPayResultCallback{

		@Override
		public void onQueryPayResultFail(int retCode, String errMsg,
				Object... data) {
			Logger.info("onQueryPayResultFail(retCode:" + "["
					+ retCode + "],errMsg:" + "[" + errMsg + "])");

			prograssBarDismiss();
			// 6904 only shows the message; the skip flag is set only outside a recharge.
			if (retCode == 6904) {
				if (!isCharge()) {
					IgnoreLast = 1;
				}
				showToastCenter(activity, errMsg);
			} else if (retCode == 6903) {

				// For 6903 the first extra argument is expected to be a QueryRsp, and it is used
				// to refresh the cached state before the failure is reported.
				if (data != null && data.length > 0 && data[0] != null ){
					QueryRsp qr = (QueryRsp) data[0];

					refreshData(qr);
				}
				IgnoreLast = 1;
				Message msg = MessageCreater.creatMessage(10095, errMsg, retCode, -1, "");
				mHandler.sendMessage(msg);

				showToastCenter(activity, errMsg);

			} else if (retCode == 6420
					|| retCode == 6421) {
				// For card-binding codes 6420 and 6421 the whole extra array is cast to String[]
				// and passed to the cashier as binding ids.
				cashier.notifyAccountChangedCardBind((String[])data);
				IgnoreLast = 1;
				Message msg = MessageCreater.creatMessage(10095, errMsg, retCode, -1, "");
				mHandler.sendMessage(msg);
				showToastCenter(activity, errMsg);

			} else {
				Message msg = MessageCreater.creatMessage(10095, errMsg, retCode, -1, "");
				mHandler.sendMessage(msg);
				// Codes -1010 and -1 reset the skip flag to 0 so the next attempt keeps the
				// previous order; any other code sets it to 1.
				if (retCode == -1010)
					IgnoreLast = 0;
				else
					if (retCode == -1)
						IgnoreLast = 0;
					else
						IgnoreLast = 1;
				Logger.info("支付失败" + " RetCode " + retCode
						+ " errMsg " + errMsg);
			}
		
		
		}

		@Override
		public void onQueryPayResultSuccess(QueryRsp rsp) {
			Logger.info("---this is pay query succ---");
			// Updates account and view data, then fees and pay types when an order is present and
			// recharge types when a list is present. It stores the app signature before posting
			// 10094.
			cashier.notifyAccountChanged(rsp.getAccountInfo());
			prograssBarDismiss();
			ViewInfoCache.getInstance().notifyInitOrUpdate(rsp.getViewSchema());
			if (rsp.getOrderInfo() != null) {
				cashier.notifyFeeInfo(rsp.getOrderInfo());
				cashier.notifyPayTypeInfo(rsp.getOrderInfo());
			}
			if(rsp.RechrTypeList != null)
				cashier.notifyChargeTypeInfo(rsp.RechrTypeList,rsp.RechrGroupList);
			mAppRespSign = rsp.getAppRespSign();
			Notify_Schema[] schs = rsp.getNotifyUrl();
			// Only the first notify entry's URL is used; with no entries the message carries no
			// url bundle.
			String strUrl =(schs!=null && schs.length>0)?schs[0].notifyUrl:"";
			Message msg = MessageCreater.creatMessage(10094, ViewInfoCache.getInstance().getRegInfo(), 0, ViewInfoCache.getInstance().getRegLeadFlag(), strUrl);
			mHandler.sendMessage(msg);
			Logger.info("支付成功" + " RetCode " + rsp.getmHeader().RetCode
					+ " errMsg " + rsp.getmHeader().ErrMsg);
			
		}
	}

	class ChargeOrderQuery implements QueryPayResultCallback{

		@Override
		public void onQueryPayResultFail(int retCode, String errMsg,
				Object... data) {
			Logger.info("onQueryPayResultFail(retCode:" + "["
					+ retCode + "],errMsg:" + "[" + errMsg + "])");
			
			prograssBarDismiss();
			if (retCode == 6904) {
				if (!isCharge()) {
					IgnoreLast = 1;
				}
				showToastCenter(activity, errMsg);
			} else if (retCode == 6903) {
				// Unlike OrderQuery, the recharge query expects data[0] to be an Account_Schema
				// for code 6903.
				cashier.notifyAccountChanged((Account_Schema) data[0]);
				mHandler.sendEmptyMessage(12000);
			} else if (retCode == 6420
					|| retCode == 6421) {
				cashier.notifyAccountChangedCardBind((String[])data);
				mHandler.sendEmptyMessage(12000);
			} else {
				// A -1010 failure posts nothing to the handler and is only logged.
				if(retCode != -1010){
					Message msg = MessageCreater.creatMessage(10104, errMsg, retCode, -1, "");
					mHandler.sendMessage(msg);
				}
				Logger.info("充值失败" + " RetCode " + retCode
						+ " errMsg " + errMsg);
			}
			
		}

		@Override
		public void onQueryPayResultSuccess(QueryRsp rsp) {
			Logger.info("---this is charge query succ---");
			cashier.notifyAccountChanged(rsp.getAccountInfo());
			ViewInfoCache.getInstance().notifyInitOrUpdate(rsp.getViewSchema());
			if (rsp.getOrderInfo()!= null) {
				cashier.notifyFeeInfo(rsp.getOrderInfo());
				cashier.notifyPayTypeInfo(rsp.getOrderInfo());
			}
			if(rsp.RechrTypeList != null)
				cashier.notifyChargeTypeInfo(rsp.RechrTypeList,rsp.RechrGroupList);
	
			Notify_Schema[] schs = rsp.getNotifyUrl();
			String strUrl =(schs!=null && schs.length>0)?schs[0].notifyUrl:"";
			// A non-empty notify URL opens WebActivity on the current activity before 10103 is
			// posted.
			if(!TextUtils.isEmpty(strUrl)){
				Intent intent = new Intent(activity, WebActivity.class);
				intent.putExtra("PARAM_REQUIRED_STRING_URL", strUrl);
				activity.startActivity(intent);
			}
			
			prograssBarDismiss();
			// arg1 carries the header RetCode and arg2 the registration-lead flag; obj carries the
			// app signature.
			Message msg = MessageCreater.creatMessage(10103,rsp.getAppRespSign(), rsp.getmHeader().RetCode, ViewInfoCache.getInstance().getRegLeadFlag(), "");
			mHandler.sendMessage(msg);

			Logger.info("充值成功" + " RetCode " + rsp.getmHeader().RetCode
					+ " errMsg " + rsp.getmHeader().ErrMsg);
		}
	}




	/**
	 * 支付回调
	 */
	class OrderPayCallback implements PayCallback{

		@Override
		public void OnorderSuccess() {
			prograssBarDismiss();

		}

		@Override
		public void onOrderFail(String orderId,String transId,String channelReturn,int code, String msg,
				Object... obj) {
			Logger.info("---this is orderFail---");

			prograssBarDismiss();
			// When obj is supplied, obj[1] is read as a View_Schema for the lead flag and obj[0]
			// as JSON that may hold a bindid.
			int vsleadflag = 0;
			if (obj!=null) {
				if(obj[1]!= null)
					vsleadflag =((View_Schema)obj[1]).getLeadRegFlag();
				if (code == 6420
						|| code == 6421) {
					String bindId="";
					try {
						// A parse failure is only logged, and an empty bind id is still passed to
						// the cashier.
						final JSONObject json = new JSONObject((String) obj[0]);
						if (json.has("bindid")) {
							bindId =  (String) json.get("bindid");
						}
					} catch (JSONException e) {
						Logger.error("320 errorcode, parse bindid's json error. json = "+obj[0]);
					}
					Cashier.instance().notifyAccountChangedCardBind(new String[]{bindId});
					if(!isCharge)
						IgnoreLast = 1;
					Logger.info("下单失败：订单号 " + orderId + " errCode " + code
							+ " errMsg " + msg);
				} 
			}

			// 6903 means the order state is unknown, so the order is queried instead of reported;
			// every other code posts 10101 with arg2 set to the lead flag.
			if (code == 6903) {
				if (isCharge) {
					query(isCharge, orderId, transId, channelReturn, getmCurrPayType().PayType, new ChargeOrderQuery());						
				} else {
					query(isCharge, orderId, transId, channelReturn, getmCurrPayType().PayType, new OrderQuery());
				}
			} else {
				Message omsg = MessageCreater.creatMessage(10101, msg, code, vsleadflag, "");
				mHandler.sendMessage(omsg);
				// In pay mode, -1010 resets the skip flag to 0, -1 leaves it unchanged and any
				// other code sets it to 1. Recharges never change it here.
				if (!isCharge) {
					if (code == -1010)
						IgnoreLast = 0;
					else {
						if(code != -1)
							IgnoreLast = 1;
					}
				}

			}
		
		}

		@Override
		public void onPayFail(String orderId ,String transId ,String channelReturn,int errCode,
				String errMsg ,View_Schema vs) {
			Logger.info("---this is pay fail---");
			// Records the order id and posts 10091 before anything else. The result query runs for
			// every code except -1010 and -101.
			setCurOrderID(orderId);
			prograssBarDismiss();
			mHandler.sendEmptyMessage(10091);

			if (errCode != -1010 && errCode!=-101) {
				if (isCharge) {
					query(isCharge, orderId, transId, channelReturn, getmCurrPayType().PayType, new ChargeOrderQuery());
				} else {
					query(isCharge, orderId, transId, channelReturn, getmCurrPayType().PayType, new OrderQuery());
				}
				Logger.info("支付完成：失败  订单号：" + orderId + " errCode "
						+ errCode + " errMsg " + errMsg);
			}


		}

		@Override
		public void onPaying(String arg0, View_Schema arg1) {

		}

		@Override
		public void onPayCancel(int errCode) {
			Logger.info("---this is pay cancel---");
			prograssBarDismiss();
			// Cancels with -1010, or any cancel during a recharge, leave the skip flag as it is.
			// Code -105 cancels quietly, without posting 10092.
			if (errCode != -1010 && !isCharge)
				IgnoreLast = 1;
			if(errCode!=-105)
				mHandler.sendEmptyMessage(10092);
			Logger.info("支付取消");
		}

		@Override
		public void onQueryPrev(String orderId , String transId ,String channelReturn , Paytype_Schema preOrderPayChannel , int errCode
				, String errMsg) {
			Logger.info("---this is pay queryPrev---");
			prograssBarDismiss();

			// Stores the previous order's ids and channel so that on512Call's continue button can
			// query it later.
			prevOrderID = orderId;
			prevOrderPayChannel = preOrderPayChannel;
			preTransID = transId;
			preChannelReturn = channelReturn;

			setCurOrderID(orderId);

			switch (errCode)
			{
			// 6110 queries the previous order at once in pay mode; 6111 posts 10093 with that
			// channel's pay type in arg1 so the host can ask the user. Other codes are only
			// logged.
			case 6110:
				if (!isCharge) {
					query(isCharge, orderId, transId, channelReturn, preOrderPayChannel.PayType, new OrderQuery());
				}
				break;
			case 6111:

				if (!isCharge) {
					Message smsg = MessageCreater.creatMessage(10093, errMsg, preOrderPayChannel.PayType, -1, "");
					mHandler.sendMessage(smsg);
				}

				break;
			default:
				break;
			}
			Logger.info("下单失败：errCode " + errCode);


		}

		@Override
		public void updateOrderID(String orderId) {
			setCurOrderID(orderId);
		}

		@Override
		public void update(int ignoreLast) {
			// Lets the channel set the skip flag directly and signals the host with 13000.
			IgnoreLast = ignoreLast;
			mHandler.sendEmptyMessage(13000);
		}
	
	}


	/**
	 * 完成set方法，完成接口到get方法
	 * @param appid
	 * @param lang
	 * @param country
	 * @param currency
	 * @param locCountry
	 */

	public void init(String appid,String lang,String country,String currency,String locCountry){
		// Must run before any cashier getter or begSession, since it binds the Cashier singleton
		// and the language, country and currency sent in the session request.
		this.appid=appid;
		mLang=lang;
		mCountry=country;
		mCurrency=currency;
		mLocCountry=locCountry;
		 cashier =Cashier.instance();
	}
	


	/**
	 * 获取当前语言
	 * @return
	 */

	public String getLang(){
		return mLang;
	}
	/**
	 * 获取语言对应的国家
	 * @return
	 */
	public String getCountry(){
		return mCountry;
	}
	/**
	 * 获取应用对应的id
	 * @return
	 */
	public String getApp_Id(){
		return appid;
	}
	/**
	 * 关闭当前进度框
	 */

	public void prograssBarDismiss() {

			Logger.info("---this is dismiss prograss---");
			// The reference is cleared only when the dialog was showing; a dialog that is not
			// showing stays referenced.
			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			}
	}
	
	
	/**
	 * 显示进度条
	 * @param activity
	 * @param title
	 * @param msg
	 */

	public void showPrograssBar(Activity activity,
			String title, String msg) {
		
		Logger.info("---this is show prograss---");
		// Creates a new dialog on each call and keeps only the latest in progressDialog, which is
		// the one prograssBarDismiss closes.
		progressDialog = new IPayLoadingDialog(activity);
		progressDialog.setMessage(msg);
		progressDialog.show();
	}
	
	void showToastCenter(Context ctx, String msg) {
		// Centres the short toast on screen.
		Toast toast = Toast.makeText(ctx, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}


	public OrderBean getOrderBean() {
		return orderBean;
	}

	public void setOrderBean(OrderBean orderBean) {
		this.orderBean = orderBean;
	}

	/**
	 * 实现登陆注册结果的回调方法
	 */
	class UserRegistListener implements IAuthCallback{

		@Override
		public void onCallBack(int flag, Response rsp) {
			Logger.info("---this is user Regist---");
			// Flag 0 is success: whichever response type arrives has its present parts applied to
			// the cashier and view cache, then 10096 is posted. Flag 1 posts 10097 with the
			// header's text and code, and flag 2 posts 10098. Any other flag does nothing.
			switch(flag){
			case 0:
				if(rsp instanceof LoginResponse){
					LoginResponse r=(LoginResponse) rsp;
					if(LoginResponse.accountInfo!=null)
						cashier.notifyAccountChanged(r.getAccountInfo());	
					if(r.orderInfo!=null)
						cashier.notifyPayTypeInfo(r.getOrderInfo());
					if(r.viewInfo!=null)
						ViewInfoCache.getInstance().notifyInitOrUpdate(r.viewInfo);
					if(r.rechrTypeList!=null)
						cashier.notifyChargeTypeInfo(r.rechrTypeList,r.rechrGroupList);
				}else if(rsp instanceof RegisterResponse){
					RegisterResponse r=(RegisterResponse) rsp;
					if(RegisterResponse.accountInfo!=null)
						cashier.notifyAccountChanged(r.getAccountInfo());	
					if(r.rechrTypeList!=null)
						cashier.notifyChargeTypeInfo(r.rechrTypeList,r.rechrGroupList);
					if(r.orderInfo!=null)
						cashier.notifyPayTypeInfo(r.getOrderInfo());
					if(r.viewInfo!=null)
						ViewInfoCache.getInstance().notifyInitOrUpdate(r.viewInfo);

				}else if(rsp instanceof OpenIdAuthResponse){
						
					OpenIdAuthResponse r=(OpenIdAuthResponse)rsp;
					if(OpenIdAuthResponse.accountInfo!=null)
						cashier.notifyAccountChanged(r.getAccountInfo());	
					if(r.rechrTypeList!=null)
						cashier.notifyChargeTypeInfo(r.rechrTypeList,r.rechrGroupList);
					if(r.orderInfo!=null)
						cashier.notifyPayTypeInfo(r.getOrderInfo());
					if(r.viewInfo!=null)
						ViewInfoCache.getInstance().notifyInitOrUpdate(r.viewInfo);
				}
				mHandler.sendEmptyMessage(10096);
				break;
			case 1:
				Message msg = MessageCreater.creatMessage(10097, rsp.getmHeader().ErrMsg, rsp.getmHeader().RetCode, -1, "");

				mHandler.sendMessage(msg);
				break;
			case 2:
				mHandler.sendEmptyMessage(10098);
				break;
			default:
				break;
			}
		}

		@Override
		public void onDismiss() {
		}
	
	}

	class AccountChangeListener implements RequestListener{

		@Override
		public void dismissPD() {
		}

		@Override
		public void onError(JSONObject arg0) {
			// ErrMsg is read from the error JSON, with the localized network-failure string as the
			// fallback. 10082 is then posted with arg1 -1.
			String failMsg="";
			try{
				failMsg= arg0.getString("ErrMsg");
			}catch(JSONException e){
				e.printStackTrace();
			}
			
			if(TextUtils.isEmpty(failMsg))
				failMsg=ResourceLookup.getString(SdkContext.getInstance().getContext(), "halo_network_unconnent");
			Logger.info("切换账户失败"+ arg0.toString());
			Message msg = new Message();
			msg.what = 10082;
			msg.arg1 = -1;
			msg.obj = failMsg;
			mHandler.sendMessage(msg);
		}

		@Override
		public void onPostExeute(JSONObject arg0) {
			AccountChangeRsp rsp = (AccountChangeRsp) AccountChangeRsp.decodeJson(
					AccountChangeRsp.class, arg0);
			// RetCode 0 updates the account and recharge types, ends the account switch and posts
			// 10081. A non-zero code ends the switch and posts 10082 with the header. An
			// undecodable response posts 10082 with the network string and leaves the switch
			// unfinished.
			if (rsp != null && rsp.getmHeader().RetCode == 0) {
				Cashier.instance().notifyAccountChanged(rsp.getAccountInfo());
				if (rsp.RechrTypeList != null)
					cashier.notifyChargeTypeInfo(rsp.RechrTypeList,rsp.RechrGroupList);
				AccountSwitchHelper.finish();
				mHandler.sendEmptyMessage(10081);
			} else if (rsp != null) {
				AccountSwitchHelper.finish();
				Message msg = MessageCreater.creatMessage(10082, rsp.getmHeader().ErrMsg, rsp.getmHeader().RetCode, -1, "");
				mHandler.sendMessage(msg);

			} else {
				Message msg = MessageCreater.creatMessage(10082,ResourceLookup.getString(SdkContext.getInstance().getContext(), "halo_network_unconnent"), -1, -1, "");

				mHandler.sendMessage(msg);
			}
		}

		@Override
		public void onPreExecute() {
		}

	}
	/**
	 *  设置新密码
	 */
	   public void  setNewPasswordByModify(String newPassword, String oldpassword,
	   final RequestListener ls) {
		   // Both passwords are encoded with AesKeyCryptor, and the session token is attached
		   // before the request is sent.
		   ModifyPwdReq mpr=new ModifyPwdReq(AesKeyCryptor.encodePwd(oldpassword),AesKeyCryptor.encodePwd(newPassword));
		   mpr.setToken(SdkContext.getInstance().getToken());
		HttpReqTask.getInstance().setAccountInfo(mpr, new RequestListener(){

			@Override
			public void dismissPD() {
				ls.dismissPD();
			}

			@Override
			public void onError(JSONObject arg0) {
				ls.onError(arg0);
			}

			@Override
			public void onPostExeute(JSONObject arg0) {
				ModifyPwdResp modify = (ModifyPwdResp) ModifyPwdResp.decodeJson(ModifyPwdResp.class, arg0);
				// The cashier's account is updated only when the response decodes with RetCode 0.
				// The caller's listener still receives the raw JSON in every case, and all other
				// callbacks are passed straight through.
				if (modify != null) {
					if(modify.getmHeader().RetCode == 0)
						cashier.notifyAccountChanged(modify.AccountInfo);
				}
				ls.onPostExeute(arg0);
			}

			@Override
			public void onPreExecute() {
				ls.onPreExecute();
			}
			   
		   });
	}

	public boolean isSupportWallet(){
		return cashier.isSupportWallet();
	}


	public String getChargeValue() {
		return chargeValue;
	}

	public void setChargeValue(String chargeValue) {
		this.chargeValue = chargeValue;
	}


	public void startCharge(OrderBean orderB, Activity activity,
			PayCallback ocb) {
		// Unlike the three-argument startCharge, it keeps the current IgnoreLast and uses the
		// caller's callback.
		isCharge=true;
		orderB.setIgnoreLast(IgnoreLast);
		startPay(orderB,ocb,activity);
	}

	public void setPrevPayChannel(Paytype_Schema paytypeSchema) {
		prevOrderPayChannel = paytypeSchema;
	}

	/**
	 * 获取位置属性
	 * @param locationResponse
	 * @param prefs
	 * @param mAppID
	 */
	public void cacheLocationPosition(LocationResponse locationResponse,PreferencesHelper prefs,String mAppID) {
		// Reads the located country from a JSON array in locCountryCode and uses its first
		// element. It fills the country, currency and language lists from the response, saves the
		// first matching currency, a supported language and the country to preferences, then calls
		// init and starts the session. With no usable country it opens SelectSettingsActivity
		// instead.
		if(locationResponse!=null){
			try { 
				if (locationResponse != null && !TextUtils.isEmpty(locationResponse.locCountryCode)) {
					JSONArray jsArray;
					// A malformed array throws JSONException, which is printed and ends the method
					// without opening any screen or dismissing the dialog.
					jsArray = new JSONArray(locationResponse.locCountryCode);
					String countryCode="";
					if(jsArray.length()>0){
						countryCode = jsArray.getString(0);
						if (locationResponse != null) {
							// The three lists are emptied first, so each call reflects only this
							// response.
							mCountries.clear();
							mLocCurrencies.clear();
							mLocLanguages.clear();
						} 
						else{
							mCountries = new ArrayList();
						}
						if (locationResponse.countrys != null) {
							Country_Schema cs = null;
							for (int i = 0; i < locationResponse.countrys.length; i++) {

								cs = locationResponse.countrys[i];
								mCountries.add(cs);
							}
						}
						String country_name_loc = "";
						Iterator it = mCountries.iterator();
						while (it.hasNext()) {
							Country_Schema cs = (Country_Schema) it.next();
							// Every country whose code matches adds all of its currencies and
							// languages. The first currency added is the one saved and passed to
							// init.
							if(cs.country_code.equals(countryCode))
							 {
								country_name_loc = cs.country_name_loc;
								for (Currency_Info_Schema ci : cs.currencyInfos) {
									mLocCurrencies.add(ci);
								}
								for (Language_Info_Schema li : cs.langInfos) {
									mLocLanguages.add(li);
								}
							}
						}
						// A located country the list does not offer (or one with no currency)
						// is no location: the settings screen asks the user instead.
						if (mLocCurrencies.isEmpty()) {
							// Clearing the code makes the recursive call take the empty-code
							// branch, so it closes the loading dialog and opens the settings
							// screen with the TAG extra set to false.
							locationResponse.locCountryCode = "";
							cacheLocationPosition(locationResponse, prefs, mAppID);
							return;
						}
		
						prefs.setCountry(countryCode);
						prefs.setLastModifed(locationResponse.lastModifed);
						prefs.setCountryLocName(country_name_loc);
						// The language comes from AppLaungageEntity.getExistLanguage applied to
						// the located country's language list.
						String lang = AppLaungageEntity.getExistLanguage(mLocLanguages);
						prefs.setLang(lang);
						prefs.setCurrency(((Currency_Info_Schema) mLocCurrencies
								.get(0)).code);
		
						init(mAppID, lang, countryCode
								, ((Currency_Info_Schema) mLocCurrencies
										.get(0)).code, country_name_loc);
		
						// Starts the session with the cashier's current transaction id and the
						// static activity.
						onPreCallPayHub(getTransID(), activity);
					}else{
						prograssBarDismiss();
						Class cls;
						try {
							// The settings activity is loaded by name; if the class cannot be
							// found, the error is only logged and no screen opens.
							cls = Class.forName("com.melsavan.ui.activity.SelectSettingsActivity");
							Intent intent = new Intent(activity,cls);
							intent.setFlags(intent.getFlags()|0x40000);
							intent.putExtra(MelsaVanFactory.TAG, false);
							activity.startActivity(intent);
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
							Logger.error(e.getMessage());
						}
					}
				}else{
					prograssBarDismiss();
					Class cls;
					try {
						cls = Class.forName("com.melsavan.ui.activity.SelectSettingsActivity");
						Intent intent = new Intent(activity,cls);
						intent.setFlags(intent.getFlags()|0x40000);
						intent.putExtra(MelsaVanFactory.TAG, false);
						activity.startActivity(intent);
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
						Logger.error(e.getMessage());
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 调收银台界面,原支付发起方法
	 */
	public void onCallPayHub(int FlagLead){
		try{
		Class<?> middleActivity;
		int iapppay =0; 
		// Lead flag 1 opens IAppPayHubActivity with PAY_TYPE_MARK 3000; any other value opens
		// PayHubActivity with 0. Exceptions, including a missing class, are printed and swallowed.
		switch(FlagLead){
		case 1:
			middleActivity = Class.forName("com.melsavan.ui.activity.iapppay.IAppPayHubActivity");
			iapppay = 3000;
			break;
		default:
			middleActivity = Class.forName("com.melsavan.ui.activity.normalpay.PayHubActivity");
			break;
		}
		// The plugin language and ResourceLookup.language are set from mLang before the hub
		// starts, so the hub shows the configured language.
		AppLaungage.setPluginLang(activity, mLang, mCountry);
		ResourceLookup.language=mLang;
		Logger.info("设置过的语言:"+mLang);
		Intent i = new Intent(activity, middleActivity);
		i.putExtra("PAY_TYPE_MARK", iapppay);
		i.setFlags(i.getFlags()|0x40000);
		activity.startActivity(i);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * 调收银台之前要做的工作
	 * @param strTransId
	 * @param activity
	 */
	public void onPreCallPayHub(String strTransId,Activity activity){
		// The account list is fetched into the cache first. The stored strPayInfo is then sent as
		// the order data of the session request.
		AccountCacheHelper.getInstance().getAcccountList(SDKMain.activity);
		begSession(strPayInfo,strTransId,activity);
	}
	/**
	 *  begSession
	 * @param cpOrder
	 * @param transId
	 * @param argsObject
	 */
	public void begSession(String cpOrder ,String transId,Object... argsObject){
		Logger.debug("---this is BegSession---");
		
		// An activity passed as the first extra argument replaces the static activity; without
		// one, the last stored activity is used.
		if(argsObject!=null && argsObject.length>0)
			activity=(Activity)argsObject[0];
		showPrograssBar(activity, "", ResourceLookup.getString(activity, "halo_common_loading"));
		// The request carries the config version held by PayConfigHelper, with the country,
		// currency and language set by init.
		String cfgVersion=PayConfigHelper.getInstance().getCfgVersion();
		Logger.debug("CpOrder :" + cpOrder);
		BegSessionCardPayReq bscpr=new BegSessionCardPayReq(cpOrder,cfgVersion,transId,mCountry,mCurrency,mLang);
		Logger.debug("begSession request :"+bscpr.toString());
		HttpReqTask.getInstance().begSession(bscpr, new BegSessionListener());
	}

	public String getTransID() {
		return cashier.getTransID();
	}


	/**
	 *  错误处理
	 * @param num
	 * @param msg
	 */
	private void onBegSessionError(final int num,final String msg){
		// After the user confirms, the pay result callback receives the code, if it is set, and is
		// then cleared so it is not reused.
		new CommonDialog.Builder(activity)
		.setMessage(msg)
		.setTitle(
				ResourceLookup.getString(activity, "halo_common_dialog_title"))
				.setCancelable(false)
				.setPositiveButton(ResourceLookup.getString(activity, "ui_dialog_positive"),
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								dialog.cancel();
								if(MelsaVanFactory.mPayResultCallback!=null){
									MelsaVanFactory.mPayResultCallback.onPayResult(num, "", msg);
									MelsaVanFactory.mPayResultCallback=null;
								}

							}
						}).show();

		Map<String, String> map=new HashMap<String, String>();
		map.put("msg", num+"");

	}

	/**BegSession
	 *回调方法
	 */
	class BegSessionListener implements RequestListener{

		@Override
		public void dismissPD() {
			prograssBarDismiss();
		}

		@Override
		public void onError(JSONObject arg0) {
			prograssBarDismiss();
			String failMsg=""; 
			int retCode=-1;
			try{
				failMsg= arg0.getString("ErrMsg");
				// If ErrMsg is missing, the JSONException skips the RetCode read, so retCode stays
				// -1 and the network-failure text is shown.
				retCode= arg0.getInt("RetCode");
			}catch(JSONException e){
				e.printStackTrace();
			}
			if(TextUtils.isEmpty(failMsg))
				failMsg=ResourceLookup.getString(SdkContext.getInstance().getContext(), "halo_network_unconnent");
			Logger.info("BegSession失败"+ arg0.toString());
			onBegSessionError(retCode, failMsg);

		}

		@Override
		public void onPostExeute(JSONObject arg0) {
			Logger.info("---this is BegSession finish---");
			prograssBarDismiss();
			BegSessionCardPayRsp bsc = (BegSessionCardPayRsp) BegSessionCardPayRsp.decodeJson(
					BegSessionCardPayRsp.class, arg0);
			// Success needs a decodable response with RetCode 0. Anything else reports the code,
			// or -1 with the network string, through mPayResultCallback and clears it.
			if (bsc != null && bsc.getmHeader().RetCode == 0) {
				Map<String, String> map=new HashMap<String, String>(1);
				String transId="";
				if(bsc.getOrderInfo()!=null)
					transId=bsc.getOrderInfo().TransID;
				map.put("msg",transId);

				// The cashier is reset before the response's rates, cards, order, recharge and
				// account data are applied, so the new session's values replace the old ones.
				cashier.init();
				if (bsc.clientCfg != null)
					PayConfigHelper.getInstance().updateClientCfg(bsc.clientCfg);


				if(bsc.exRateList!=null)
					cashier.notifyRateInfo(bsc.exRateList);
				if(bsc.cardsList != null)
					cashier.notifyCardsInfo(bsc.cardsList);
				if (bsc.getOrderInfo()!=null) {
					cashier.notifyFeeInfo(bsc.getOrderInfo());
					cashier.notifyPayTypeInfo(bsc.getOrderInfo());
				}

				if(bsc.userInfo!=null){				    
					AccountCacheHelper.getInstance().addOrUpdateAccount(activity, bsc.userInfo);
					// The returned user is added to the account cache, and its token becomes the
					// SDK session token.
					SdkContext.getInstance().setToken(bsc.userInfo.token);
			    }
				if(bsc.viewInfo!=null)
					ViewInfoCache.getInstance().notifyInitOrUpdate(bsc.viewInfo);

				if(bsc.adInfo!=null)
					ADCache.getInstance().notifyInitOrUpdate(bsc.adInfo);
				if(bsc.RechrTypeList != null)
					cashier.notifyChargeTypeInfo(bsc.RechrTypeList,bsc.RechrGroupList);
				if(bsc.AccountInfo != null)
					cashier.notifyAccountChanged(bsc.AccountInfo);
				cashier.notifyCurrencyRate(mCurrency);

				// Location settings are saved to preferences only when a localized country name
				// was set by init.
				if(!"".equals(mLocCountry)){
					PreferencesHelper prefs = new PreferencesHelper();
					prefs.setCountry(mCountry);
					prefs.setCountryLocName(mLocCountry);
					prefs.setLang(mLang);
					prefs.setCurrency(mCurrency);
				}
				
				// The hub's lead flag from the freshly updated view cache picks which cashier
				// activity opens.
				onCallPayHub(ViewInfoCache.getInstance().getPayHubLeadFlag());

				Logger.info("BegSession成功" + arg0.toString());
				Analytics.onEvent("cashier_show", null);
			} else {
				prograssBarDismiss();
				String strMsg="";
				int retCode=-1;
				if (bsc != null) {
					strMsg=bsc.getmHeader().ErrMsg;
					retCode=bsc.getmHeader().RetCode;
				}else
					strMsg=ResourceLookup.getString(SdkContext.getInstance().getContext(),
							"halo_network_unconnent");
				// The callback is used without a check and cleared afterwards, so each failed
				// session reports to it once.
				MelsaVanFactory.mPayResultCallback.onPayResult(retCode, "", strMsg);
				MelsaVanFactory.mPayResultCallback=null;
				showToastCenter(
						activity,strMsg);
				Logger.info("BegSession失败" + arg0.toString());

				Analytics.onEvent("cashier_failed", null);
			}
		}

		@Override
		public void onPreExecute() {
		}

	}

	public void startPay(OrderBean orderbean, Activity activity) {
		// Reuses the current IgnoreLast as the skip flag, through the overload that also clears
		// isCharge.
		startPay(orderbean,activity,IgnoreLast);
	}


	public void startCharge(OrderBean orderbean, Activity activity) {
		// Reuses the current IgnoreLast through the overload that sets isCharge.
		startCharge(orderbean,activity,IgnoreLast);
	}

	public boolean isThirdLogin() {
		return isThirdLogin;
	}

	public void setThirdLogin(boolean isThirdLogin) {
		this.isThirdLogin = isThirdLogin;
	}

	public boolean isCharge() {
		return isCharge;
	}

	public void setCharge(boolean isCharge) {
		this.isCharge = isCharge;
	}

	public void location(RequestListener listener , boolean isUseDefault , long timeout) {
		showPrograssBar(activity, "", ResourceLookup.getString(activity, "halo_common_loading"));
		Logger.debug("---this is Location----");
		LocationRequest loc; 
		
		// The default request carries no device data. Otherwise it sends the subscriber id, the
		// last known coordinates and the timeout; latitude and longitude stay null when there is
		// no known location.
		if(isUseDefault){
			loc = new LocationRequest();
		}else{
			TelephonyManager tm= (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
			String Imsi=tm.getSubscriberId();
			Double latitude = null,longitude = null;
			if (LocationAPI.getLastKnownLocation() != null)
			{
				latitude = LocationAPI.getLastKnownLocation().getLatitude();
				longitude = LocationAPI.getLastKnownLocation().getLongitude();
			}
			loc = new LocationRequest(Imsi,latitude,longitude,timeout);
		}
		Logger.debug("location request:" + loc.toString());
		HttpReqTask.getInstance().location(loc, listener);
		
	}

	public void setStrPayInfo(String strPayInfo) {
		this.strPayInfo = strPayInfo;
	}

	public void setCurOrderID(String curOrderID) {
		this.curOrderID = curOrderID;
	}
	
	public String getCurOrderID() {
		return curOrderID;
	}

	/**
	 * Must be called before any pay, query, login or session flow, because they all post their
	 * results here.
	 */
	public void setHandler(Handler mHandler){
		this.mHandler=mHandler;
	}
	 public Currency_Rate_Schema getVCRate() {
			return cashier.vc_currency_rate;
	}
	 public Currency_Rate_Schema getCurrencyRate() {
			return cashier.amount_currency_rate;
	}
	
	public String getPrevOrderID() {
		return prevOrderID;
	}

	public void setPrevOrdeID(String prevOrderID) {
		this.prevOrderID = prevOrderID;
	}

	public Paytype_Schema getPrevPayChannel() {
		return prevOrderPayChannel;
	}

	public int getHorOrVer(){
		return horizontalOrVertical;
	}

	public String getAppRespSign(){
		return mAppRespSign;
	}

	/**
	 * Code posted by buildChargeInfo when the cashier reports no wallet support.
	 */
	static final int WALLET_NO_SUPPORT = 1;
}
