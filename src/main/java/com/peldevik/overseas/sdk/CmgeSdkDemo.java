/*
 * Sample activity that drives the SDK manager singleton. Login, payment, the user center and
 * account switching each start from one button, and results come back through listener callbacks
 * shown as toasts. onCreate inflates the layout and wires the buttons to onClick, which tells them
 * apart by their resolved view ids. A successful login swaps the pre-login panel for the
 * post-login panel. Lifecycle hooks keep the SDK in step: its controller is shown in onResume and
 * hidden in onPause, and the manager is told in onDestroy that the game is quitting.
 */
package com.peldevik.overseas.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldevik.overseas.sdk.login.helper.KeyHashHelper;
import com.peldevik.overseas.sdk.utils.ResUtil;

public class CmgeSdkDemo extends Activity implements View.OnClickListener {

	private Button loginButton;
	private Button payButton;
	private Button openCenterButton;
	private Button switchAccountButton;
	private EditText feePointIdInput;
	private EditText moneyInput;
	private TextView keyHashesView;
	LinearLayout beforeLoginLayout;
	LinearLayout afterLoginLayout;

	/**
	 * Posts the toast to the UI thread, so SDK callbacks may call it from any thread.
	 */
	public void showMessage(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void finish() {
		super.finish();
	}

	@Override
	public void onBackPressed() {
		// Asks for confirmation before leaving. Only the positive button finishes the activity;
		// cancelling or pressing the negative button leaves it open.
		new AlertDialog.Builder(this).setMessage("确定退出？").setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {

			}

		})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}

				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}

				})
				.show();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResUtil.getId(getBaseContext(), "cmge_demo_login_bt")) {
			CmgeSdkManager.getInstance().launchLoginActivity(getBaseContext(), new UserCallbackListener() {

				@Override
				public void onLoginSuccess(LoginResultData result) {
					showMessage("登陆成功:" + result.userName);
					beforeLoginLayout.setVisibility(View.GONE);
					afterLoginLayout.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoginFail(int errorCode, String errorDesc) {
					showMessage("登陆失败:" + errorCode + ":" + errorDesc);
				}
			});
		} else if (id == ResUtil.getId(getBaseContext(), "cmge_demo_pay_btn")) {
			// An empty fee point input falls back to a fixed id. An empty amount stays 1.0, and so
			// does an amount that fails to parse, which is also logged.
			String feePointId = feePointIdInput.getText().toString();
			if (feePointId == null || feePointId.equals("")) {
				feePointId = "12087532";
			}
			double money = 1.0d;
			String moneyStr = moneyInput.getText().toString();
			if (moneyStr != null && !"".equals(moneyStr)) {
				try {
					money = Double.parseDouble(moneyStr);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			String productName = "cmge01";

			// The order id joins the fixed prefix, the fee point and the amount. With fee point 5
			// and amount 2.5 it ends in "5-2.5", and the default amount prints as "1.0".
			String orderId = "SDK测试" + feePointId + "-" + money;
			String productId = "cmge";
			String callBackInfo = "自定义参数。。。。";
			CmgeSdkManager.getInstance().pay(CmgeSdkDemo.this,
					"1010",
					productId,
					"1010",
					productName,
					feePointId,
					money,
					orderId,
					callBackInfo,
					new PayCallbackListener() {

						@Override
						public void onPaySuccess() {
							showMessage("计费成功");
						}

						@Override
						public void onPayFail(int resultCode, String desc) {
							showMessage("计费失败 [" + resultCode + "] " + desc);
						}
					});
		} else if (id == ResUtil.getId(getBaseContext(), "cmge_demo_openc_btn")) {
			CmgeSdkManager.getInstance().openUserManagementCenter(getBaseContext());
		} else if (id == ResUtil.getId(getBaseContext(), "cmge_demo_switch_account_btn")) {
			// A successful account switch only shows a toast; unlike login, it does not change
			// which panel is visible.
			CmgeSdkManager.getInstance().switchLoginAccount(getBaseContext(), new UserCallbackListener() {

				@Override
				public void onLoginSuccess(LoginResultData result) {
					showMessage("切换账号登陆成功");
				}

				@Override
				public void onLoginFail(int errorCode, final String errorDesc) {
					showMessage("切换账号登陆失败 " + errorCode + "," + errorDesc);
				}
			});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getLayoutId(getBaseContext(), "cmge_demo"));

		beforeLoginLayout = (LinearLayout) findViewById(ResUtil.getId(getBaseContext(), "cmge_demo_before_login_ll"));
		afterLoginLayout = (LinearLayout) findViewById(ResUtil.getId(getBaseContext(), "cmge_demo_after_login_ll"));

		keyHashesView = (TextView) findViewById(ResUtil.getId(getBaseContext(), "cmge_demo_tv"));

		keyHashesView.setText("KeyHashes:" + KeyHashHelper.getKeyHashes(getBaseContext()));
		loginButton = (Button) findViewById(ResUtil.getId(getBaseContext(), "cmge_demo_login_bt"));
		loginButton.setOnClickListener(this);

		feePointIdInput = (EditText) findViewById(ResUtil.getId(getBaseContext(), "cmge_demo_feepointid_et"));
		moneyInput = (EditText) findViewById(ResUtil.getId(getBaseContext(), "cmge_demo_money_et"));
		payButton = (Button) findViewById(ResUtil.getId(getBaseContext(), "cmge_demo_pay_btn"));
		payButton.setOnClickListener(this);

		openCenterButton = (Button) findViewById(ResUtil.getId(getBaseContext(), "cmge_demo_openc_btn"));
		openCenterButton.setOnClickListener(this);

		switchAccountButton = (Button) findViewById(ResUtil.getId(getBaseContext(), "cmge_demo_switch_account_btn"));
		switchAccountButton.setOnClickListener(this);

		// Starts in the logged-out state; only the login success callback reveals the post-login
		// panel.
		beforeLoginLayout.setVisibility(View.VISIBLE);
		afterLoginLayout.setVisibility(View.GONE);
	}

	@Override
	public void onDestroy() {
		// Tells the SDK the game is quitting before the activity is torn down.
		CmgeSdkManager.getInstance().onGameQuit(getBaseContext());
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		CmgeSdkManager.getInstance().hideDragonController(getBaseContext());
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		// Shows the SDK controller each time the activity comes to the foreground. onPause hides
		// it again, so it is visible only while this screen is active.
		CmgeSdkManager.getInstance().showDragonController(getBaseContext(), 0, 300);
		super.onResume();
	}
}
