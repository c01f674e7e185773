// Stand-in for the KT in-app purchase callbacks (com.kt.olleh.inapp.OnInAppListener).
package com.kt.olleh.inapp;

import com.kt.olleh.inapp.net.Response;

public interface OnInAppListener {
	void OnResultPurchase(String tr_id);
	void OnResultAPI(String api_name, Response response_data);
	void OnError(String error_code, String error_message);
	void OnResultOLDAPI(String api_name, String api_message);
	void OnResultFileURL(String api_name, String url_number);
}
