package com.melsavan.interfaces.bean.cashier;

import com.melsavan.interfaces.bean.PayConfigHelper;
import com.melsavan.interfaces.network.protocol.schemas.Account_Schema;
import com.melsavan.interfaces.network.protocol.schemas.Card_Schema;
import com.melsavan.interfaces.network.protocol.schemas.Currency_Rate_Schema;
import com.melsavan.interfaces.network.protocol.schemas.Feeinfo_Schema;
import com.melsavan.interfaces.network.protocol.schemas.Order_Schema;
import com.melsavan.interfaces.network.protocol.schemas.Paytype_Schema;
import com.melsavan.interfaces.network.protocol.schemas.Recharge_Schema;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The data of the running pay session and its rules: the fee of each pay type, the pay types
 * shown (groups folded into one entry each, the wallet left out), charge types, cards, account,
 * rates, the selected pay type and the prices that follow from them.
 */
public class Cashier {
	/** The pay type that pays from the wallet's virtual currency. */
	public static final int PAYTYPE_VC = 3000;

	private static final Cashier instance = new Cashier();

	public Currency_Rate_Schema amount_currency_rate;
	public Currency_Rate_Schema vc_currency_rate;

	private String transID;
	private String waresName;
	private String appName;
	private List<Feeinfo_Schema> mFeeinfoSchema;
	private Feeinfo_Schema mCurrVcFeeinfoSchema;
	private List<Paytype_Schema> mPaytypeSchema;
	private List<Paytype_Schema> mPaytypeGroupList;
	private List<Paytype_Schema> mFilterPaytypeSchema;
	private Paytype_Schema vitaulSchema;
	private Paytype_Schema mCurrPaytypeSchema;
	private List<Recharge_Schema> mChargetypeSchema;
	private List<Recharge_Schema> mRechargeGroupList;
	private List<Card_Schema> mCards_Schema;
	private List<Currency_Rate_Schema> mRates;
	private Account_Schema account;

	private Cashier() {
		init();
	}

	public static Cashier instance() {
		return instance;
	}

	/** Forgets the previous session. */
	public void init() {
		transID = "";
		waresName = "";
		appName = "";
		mFeeinfoSchema = new ArrayList<Feeinfo_Schema>();
		mCurrVcFeeinfoSchema = null;
		mPaytypeSchema = new ArrayList<Paytype_Schema>();
		mPaytypeGroupList = new ArrayList<Paytype_Schema>();
		mFilterPaytypeSchema = new ArrayList<Paytype_Schema>();
		vitaulSchema = null;
		mCurrPaytypeSchema = null;
		mChargetypeSchema = new ArrayList<Recharge_Schema>();
		mRechargeGroupList = new ArrayList<Recharge_Schema>();
		mCards_Schema = new ArrayList<Card_Schema>();
		mRates = new ArrayList<Currency_Rate_Schema>();
		account = null;
		amount_currency_rate = null;
		vc_currency_rate = null;
	}

	/**
	 * Takes the order's wares and fees. The first fee is the one of every pay type that has none
	 * of its own; the wallet's fee (in virtual currency) is the one of PAYTYPE_VC.
	 */
	public void notifyFeeInfo(Order_Schema os) {
		transID = os.TransID;
		waresName = os.WaresName;
		appName = os.AppName;
		mFeeinfoSchema = new ArrayList<Feeinfo_Schema>(Arrays.asList(os.FeeInfoList));
		mCurrVcFeeinfoSchema = null;
		for (Feeinfo_Schema fee : mFeeinfoSchema) {
			if (fee.PayType == PAYTYPE_VC)
				mCurrVcFeeinfoSchema = fee;
		}
	}

	/**
	 * Takes the order's pay types. Types with a groupName are the groups' members; the list shown
	 * holds the other types but the wallet's, and in the place of each group's first member an
	 * entry for the group (isGroup, PayTypeDesc = the group's name).
	 */
	public void notifyPayTypeInfo(Order_Schema os) {
		mPaytypeSchema = new ArrayList<Paytype_Schema>(Arrays.asList(os.PayTypeList));
		mPaytypeGroupList = new ArrayList<Paytype_Schema>();
		mFilterPaytypeSchema = new ArrayList<Paytype_Schema>();
		vitaulSchema = null;
		List<String> groups = new ArrayList<String>();
		for (Paytype_Schema ts : mPaytypeSchema) {
			if (ts.PayType == PAYTYPE_VC) {
				vitaulSchema = ts;
			} else if (ts.groupName == null) {
				mFilterPaytypeSchema.add(ts);
			} else {
				mPaytypeGroupList.add(ts);
				if (!groups.contains(ts.groupName)) {
					groups.add(ts.groupName);
					Paytype_Schema group = new Paytype_Schema();
					group.isGroup = true;
					group.PayTypeDesc = ts.groupName;
					mFilterPaytypeSchema.add(group);
				}
			}
		}
	}

	public void notifyChargeTypeInfo(Recharge_Schema[] types, Recharge_Schema[] groups) {
		mChargetypeSchema = new ArrayList<Recharge_Schema>(Arrays.asList(types));
		mRechargeGroupList = groups == null ? new ArrayList<Recharge_Schema>()
				: new ArrayList<Recharge_Schema>(Arrays.asList(groups));
	}

