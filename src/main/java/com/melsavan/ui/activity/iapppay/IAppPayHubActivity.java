/*
 * Mini cashier screen that shows the current virtual-currency price and its currency equivalent
 * from mSDKMain's fee info, refreshing both on create and on every resume. The submit button
 * builds an order from the SDK's virtual pay type and starts either a charge or a payment,
 * depending on the PAY_TYPE_ISCHAEGE_MARK intent extra. The other button switches to the full
 * PayHubActivity. Back opens a confirmation dialog instead of closing the screen, and each of
 * these actions logs an Analytics event.
 */
package com.melsavan.ui.activity.iapppay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melsavan.interfaces.bean.OrderBean;
import com.melsavan.interfaces.network.protocol.schemas.Paytype_Schema;
import com.melsavan.sdk.main.MelsaVanFactory;
import com.melsavan.ui.activity.PayBaseActivity;
import com.melsavan.ui.activity.normalpay.ExitCancelListener;
import com.melsavan.ui.activity.normalpay.ExitConfirmListener;
import com.melsavan.ui.activity.normalpay.PayHubActivity;
import com.melsavan.ui.resource.ResourceLookup;
import com.melsavan.ui.widget.CommonDialog;
import com.melsavan.utils.Analytics;

/**
 * 
 * mini收银台Activity
 * 
 *
 */
public class IAppPayHubActivity extends PayBaseActivity implements View.OnClickListener{

	
	private static final String LOG_TAG = IAppPayHubActivity.class.getName();
	
	/**
	 * Read once in onCreate from the intent; it chooses between startCharge and startPay on
	 * submit.
	 */
	private boolean isCharge;
	
	private TextView vcPriceText;
	private TextView currencyPriceText;
	Button submitButton;
	Button payHubButton;
	int unusedCount =0;
	
	//从哪里跳转而来的，用于判断返回键行为
	int comeType = 0;
	
	@Override
	protected final void updateView() {

		// The currency tip is wrapped as " (" + tip + ")" so it reads as a note after the virtual
		// price.
		vcPriceText.setText(MelsaVanFactory.mSDKMain.getCurVcFeeinfo().feeTip);
		currencyPriceText.setText(" (" + MelsaVanFactory.mSDKMain.getCurFeeInfo().feeTip + ")");
		// comeType is reread here, so it is refreshed on each resume before onBackPressed uses it.
		comeType = getIntent().getIntExtra("COME_TYPE", 0);
	
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}
	
	@Override
	public void onBackPressed(){
		// super.onBackPressed is never called, so back alone never finishes the activity. Leaving
		// or staying is left to ExitConfirmListener and ExitCancelListener.
		Analytics.onEvent("minicashier_ipay_close",null);
		
		final String message;
		// 0, also the default when COME_TYPE is absent, shows the exit message; any other value
		// shows the give-up message.
		if(comeType == 0 ){
			message = ResourceLookup.getString(this, "ui_dialog_message_exit");
		}else{
			message = ResourceLookup.getString(this, "halo_uisdk_giveup");
			
		}
    	 
    	CommonDialog.Builder builder = new CommonDialog.Builder(this);
    	builder.setMessageCenter(true);
         builder.setMessage(message)
         
         .setTitle(ResourceLookup.getString(this, "halo_common_dialog_title"))
         .setPositiveButton(ResourceLookup.getString(this, "ui_dialog_positive"), new ExitConfirmListener(this))
         .setNegativeButton(ResourceLookup.getString(this, "ui_dialog_cancel"), new ExitCancelListener(this))
         .show();
	}


	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
		setContentView(ResourceLookup.getLayout(getBaseContext(), "melsavan_ui_pay_hub_iapppay_layout"));
		
		isCharge = getIntent().getBooleanExtra("PAY_TYPE_ISCHAEGE_MARK",false);
		payHubButton = (Button) findViewById(ResourceLookup.getId(this, "tv_right_button_aipay"));
		vcPriceText = (TextView)findViewById(ResourceLookup.getId(this, "tv_vc_price"));
		currencyPriceText = (TextView)findViewById(ResourceLookup.getId(this, "tv_currency_price"));
		submitButton = (Button) findViewById(ResourceLookup.getId(this, "button_submit"));;
		submitButton.setOnClickListener(this);
		payHubButton.setOnClickListener(this);
		
		// Called only after the views are bound, because it writes to them.
		updateView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		updateView();
	}
	

	
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Opens the full PayHubActivity and finishes this one, so back from there does not return
		// to the mini cashier.
		if(id == ResourceLookup.getId(this, "tv_right_button_aipay")){
			Analytics.onEvent("minicashier_ipay_others",null);
			Intent intent = new Intent();
			intent.setClass(this, PayHubActivity.class);
			startActivity(intent);
			finish();
		} else if(id == ResourceLookup.getId(this, "button_submit")){
	    	Analytics.onEvent("minicashier_ipay_clickpay",null);
	    	
	    	// The order is always built from the SDK's virtual pay type.
	    	Paytype_Schema type = MelsaVanFactory.mSDKMain.getVirtualSchema();
	    	OrderBean orderBean=MelsaVanFactory.mSDKMain.bulidPayInfo(type);
	    	
	    	String yunPayPassWord="";
	    	if(!TextUtils.isEmpty(yunPayPassWord)){
	    		orderBean.setPayPwd("");
	    	}
	    	// The same order goes to startCharge or startPay, depending on the isCharge flag read
	    	// in onCreate.
	    	if(isCharge){
	    		MelsaVanFactory.mSDKMain.startCharge(orderBean, this);
	    	}else{
	    		
	    		MelsaVanFactory.mSDKMain.startPay(orderBean, this);
	    	}
		}
	}

}
