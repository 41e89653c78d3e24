/*
 * Holds the ModifyPwd answer; AccountInfo takes the account from the JSON key of that name.
 */
package com.melsavan.interfaces.network.protocol.response;

import com.melsavan.interfaces.network.framwork.Response;
import com.melsavan.interfaces.network.protocol.schemas.Account_Schema;

public class ModifyPwdResp extends Response {
	public Account_Schema AccountInfo;

	public ModifyPwdResp() {
		super("ModifyPwd");
	}
}
