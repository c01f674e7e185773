// Stand-in for the LG U+ in-app billing library's product record (com.feelingk.lguiab.vo.ProductItemInfo).
// End date is text "yyyyMMdd...".
package com.feelingk.lguiab.vo;

public class ProductItemInfo {
	private String pid, productName, endDate;

	public ProductItemInfo(String pid, String productName, String endDate) {
		this.pid = pid;
		this.productName = productName;
		this.endDate = endDate;
	}

	public String getPid() { return pid; }
	public String getProductName() { return productName; }
	public String getEndDate() { return endDate; }
}
