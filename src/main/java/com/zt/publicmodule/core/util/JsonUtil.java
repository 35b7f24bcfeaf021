package com.zt.publicmodule.core.util;

import com.zt.publicmodule.core.model.User;
import com.zt.publicmodule.core.net.bean.LoginInfo;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
	/**
	 * Null and any unlisted type both become an empty JSONObject, so a null element reads back as
	 * {} rather than JSON null.
	 */
	public static Object toJsonValue(final Object value) throws JSONException {
		if (value == null) {
			return new JSONObject();
		} else if (value instanceof String) {
			// Strings are returned as they are; the JSONObject or JSONArray they are put into
			// escapes them when serialised.
			return value.toString();
		} else if (value instanceof Integer || value instanceof Float
				|| value instanceof Boolean || value instanceof Short
				|| value instanceof Double || value instanceof Long
				|| value instanceof BigDecimal || value instanceof BigInteger
				|| value instanceof Byte) {
			// Numbers and booleans become escaped strings, so 5 serialises as "5", not 5; readers
			// must parse them back from text.
			return JsonUtil.quoteJsonString(value.toString());
		} else if (value instanceof Object[]) {
			return arrayToJsonArray((Object[]) value);
		} else if (value instanceof List) {
			return listToJsonArray((List) value);
		} else if (value instanceof Map) {
			return mapToJsonObject((Map) value);
		} else if (value instanceof Set) {
			return setToJsonArray((Set) value);
		}
		return new JSONObject();
	}

	/**
	 * Name and phone both come from getLoginName, so the two keys always hold the same value.
	 * Returns "" if a put fails.
	 */
	public static String loginAccountToJson(LoginInfo.LoginAccountEntity loginAccount) {
		try {
			JSONObject jObj = new JSONObject();
			jObj.put("phone", loginAccount.getLoginName());
			jObj.put("user_name", loginAccount.getLoginName());
			jObj.put("user_id", loginAccount.getLoginAccountId());
			jObj.put("user_head_image", loginAccount.getAvatar());
			jObj.put("nick_name", loginAccount.getNickName());
			jObj.put("gender", loginAccount.getGender());
			jObj.put("level", loginAccount.getLevel());
			jObj.put("remark", loginAccount.getRemark());
			jObj.put("source", loginAccount.getSource());
			jObj.put("status", loginAccount.getStatus());
			return jObj.toString();

		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String quoteJsonString(final String s) {
		if (s == null) {
			return "";
		}
		final StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			final char c = s.charAt(i);
			String ctrl = null;
			switch (c) {
			case '"':
				ctrl = "\\\"";
				break;
			case '\\':
				ctrl = "\\\\";
				break;
			case '\b':
				ctrl = "\\b";
				break;
			case '\f':
				ctrl = "\\f";
				break;
			case '\n':
				ctrl = "\\n";
				break;
			case '\r':
				ctrl = "\\r";
				break;
			case '\t':
				ctrl = "\\t";
				break;
			default:
			}
			if (ctrl != null) {
				buffer.append(ctrl);
			} else if (c >= 0x00 && c <= 0x1F) {
				// C0 control codes (\b, \f, \n, \r, and \t are included above)
				final String hex = Integer.toHexString(c);
				buffer.append("\\u");
				for (int j = 0; j < 4 - hex.length(); j++) {
					buffer.append('0');
				}
				buffer.append(hex.toUpperCase());
			} else {
				buffer.append(c);
			}
		}
		return buffer.toString();
	}

	/**
	 * An util method to obtain a json array from a list.
	 *
	 * @param list
	 *            object
	 * @return JSONArray object.
	 * @throws JSONException
	 *             in case of error
	 */
	public static JSONArray listToJsonArray(final List<?> list)
			throws JSONException {
		final JSONArray ja = new JSONArray();
		// Null or empty input gives an empty array, never null.
		if (list != null && list.size() > 0) {
			for (Iterator<?> it = list.iterator(); it.hasNext();) {
				Object obj = it.next();
				ja.put(toJsonValue(obj));
			}
		}
		return ja;
	}

	/**
	 * An util method to obtain a json array from a set.
	 *
	 * @param set
	 *            object
	 * @return JSONArray object.
	 * @throws JSONException
	 *             in case of error
	 */
	public static JSONArray setToJsonArray(final Set<?> set)
			throws JSONException {
		final JSONArray ja = new JSONArray();
		if (set != null && set.size() > 0) {
			for (Iterator<?> it = set.iterator(); it.hasNext();) {
				Object obj = it.next();
				ja.put(toJsonValue(obj));
			}
		}

		return ja;
	}

	/**
	 * An util method to obtain a json array from an array of objects.
	 *
	 * @param array
	 *            object
	 * @return JSONArray object.
	 * @throws JSONException
	 *             in case of error
	 */
	public static JSONArray arrayToJsonArray(final Object[] array)
			throws JSONException {
		final JSONArray ja = new JSONArray();
		if (array != null && array.length > 0) {
			for (int i = 0; i < array.length; i++) {
				Object obj = array[i];
				ja.put(toJsonValue(obj));
			}
		}
		return ja;
	}

	/**
	 * An util method to obtain a json object from a map.
	 *
	 * @param map
	 *            object
	 * @return JSONObject object.
	 * @throws JSONException
	 *             in case of error
	 */
	public static JSONObject mapToJsonObject(final Map<?, ?> map)
			throws JSONException {
		JSONObject result = new JSONObject();
		if (map != null && map.size() > 0) {
			for (Iterator<?> it = map.keySet().iterator(); it.hasNext();) {
				Object key = it.next();
				Object value = map.get(key);
				// Keys go through String.valueOf, so a null key becomes "null", and two keys with
				// the same string form overwrite each other.
				result.put(String.valueOf(key), toJsonValue(value));
			}
		}
		return result;
	}

	public static User jsonToUser(String json) {
		User user = new User();
		// Only the empty string short-circuits; null reaches the JSONObject constructor. Malformed
		// JSON is logged and yields a User with whatever fields were already set.
		if ("".equals(json)) {
			return user;
		}
		try {
			JSONObject jsObj = new JSONObject(json);
			user.setAddress(jsObj.optString("address"));
			user.setHeadImagePath(jsObj.optString("user_head_image"));
			user.setPassword(jsObj.optString("password"));
			user.setPasswordShow(jsObj.optString("password_show"));
			user.setPhone(jsObj.optString("phone"));
			// A missing or non-numeric score becomes 0 through optInt.
			user.setScore(jsObj.optInt("score"));
			user.setUserId(jsObj.optString("user_id"));
			user.setUserName(jsObj.optString("user_name"));
			user.setSignDate(jsObj.optString("signDate"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return user;
	}
}
