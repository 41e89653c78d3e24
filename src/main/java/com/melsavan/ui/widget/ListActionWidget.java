/*
 * A PopupWindow showing a ListView of items in the SDK's text-row layout. initData must run before
 * show, to give the window its content and size. Focusable and outside-touchable, so the list gets
 * key events and a touch outside dismisses it.
 */
package com.melsavan.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.melsavan.ui.resource.ResourceLookup;

import java.util.List;

/** A small menu of text items that drops down from a view. */
public class ListActionWidget extends PopupWindow {
	private final Context context;

	public ListActionWidget(Context context) {
		super(context);
		this.context = context;
		setFocusable(true);
		setOutsideTouchable(true);
	}

	public void initData(List items, AdapterView.OnItemClickListener listener) {
		ListView list = new ListView(context);
		list.setAdapter(new ArrayAdapter<Object>(context, ResourceLookup.getLayoutId(context, "melsavan_ui_text_item"),
				ResourceLookup.getId(context, "tv_pay_type_name"), items));
		list.setOnItemClickListener(listener);
		setContentView(list);
		// 200 dp converted to pixels; for example, a density of 2.0 gives a width of 400 px.
		setWidth((int) (200 * context.getResources().getDisplayMetrics().density));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void show(View anchor, int yOffset) {
		// An x offset of 0 lines up the menu's left edge with the anchor's.
		showAsDropDown(anchor, 0, yOffset);
	}
}
