package com.melsavan.interfaces.network.protocol.request;

import com.melsavan.interfaces.network.framwork.Request;

/** Changes the account's password; both passwords come encrypted, the token names the session. */
public class ModifyPwdReq extends Request {
	public String OldPwd;
	public String NewPwd;
	public String Token;

	public ModifyPwdReq(String oldPwd, String newPwd) {
		super("ModifyPwd");
		OldPwd = oldPwd;
		NewPwd = newPwd;
	}

	public void setToken(String token) {
		Token = token;
	}
}
