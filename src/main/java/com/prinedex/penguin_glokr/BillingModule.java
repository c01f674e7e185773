/*
 * Constructing the object requests a purchase at once through the shared billing service, taking
 * the product code at index GlovalVariable.moneyType from one of two tables chosen by
 * GlovalVariable.COMPANY.
 */
package com.prinedex.penguin_glokr;

/**
 * 인앱결제를 통한 아이템 구매모듈을 구현하기 위한 클래스
 * 
 */
public class BillingModule {

	/**
	 * Both tables align by index and hold nine entries, so moneyType must be 0 to 8.
	 */
	static final String[] CODE_ITEM = {"m",
									   "airpenguin_fishes099.", 
									   "airpenguin_fishes299.",
									   "airpenguin_fishes499.",
									   "airpenguin_fishes999.",
									   "airpenguin_fishes4999.",
									   "airpenguin_mompen.",
									   "airpenguin_polarbear.",
									   "airpenguin_blkpen."};
	
	static final String[] CODE_ITEM_KR = {"m",
										  "apaf_200f",
										  "apaf_650f",
										  "apaf_1250f",
										  "apaf_3000f",
										  "apaf_10000f",
										  "airpenguin_mompen.",
										  "airpenguin_polarbear.", 
										  "airpenguin_blkpen."};
	
	private BillingService mBillingService;
	
	public BillingModule() {
		
		// When COMPANY matches neither value, no purchase is requested.
		if(GlovalVariable.COMPANY.compareTo("GLO") == 0)
		{
			GlovalVariable._billingService.requestPurchase(CODE_ITEM[GlovalVariable.moneyType], "");
		}
		else if(GlovalVariable.COMPANY.compareTo("GLOKR") == 0)
		{
			GlovalVariable._billingService.requestPurchase(CODE_ITEM_KR[GlovalVariable.moneyType], "");
		}
		
	}
}
