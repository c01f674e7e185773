// Stand-in for the qiip in-app billing callbacks (com.qiip.iab.lib.IABListener).
package com.qiip.iab.lib;

public interface IABListener {
	void onIABPreExecute();
	void onIABPostExecute(Object result);
}
