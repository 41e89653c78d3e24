package com.melsavan.interfaces.bean;

/**
 * What a pay page needs: the order's PayParam, a JSON text with the page's url, its method
 * (type GET or POST), charset and the params to post.
 */
public class PayInfoBean {
	private final String payParam;

	public PayInfoBean(String payParam) {
		this.payParam = payParam;
	}

	public String getPayParam() {
		return payParam;
	}
}
