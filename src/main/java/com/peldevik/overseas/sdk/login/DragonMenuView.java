/*
 * A horizontally scrolling menu that floats as its own window added through the WindowManager.
 * Construction inflates the menu layout and wires each item to onClick. measureMenu then hides the
 * bind and bbs items when they do not apply and records the natural size. showAt adds the window
 * at a position and hide removes it, guarded by a static showing flag. A click closes the owning
 * FloatControlView menu and hides the dragon controller. It then opens ManagementCenterActivity
 * with a view id chosen by the clicked item.
 */
package com.peldevik.overseas.sdk.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldevik.overseas.sdk.CmgeSdkManager;
import com.peldevik.overseas.sdk.common.data.SdkConfig;
import com.peldevik.overseas.sdk.common.data.UserData;
import com.peldevik.overseas.sdk.common.util.DisplayUtil;
import com.peldevik.overseas.sdk.common.util.LogUtil;
import com.peldevik.overseas.sdk.utils.ResUtil;

public class DragonMenuView extends HorizontalScrollView implements View.OnClickListener {
	/**
	 * Static, so a change applies to every instance inflated afterwards. It becomes the menu
	 * layout's height in pixels through DisplayUtil.dip2px.
	 */
	public static int menuHeightDp = 40;
	public LinearLayout menuLayout;
	LinearLayout bindItem, servicesItem, accountItem, bbsItem, moreGameItem;
	TextView bindText, servicesText, accountText, bbsText, moreGameText;
	ImageView bindImg, servicesImg, accountImg, bbsImg, moreGameImg;

	public int menuWidth;

	public int menuHeight;

	private WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();

	/**
	 * Static, so it is shared by all instances. While any instance is shown, showAt on any
	 * instance returns without adding a window.
	 */
	private static boolean showing = false;
	
	private FloatControlView floatControlView = null;
	
	Context context;
	WindowManager windowManager;
	
	/**
	 * floatControlView stays null here, so onClick skips removeMenu.
	 */
	public DragonMenuView(Context context, WindowManager windowManager, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.windowManager= windowManager;
		initViews();
	}
	
	public DragonMenuView(View view,WindowManager windowManager) {
		super(view.getContext());
		// The host is kept only when it is a FloatControlView; any other view just supplies the
		// context.
		if(view instanceof FloatControlView) {
			floatControlView = ((FloatControlView)view);
		}
		this.context = view.getContext();
		this.windowManager= windowManager;
		initViews();
	}

	private void initViews() {
		// Inflated with no parent; the layout params come from the addView call below.
		menuLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(ResUtil.getLayoutId(context,
				"cmge_dragon_menu"), null);

		accountItem = (LinearLayout) menuLayout.findViewById(ResUtil.getId(context, "cmge_dragon_item_account"));
		accountItem.setOnClickListener(this);
		accountImg = (ImageView) menuLayout.findViewById(ResUtil.getId(context, "cmge_dragon_item_account_img"));
		accountText = (TextView) menuLayout.findViewById(ResUtil.getId(context, "cmge_dragon_item_account_text"));

		bindItem = (LinearLayout) menuLayout.findViewById(ResUtil.getId(context, "cmge_dragon_item_bind"));
		bindItem.setOnClickListener(this);
		bindImg = (ImageView) menuLayout.findViewById(ResUtil.getId(context, "cmge_dragon_item_bind_img"));
		bindText = (TextView) menuLayout.findViewById(ResUtil.getId(context, "cmge_dragon_item_bind_text"));

		bbsItem = (LinearLayout) menuLayout.findViewById(ResUtil.getId(context, "cmge_dragon_item_bbs"));
		bbsItem.setOnClickListener(this);
		bbsImg = (ImageView) menuLayout.findViewById(ResUtil.getId(context, "cmge_dragon_item_bbs_img"));
		bbsText = (TextView) menuLayout.findViewById(ResUtil.getId(context, "cmge_dragon_item_bbs_text"));

		servicesItem = (LinearLayout) menuLayout.findViewById(ResUtil.getId(context, "cmge_dragon_item_services"));
		servicesItem.setOnClickListener(this);
		servicesImg = (ImageView) menuLayout.findViewById(ResUtil.getId(context, "cmge_dragon_item_services_img"));
		servicesText = (TextView) menuLayout.findViewById(ResUtil.getId(context, "cmge_dragon_item_services_text"));

		moreGameItem = (LinearLayout) menuLayout.findViewById(ResUtil
				.getId(context, "cmge_dragon_item_moregame"));
		moreGameItem.setOnClickListener(this);
		moreGameImg = (ImageView) menuLayout.findViewById(ResUtil.getId(context, "cmge_dragon_item_moregame_img"));
		moreGameText = (TextView) menuLayout.findViewById(ResUtil.getId(context, "cmge_dragon_item_moregame_text"));

		addView(menuLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, DisplayUtil.dip2px(getContext(), menuHeightDp)));

