// Stand-in for the LG U+ in-app billing library's item-use record (com.feelingk.lguiab.vo.UseItemInfo).
package com.feelingk.lguiab.vo;

public class UseItemInfo {
	private String pid, productName;
	private int cnt;

	public UseItemInfo(String pid, String productName, int cnt) {
		this.pid = pid;
		this.productName = productName;
		this.cnt = cnt;
	}

	public String getPid() { return pid; }
	public String getProductName() { return productName; }
	public int getCnt() { return cnt; }
}
