package com.melsavan.openid.channel;

import android.app.Activity;

import com.melsavan.SdkContext;
import com.melsavan.http.RequestListener;
import com.melsavan.interfaces.IDSDKInterface;
import com.melsavan.interfaces.bean.LoginEntity;
import com.melsavan.interfaces.callback.IAuthCallback;
import com.melsavan.interfaces.network.HttpReqTask;
import com.melsavan.interfaces.network.framwork.Request;
import com.melsavan.interfaces.network.framwork.Response;
import com.melsavan.openid.channel.response.LoginResponse;
import com.melsavan.openid.channel.response.RegisterResponse;

import org.json.JSONObject;

/**
 * Stand-in for the payment SDK's account sign-in service (the ID interface that ID_Shenma names).
 * It has no screens: it signs in (Login) or registers (Register) the account it is handed, by its
 * login name and token, at the billing server through HttpReqTask, and answers through
 * IAuthCallback: flag 0 with the server's LoginResponse or RegisterResponse, flag 1 with the
 * refusal (or the missing answer). The signed-in account's token becomes the session's;
 * clearUserDC signs the user out on this device.
 */
public class OpenIdSDK implements IDSDKInterface
{
	/** The account to sign in or register: its login name and token. */
	public static class AuthReq extends Request
	{
		public String LoginName;
		public String Token;

		AuthReq(String cmdID, LoginEntity loginE)
		{
			super(cmdID);
			LoginName = loginE.loginName;
			Token = loginE.token;
		}
	}

	@Override
	public void userAuth(Activity activity, LoginEntity loginE, IAuthCallback callback)
	{
		send(new AuthReq("Login", loginE), LoginResponse.class, callback);
	}

	@Override
	public void userRegister(Activity activity, LoginEntity loginE, IAuthCallback callback)
	{
		send(new AuthReq("Register", loginE), RegisterResponse.class, callback);
	}

	@Override
	public void clearUserDC(Activity activity)
	{
		SdkContext.getInstance().setToken("");
	}

	private static void send(final AuthReq req, final Class<? extends Response> answerType, final IAuthCallback callback)
	{
		HttpReqTask.getInstance().send(req, new RequestListener()
		{
			@Override
			public void onPreExecute()
			{
			}

			@Override
			public void dismissPD()
			{
				callback.onDismiss();
			}

			@Override
			public void onPostExeute(JSONObject json)
			{
				Response rsp = Response.decodeJson(answerType, json);
				if (rsp.getmHeader().RetCode == 0)
				{
					SdkContext.getInstance().setToken(req.Token);
					callback.onCallBack(0, rsp);
				}
				else
					callback.onCallBack(1, rsp);
			}

			@Override
			public void onError(JSONObject json)
			{
				callback.onCallBack(1, Response.decodeJson(answerType, json));
			}
		});
	}
}
