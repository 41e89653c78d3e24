package com.melsavan.interfaces.network.framwork;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A billing-server answer. The JSON is flat: "CmdID", "RetCode" and "ErrMsg" form the header,
 * and every other key fills the public field of the same name (schemas, arrays of them, strings,
 * numbers, booleans; a JSONObject field takes the object as it is).
 */
public class Response {
	private final String cmdID;
	private final Header mHeader = new Header();

	public static class Header {
		public int RetCode;
		public String ErrMsg = "";
	}

	protected Response(String cmdID) {
		this.cmdID = cmdID;
	}

	public Header getmHeader() {
		return mHeader;
	}

	/**
	 * Returns null when the JSON is missing, is not an answer of cls's command or cannot be read.
	 */
	public static Response decodeJson(Class<? extends Response> cls, JSONObject json) {
		if (json == null)
			return null;
		try {
			Response rsp = cls.newInstance();
			if (!rsp.cmdID.equals(json.optString("CmdID")))
				return null;
			rsp.mHeader.RetCode = json.optInt("RetCode");
			rsp.mHeader.ErrMsg = json.optString("ErrMsg");
			fill(rsp, json);
			return rsp;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static Object fill(Object target, JSONObject json) throws Exception {
		for (Field f : target.getClass().getFields()) {
			if (Modifier.isFinal(f.getModifiers()) || !json.has(f.getName()) || json.isNull(f.getName()))
				continue;
			f.set(target, value(f.getType(), json.get(f.getName())));
		}
		return target;
	}

	private static Object value(Class<?> type, Object v) throws Exception {
		if (type == String.class)
			return String.valueOf(v);
		if (type == int.class || type == Integer.class)
			return v instanceof Number ? ((Number) v).intValue() : Integer.parseInt(v.toString());
		if (type == long.class || type == Long.class)
			return v instanceof Number ? ((Number) v).longValue() : Long.parseLong(v.toString());
		if (type == double.class || type == Double.class)
			return v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(v.toString());
		if (type == boolean.class || type == Boolean.class)
			return v instanceof Boolean ? v : Boolean.parseBoolean(v.toString());
		if (type == JSONObject.class)
			return v;
		if (type.isArray()) {
			JSONArray a = (JSONArray) v;
			Object arr = Array.newInstance(type.getComponentType(), a.length());
			for (int i = 0; i < a.length(); i++)
				Array.set(arr, i, value(type.getComponentType(), a.get(i)));
			return arr;
		}
		return fill(type.newInstance(), (JSONObject) v);
	}
}