		// Measured during construction, so menuWidth and menuHeight are ready before the first
		// showAt.
		measureMenu();
	}

	/**
	 * 测量菜单高度宽度
	 */
	public void measureMenu() {
		LogUtil.log("doMeasure() is done");

		// The bind item shows only when no bound account is stored or the stored value is blank.
		if (UserData.getBoundAccount(context) == null || "".equals(UserData.getBoundAccount(context).trim())) {
			bindItem.setVisibility(View.VISIBLE);
		} else {
			bindItem.setVisibility(View.GONE);
		}

		String bbsUrl = SdkConfig.getBbsUrl(context).trim();
		if (bbsUrl != null && !"".equals(bbsUrl)) {
			bbsItem.setVisibility(View.VISIBLE);
		} else {
			bbsItem.setVisibility(View.GONE);
		}

		// UNSPECIFIED with size 0 lets the layout take its natural size. GONE items are skipped,
		// so hiding bind or bbs narrows menuWidth.
		int wMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int hMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		menuLayout.measure(wMeasureSpec, hMeasureSpec);
		menuHeight = menuLayout.getMeasuredHeight();
		menuWidth = menuLayout.getMeasuredWidth();
		setHorizontalScrollBarEnabled(true);

		LogUtil.log("Dragon Menu height = " + menuHeight);
		LogUtil.log("Dragon Menu width = " + menuWidth);
	}

	public void showAt(int x, int y) {
		if (showing) {
			return;
		}
		showing = true;
		setVisibility(View.VISIBLE);

		wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// 设置悬浮窗口长宽数据
		wmParams.type = 2002;
		// The menu window never takes key focus. Touches outside it pass to the windows behind.
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		// With LEFT|TOP gravity, x and y are offsets from the screen's top-left corner.
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;
		wmParams.format = PixelFormat.RGBA_8888;
		wmParams.x = x;
		wmParams.y = y;
		showing = true;
		windowManager.addView(this, wmParams);
	}

	public void hide() {
		if (showing) {
			showing = false;
			setVisibility(View.GONE);
			if (windowManager != null) {
				windowManager.removeView(this);
			}
		}
	}

	/**
	 * Returns the live params object. Edits reach the window only through setWMParams.
	 */
	public WindowManager.LayoutParams getWMParams() {
		return wmParams;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public void onClick(View v) {
		Intent intent = (new Intent(getContext(), ManagementCenterActivity.class));
		// Needed because the context may not be an Activity, and starting an activity from a
		// non-Activity context requires a new task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		int id = v.getId();
		if(floatControlView != null){
			floatControlView.removeMenu();
		}
		setVisibility(View.GONE);
		// Ids are resolved by name at runtime. Bind maps to 4, services to 2, account to 1. The
		// bbs and more-games items send no mc_view_id.
		if (id == ResUtil.getId(context, "cmge_dragon_item_bind")) {
			intent.putExtra("mc_view_id", 4);

		} else if (id == ResUtil.getId(context, "cmge_dragon_item_services")) {
			intent.putExtra("mc_view_id", 2);

		} else if (id == ResUtil.getId(context, "cmge_dragon_item_account")) {
			intent.putExtra("mc_view_id", 1);

		}
		CmgeSdkManager.getInstance().hideDragonController(getContext());
		getContext().startActivity(intent);
	}

	/**
	 * 更新悬浮窗的位置
	 * 
	 * @param wmParams
	 */
	public void setWMParams(WindowManager.LayoutParams wmParams) {
		this.wmParams = wmParams;
		// The view must currently be added to windowManager; updateViewLayout throws for a view it
		// does not hold.
		windowManager.updateViewLayout(this, this.wmParams);
	}

}
