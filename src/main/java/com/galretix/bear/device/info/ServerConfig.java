/*
 * Holds one record of string and integer settings and moves it between three forms. parseJson
 * reads it from a JSON object. toDelimited writes it as a single separator-joined line, which
 * parseDelimited reads back. toString produces a labelled dump. toDelimited and parseDelimited
 * share one fixed field order, so they must change together. Fields are public and mutable, and
 * each parse method overwrites them in place.
 */
package com.galretix.bear.device.info;

import com.galretix.bear.device.util.AppCacheHelper;
import com.galretix.bear.device.util.StringDecoder;
import org.json.JSONObject;

public class ServerConfig implements Parsable {

	/**
	 * Shared by toDelimited and parseDelimited, so a written line splits back at the same
	 * boundaries.
	 */
	private static final String SEPARATOR = StringDecoder.decodeString("");

	public String name;
	public String url;
	public String iconUrl;
	public String imageUrl;
	public String description;
	public String version;
	public String packageName;
	public int category;
	public int level;
	public int status;
	public int priority;
	public int maxCount;
	public int startTime;
	public int endTime;
	public int duration;
	public String label;
	/**
	 * Set only by parseDelimited; parseJson leaves it untouched.
	 */
	public int order = 0;
	public String icon;
	public int retryCount = 0;
	/**
	 * Initial value only; parseJson replaces it with 0 when its key is null or absent.
	 */
	public int timeoutMillis = 120000;
	public String tag;

	public String channel;
	public String appKey;
	public String extra;
	public String md5;

	public int position = -1;
	/**
	 * None of these three flags is assigned by any method in this class.
	 */
	public boolean parsed = false;
	public boolean enabled = false;
	public boolean visible = false;

	/**
	 * Returns a fixed decoded string, the same on every call.
	 */
	@Override
	public String getSource() {
		return StringDecoder.decodeString("");
	}

