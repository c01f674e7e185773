// Stand-in for the Samsung licence checker's callbacks (com.samsung.zirconia.LicenseCheckListener).
package com.samsung.zirconia;

public interface LicenseCheckListener {
	void licenseCheckedAsValid();
	void licenseCheckedAsInvalid();
}
