package com.peldevik.overseas.sdk.login;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.peldevik.overseas.sdk.common.data.UserData;
import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * The user centre. The int extra mc_view_id selects its page: 1 account, 2 customer services,
 * 4 bind account; without it the centre's home page shows.
 */
public class ManagementCenterActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getLayoutId(this, "cmge_management_center"));
		String page;
		switch (getIntent().getIntExtra("mc_view_id", 0)) {
		case 1:
			page = "cmge_mc_account";
			break;
		case 2:
			page = "cmge_mc_services";
			break;
		case 4:
			page = "cmge_mc_bind";
			break;
		default:
			page = "cmge_mc_home";
			break;
		}
		// only the account page's text has a place for the user name
		((TextView) findViewById(ResUtil.getId(this, "cmge_mc_page")))
				.setText(getString(ResUtil.getStringId(this, page), UserData.getUserName(this)));
	}
}
