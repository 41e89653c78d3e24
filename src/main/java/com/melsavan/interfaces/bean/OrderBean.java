/*
 * Holds one order for a pay channel. The charge flag decides which channel the channel getters
 * read and which price getPrice returns. Setters fill the fields before the order goes to a
 * channel.
 */
package com.melsavan.interfaces.bean;

import com.melsavan.interfaces.network.protocol.schemas.Feeinfo_Schema;
import com.melsavan.interfaces.network.protocol.schemas.Paytype_Schema;
import com.melsavan.interfaces.network.protocol.schemas.Recharge_Schema;

/** One pay or charge order as the cashier built it for a channel. */
public class OrderBean {
	/**
	 * Starts as "" rather than null until setPayInfo is called.
	 */
	private String payInfo = "";
	private Paytype_Schema payChannel;
	private Recharge_Schema chargeChannel;
	private String originalPrice;
	private String finalPayPrice;
	private String currency;
	private int horizontal_or_vertical;
	private int discount;
	private int ifSplit;
	private boolean supportWallet;
	private long balance;
	private Feeinfo_Schema feeInfo;
	private String transID;
	/**
	 * Chooses chargeChannel (true) or payChannel (false) in getPayChannelName, getPayChannelEntry
	 * and getPayType.
	 */
	private boolean charge;
	private int ignoreLast;
	private String payPwd;

	/** The channel of the charge type for a charge, else of the pay type. */
	public String getPayChannelName() {
		// The channel the flag picks must already be set, or this line throws a
		// NullPointerException.
		return charge ? chargeChannel.ChannelName : payChannel.ChannelName;
	}

	public String getPayChannelEntry() {
		return charge ? chargeChannel.ChannelEntry : payChannel.ChannelEntry;
	}

	/**
	 * Returns payChannel even when the order is a charge.
	 */
	public Paytype_Schema getPayChannel() {
		return payChannel;
	}

	public int getPayType() {
		return charge ? chargeChannel.PayType : payChannel.PayType;
	}

	/** What the order costs: the amount to charge, or the pay type's price. */
	public String getPrice() {
		// With originalPrice "10.00" and finalPayPrice "8.00", this returns "8.00" for a charge
		// and "10.00" for a pay.
		return charge ? finalPayPrice : originalPrice;
	}

	public String getTransID() {
		return transID;
	}

	public boolean isCharge() {
		return charge;
	}

	public int getIgnoreLast() {
		return ignoreLast;
	}

	public String getPayInfo() {
		return payInfo;
	}

	public void setPayInfo(String payInfo) {
		this.payInfo = payInfo;
	}

	public void setPayChannel(Paytype_Schema payChannel) {
		this.payChannel = payChannel;
	}

	public void setChargeChannel(Recharge_Schema chargeChannel) {
		this.chargeChannel = chargeChannel;
	}

	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}

	public void setFinalPayPrice(String finalPayPrice) {
		this.finalPayPrice = finalPayPrice;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setHorizontal_or_vertical(int horizontal_or_vertical) {
		this.horizontal_or_vertical = horizontal_or_vertical;
	}

	public void setDiscount(int discount) {
		this.discount = discount;
	}

	public void setIfSplit(int ifSplit) {
		this.ifSplit = ifSplit;
	}

	public void setSupportWallet(boolean supportWallet) {
		this.supportWallet = supportWallet;
	}

	public void setBalance(long balance) {
		this.balance = balance;
	}

	public void setFeeInfo(Feeinfo_Schema feeInfo) {
		this.feeInfo = feeInfo;
	}

	public void setTransID(String transID) {
		this.transID = transID;
	}

	public void setCharge(boolean charge) {
		this.charge = charge;
	}

	public void setIgnoreLast(int ignoreLast) {
		this.ignoreLast = ignoreLast;
	}

	public void setPayPwd(String payPwd) {
		this.payPwd = payPwd;
	}
}