	public void notifyCardsInfo(Card_Schema[] cards) {
		mCards_Schema = new ArrayList<Card_Schema>(Arrays.asList(cards));
	}

	/** The cards of these bind ids are no longer bound. */
	public void notifyAccountChangedCardBind(String[] bindIds) {
		List<String> ids = Arrays.asList(bindIds);
		for (int i = mCards_Schema.size() - 1; i >= 0; i--) {
			if (ids.contains(mCards_Schema.get(i).BindID))
				mCards_Schema.remove(i);
		}
	}

	public void notifyAccountChanged(Account_Schema account) {
		this.account = account;
	}

	public void notifyRateInfo(Currency_Rate_Schema[] rates) {
		mRates = new ArrayList<Currency_Rate_Schema>(Arrays.asList(rates));
	}

	/** Picks the rates of the session's currency and of the wallet's unit. */
	public void notifyCurrencyRate(String currency) {
		amount_currency_rate = rateOf(currency);
		vc_currency_rate = rateOf(PayConfigHelper.getInstance().getUnit());
	}

	public void notifyPayTypeSelChanged(Paytype_Schema ts) {
		mCurrPaytypeSchema = ts;
	}

	/** The fee of ts less its Discount percent, kept to the fee's decimals (half up). */
	public String getFinalPay(Paytype_Schema ts) {
		BigDecimal price = new BigDecimal(feeOf(ts.PayType).Price);
		return price.multiply(BigDecimal.valueOf(100 - ts.Discount)).divide(BigDecimal.valueOf(100))
				.setScale(price.scale(), RoundingMode.HALF_UP).toPlainString();
	}

	public String getFinalPay() {
		return getFinalPay(mCurrPaytypeSchema);
	}

	/** What charging vcAmount of virtual currency costs in the session's currency, rounded up to a whole unit. */
	public int getFinalChargePrice(int vcAmount) {
		return new BigDecimal(getChargePrice(vcAmount, amount_currency_rate.Currency)).setScale(0, RoundingMode.CEILING).intValue();
	}

	/** What charging vcAmount of virtual currency costs in currency, rounded up to the decimals its eUnit shows. */
	public String getChargePrice(int vcAmount, String currency) {
		Currency_Rate_Schema rate = rateOf(currency);
		int point = rate.eUnit.indexOf('.');
		return new BigDecimal(vcAmount).multiply(new BigDecimal(rate.Rate)).divide(new BigDecimal(vc_currency_rate.Rate),
				point < 0 ? 0 : rate.eUnit.length() - point - 1, RoundingMode.CEILING).toPlainString();
	}

	public boolean isSupportWallet() {
		return vitaulSchema != null;
	}

	private Feeinfo_Schema feeOf(int payType) {
		if (payType == PAYTYPE_VC)
			return mCurrVcFeeinfoSchema;
		for (Feeinfo_Schema fee : mFeeinfoSchema) {
			if (fee.PayType == payType)
				return fee;
		}
		return mFeeinfoSchema.isEmpty() ? null : mFeeinfoSchema.get(0);
	}

	private Currency_Rate_Schema rateOf(String currency) {
		for (Currency_Rate_Schema rate : mRates) {
			if (rate.Currency.equals(currency))
				return rate;
		}
		return null;
	}

	public String getTransID() {
		return transID;
	}

	public String getWaresName() {
		return waresName;
	}

	public String getAppName() {
		return appName;
	}

	public List getmFeeinfoSchema() {
		return mFeeinfoSchema;
	}

	public Feeinfo_Schema getmCurrFeeinfoSchema() {
		if (mCurrPaytypeSchema != null)
			return feeOf(mCurrPaytypeSchema.PayType);
		return mFeeinfoSchema.isEmpty() ? null : mFeeinfoSchema.get(0);
	}

	public Feeinfo_Schema getmCurrVcFeeinfoSchema() {
		return mCurrVcFeeinfoSchema;
	}

	public List getmPaytypeSchema() {
		return mPaytypeSchema;
	}

	public List getmPaytypeGroupList() {
		return mPaytypeGroupList;
	}

	public List getmFilterPaytypeSchema() {
		return mFilterPaytypeSchema;
	}

	public Paytype_Schema getVitaulSchema() {
		return vitaulSchema;
	}

	public Paytype_Schema getmCurrPaytypeSchema() {
		return mCurrPaytypeSchema;
	}

	public List getmChargetypeSchema() {
		return mChargetypeSchema;
	}

	public List getmRechargeGroupList() {
		return mRechargeGroupList;
	}

	public List getmCards_Schema() {
		return mCards_Schema;
	}

	public long getBalance() {
		return account == null ? 0 : account.Balance;
	}

	public String getLoginName() {
		return account == null ? "" : account.LoginName;
	}

	public String getUserType() {
		return account == null ? "" : account.UserType;
	}

	public int getNoPwdLimit() {
		return account == null ? 0 : account.NoPwdLimit;
	}
}
