/*
 * Contract for types that fill their fields from a JSON object and report a source string.
 */
package com.galretix.bear.device.info;

import org.json.JSONObject;

interface Parsable {

	void parseJson(JSONObject json);

	String getSource();

}
