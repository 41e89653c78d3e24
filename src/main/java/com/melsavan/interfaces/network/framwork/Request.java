package com.melsavan.interfaces.network.framwork;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A billing-server request: its command id and its public fields, sent as one flat JSON object.
 */
public class Request {
	public final String CmdID;

	protected Request(String cmdID) {
		CmdID = cmdID;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			for (Field f : getClass().getFields()) {
				if (!Modifier.isStatic(f.getModifiers()))
					json.put(f.getName(), f.get(this));
			}
		} catch (IllegalAccessException | JSONException e) {
			throw new IllegalStateException(e);
		}
		return json;
	}

	@Override
	public String toString() {
		return toJson().toString();
	}
}
