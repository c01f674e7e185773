// Stand-in for the SK store helper's JSON converter (com.tstore.helper.ConverterFactory):
// turns a payment reply into com.tstore.pdu.Response with org.json; bad text gives null.
package com.tstore.helper;

import com.tstore.pdu.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ConverterFactory {

	public static class Converter {
		public Response fromJson(String json) {
			try {
				JSONObject o = new JSONObject(json);
				Response r = new Response();
				r.identifier = o.optString("identifier", null);
				r.method = o.optString("method", null);
				JSONObject res = o.optJSONObject("result");
				if (res != null) {
					r.result = new Response.Result();
					r.result.code = res.optString("code", null);
					r.result.message = res.optString("message", null);
				}
				return r;
			} catch (JSONException e) {
				return null;
			}
		}
	}

	public static Converter getConverter() {
		return new Converter();
	}
}
