package com.melsavan.interfaces.callback;

import com.melsavan.interfaces.network.protocol.response.QueryRsp;

/**
 * An order query's end. On failure data holds, for 6903, the QueryRsp (pay) or its Account_Schema
 * (charge), and for 6420 and 6421 the failed bind ids as a String[].
 */
public interface QueryPayResultCallback {
	void onQueryPayResultSuccess(QueryRsp rsp);

	void onQueryPayResultFail(int retCode, String errMsg, Object... data);
}
