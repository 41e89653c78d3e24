package com.melsavan.interfaces.bean;

import com.melsavan.interfaces.network.protocol.schemas.View_Schema;

/** The latest display flags the server sent; an answer without them keeps the previous ones. */
public class ViewInfoCache {
	private static final ViewInfoCache instance = new ViewInfoCache();
	private View_Schema view = new View_Schema();

	public static ViewInfoCache getInstance() {
		return instance;
	}

	public void notifyInitOrUpdate(View_Schema vs) {
		if (vs != null)
			view = vs;
	}

	public int getPayHubLeadFlag() {
		return view.PayHubLeadFlag;
	}

	public String getRegInfo() {
		return view.RegInfo;
	}

	public int getRegLeadFlag() {
		return view.getLeadRegFlag();
	}
}