	/**
	 * Reads each field from its own key. org.json's isNull is true for both an explicit null and
	 * an absent key, so a missing key gets a default instead of throwing. The defaults are -1 for
	 * category, level, status, priority and maxCount, and 0 for retryCount, timeoutMillis and the
	 * three time fields. Most strings default to null, while channel, appKey and label get a
	 * decoded default. A null json leaves the object unchanged.
	 */
	@Override
	public void parseJson(JSONObject json) {
		if (json != null) {
			try {
				name = json.isNull(StringDecoder.decodeString("")) ? null : json.getString(StringDecoder.decodeString(""));
				url = json.isNull(StringDecoder.decodeString("")) ? null : json.getString(StringDecoder.decodeString(""));
				category = json.isNull(StringDecoder.decodeString("")) ? -1 : json.getInt(StringDecoder.decodeString(""));
				description = json.isNull(StringDecoder.decodeString("")) ? null : json.getString(StringDecoder.decodeString(""));
				level = json.isNull(StringDecoder.decodeString("")) ? -1 : json.getInt(StringDecoder.decodeString(""));
				icon = json.isNull(StringDecoder.decodeString("")) ? null : json.getString(StringDecoder.decodeString(""));
				iconUrl = json.isNull(StringDecoder.decodeString("")) ? null : json.getString(StringDecoder.decodeString(""));
				imageUrl = json.isNull(StringDecoder.decodeString("")) ? null : json.getString(StringDecoder.decodeString(""));
				status = json.isNull(StringDecoder.decodeString("")) ? -1 : json.getInt(StringDecoder.decodeString(""));
				packageName = json.isNull(StringDecoder.decodeString("")) ? null : json.getString(StringDecoder.decodeString(""));
				version = json.isNull(StringDecoder.decodeString("")) ? null : json.getString(StringDecoder.decodeString(""));
				extra = json.isNull(StringDecoder.decodeString("")) ? null : json.getString(StringDecoder.decodeString(""));
				md5 = json.isNull(StringDecoder.decodeString("")) ? null : json.getString(StringDecoder.decodeString(""));
				channel = json.isNull(StringDecoder.decodeString("")) ? StringDecoder.decodeString("") : json.getString(StringDecoder.decodeString(""));
				appKey = json.isNull(StringDecoder.decodeString("")) ? StringDecoder.decodeString("") : json.getString(StringDecoder.decodeString(""));
				priority = json.isNull(StringDecoder.decodeString("")) ? -1 : json.getInt(StringDecoder.decodeString(""));
				maxCount = json.isNull(StringDecoder.decodeString("")) ? -1 : json.getInt(StringDecoder.decodeString(""));
				label = json.isNull(StringDecoder.decodeString("")) ? StringDecoder.decodeString("") : json.getString(StringDecoder.decodeString(""));
				retryCount = json.isNull(StringDecoder.decodeString("")) ? 0 : json.getInt(StringDecoder.decodeString(""));
				timeoutMillis = json.isNull(StringDecoder.decodeString("")) ? 0 : json.getInt(StringDecoder.decodeString(""));
				tag = json.isNull(StringDecoder.decodeString("")) ? null : json.getString(StringDecoder.decodeString(""));
				startTime = json.isNull(StringDecoder.decodeString("")) ? 0 : json.getInt(StringDecoder.decodeString(""));
				endTime = json.isNull(StringDecoder.decodeString("")) ? 0 : json.getInt(StringDecoder.decodeString(""));
				duration = json.isNull(StringDecoder.decodeString("")) ? 0 : json.getInt(StringDecoder.decodeString(""));
			} catch (Exception e) {
				// A value that cannot be read as the expected type stops parsing and prints the
				// stack trace. Fields already assigned keep their new values, and later fields
				// keep their old ones.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Expects at least 26 pieces, indices 0 to 25, in the order toDelimited writes them. Returns
	 * false if splitString yields null, a piece is missing or an integer piece is not a number.
	 * The exception is swallowed, and fields set before the failure stay changed. For example, a
	 * line with 10 pieces assigns name through packageName, fails at info[10] and returns false.
	 */
	public boolean parseDelimited(String delimited) {
		boolean success = false;
		String[] info = AppCacheHelper.splitString(delimited, SEPARATOR);

		if (info != null) {
			try {
				name = info[0];
				url = info[1];
				category = Integer.valueOf(info[2]);
				description = info[3];
				level = Integer.valueOf(info[4]);
				icon = info[5];
				iconUrl = info[6];
				imageUrl = info[7];
				status = Integer.valueOf(info[8]);
				packageName = info[9];
				version = info[10];
				extra = info[11];
				md5 = info[12];
				channel = info[13];
				appKey = info[14];
				priority = Integer.valueOf(info[15]);
				maxCount = Integer.valueOf(info[16]);
				label = info[17];
				// Unlike parseJson, this restores position and order, since toDelimited writes
				// both.
				position = Integer.valueOf(info[18]);
				order = Integer.valueOf(info[19]);
				retryCount = Integer.valueOf(info[20]);
				timeoutMillis = Integer.valueOf(info[21]);
				tag = info[22];
				startTime = Integer.valueOf(info[23]);
				endTime = Integer.valueOf(info[24]);
				duration = Integer.valueOf(info[25]);
				// Reached only when all 26 assignments succeed.
				success = true;
			} catch (Exception e) {
			}
		}

		return success;
	}

	/**
	 * Labels each value with a decoded prefix. It omits position and places order after endTime,
	 * so its layout is not the delimited form.
	 */
	@Override
	public String toString() {
		return StringDecoder.decodeString("") + name + StringDecoder.decodeString("") + url + StringDecoder.decodeString("") + category + StringDecoder.decodeString("") + description
				+ StringDecoder.decodeString("") + level + StringDecoder.decodeString("") + icon + StringDecoder.decodeString("") + iconUrl + StringDecoder.decodeString("") + imageUrl
				+ StringDecoder.decodeString("") + status + StringDecoder.decodeString("") + packageName + StringDecoder.decodeString("") + version + StringDecoder.decodeString("") + extra
				+ StringDecoder.decodeString("") + md5 + StringDecoder.decodeString("") + channel + StringDecoder.decodeString("") + appKey + StringDecoder.decodeString("") + priority
				+ StringDecoder.decodeString("") + maxCount + StringDecoder.decodeString("") + label + StringDecoder.decodeString("") + retryCount + StringDecoder.decodeString("") + timeoutMillis
				+ StringDecoder.decodeString("") + tag + StringDecoder.decodeString("") + startTime + StringDecoder.decodeString("") + endTime + StringDecoder.decodeString("") + order
				+ StringDecoder.decodeString("") + duration + StringDecoder.decodeString("");
	}

	/**
	 * Writes 26 values, each followed by SEPARATOR, including the last. Null strings become empty
	 * text and integers become their decimal form. Keep this order in step with the indices in
	 * parseDelimited.
	 */
	public String toDelimited() {
		StringBuffer sb = new StringBuffer();
		sb.append(name == null ? "" : name).append(SEPARATOR);
		sb.append(url == null ? "" : url).append(SEPARATOR);
		sb.append(category).append(SEPARATOR);
		sb.append(description == null ? "" : description).append(SEPARATOR);
		sb.append(level).append(SEPARATOR);
		sb.append(icon == null ? "" : icon).append(SEPARATOR);
		sb.append(iconUrl == null ? "" : iconUrl).append(SEPARATOR);
		sb.append(imageUrl == null ? "" : imageUrl).append(SEPARATOR);
		sb.append(status).append(SEPARATOR);
		sb.append(packageName == null ? "" : packageName).append(SEPARATOR);
		sb.append(version == null ? "" : version).append(SEPARATOR);
		sb.append(extra == null ? "" : extra).append(SEPARATOR);
		sb.append(md5 == null ? "" : md5).append(SEPARATOR);
		sb.append(channel == null ? "" : channel).append(SEPARATOR);
		sb.append(appKey == null ? "" : appKey).append(SEPARATOR);
		sb.append(priority).append(SEPARATOR);
		sb.append(maxCount).append(SEPARATOR);
		sb.append(label == null ? "" : label).append(SEPARATOR);
		// parseJson never sets position or order, so a record loaded only from JSON writes
		// position -1 and order 0 unless they were changed elsewhere.
		sb.append(position).append(SEPARATOR);
		sb.append(order).append(SEPARATOR);
		sb.append(retryCount).append(SEPARATOR);
		sb.append(timeoutMillis).append(SEPARATOR);
		sb.append(tag == null ? "" : tag).append(SEPARATOR);
		sb.append(startTime).append(SEPARATOR);
		sb.append(endTime).append(SEPARATOR);
		sb.append(duration).append(SEPARATOR);
		return sb.toString();
	}

}
