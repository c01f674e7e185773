/*
 * An activity that confirms an item purchase and then hands it to NetworkModule, using the carrier
 * string GlovalVariable.COMPANY. For SKT with networkFeature 0 it wires the buy, cancel and
 * confirm buttons and shows a price prompt, so the network task waits for the buy button. In every
 * other case it starts the task at once. Both prompt methods take the price from
 * GlovalVariable.moneyType, and the static myActivity and public m_handler expose the current
 * instance to other classes.
 */
package com.prinedex.penguin_glokr;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public class NetworkActivity extends Activity
{
	/**
	 * Reassigned on each onCreate, so it points at the most recently created instance.
	 */
	public static NetworkActivity myActivity;

	ProgressDialog mSpinner;
	NetworkModule network;

	public Handler m_handler;

	/**
	 * Tracks whether the second confirmation has been shown, so a later buy press runs the network
	 * task instead of showing the prompt again.
	 */
	boolean isReconfirm = false;

	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);	
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.drmview);

		myActivity = this;
		isReconfirm = false;
		network = new NetworkModule();
		m_handler = new Handler();

		// Because the dialog is not cancelable, the back key cannot dismiss it while it is
		// showing.
		mSpinner = new ProgressDialog(this);
		mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mSpinner.setMessage("연결 중입니다. 강제로 종료하지 말아주세요.");
		mSpinner.setCancelable(false);

		// compareTo returning 0 means an exact string match, so only the literal SKT value with
		// networkFeature 0 gets the on-screen prompt.
		if((GlovalVariable.COMPANY.compareTo("SKT") == 0) && GlovalVariable.networkFeature == 0) {
			Button buyYesButton = (Button) findViewById(R.id.ItemBuyYes);
		    buyYesButton.setOnClickListener(mItemBuyYesListener);
		    
			Button buyCancelButton = (Button) findViewById(R.id.ItemBuyCancel);
		    buyCancelButton.setOnClickListener(mItemBuyCancelListener);
		    
			Button confirmOkButton = (Button) findViewById(R.id.IAPConfirmOk);
		    confirmOkButton.setOnClickListener(mConfirmOkListener);
			
			showItemBuyFrame();
		}
		else
		    network.execute(GlovalVariable.COMPANY);
	}

	View.OnClickListener mItemBuyYesListener = new View.OnClickListener() {
		public void onClick(View v) {
			// The first press under LGT only swaps in the reconfirmation text and sets the flag;
			// the next press reaches execute.
			if(GlovalVariable.COMPANY.compareTo("LGT") == 0 && !isReconfirm) {
				showReconfirmFrame();
				isReconfirm = true;
			}
			else
				network.execute(GlovalVariable.COMPANY);
	    }
	};

	View.OnClickListener mItemBuyCancelListener = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
	    }
	};

	View.OnClickListener mConfirmOkListener = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
	    }
	};

	public void showReconfirmFrame() {
		FrameLayout certifiFrame = (FrameLayout) findViewById(R.id.IAPFrame);
		TextView message = (TextView) findViewById(R.id.ItemBuyText);
		// Both prompt methods use the same price table: moneyType 0 to 5 map to 500, 1000, 3000,
		// 5000, 10000 and 30000, and 6 to 8 map to 1000, 3000 and 5000. Any other value leaves the
		// price at 0.
		int moneyContext = 0;

		if(GlovalVariable.moneyType < 6) {
			if(GlovalVariable.moneyType == 0) {
				moneyContext = 500;
			}
			else if(GlovalVariable.moneyType == 1) {
				moneyContext = 1000;
			}
			else if(GlovalVariable.moneyType == 2) {
				moneyContext = 3000;
			}
			else if(GlovalVariable.moneyType == 3) {
				moneyContext = 5000;
			}
			else if(GlovalVariable.moneyType == 4) {
				moneyContext = 10000;
			}
			else if(GlovalVariable.moneyType == 5) {
				moneyContext = 30000;
			}

			if((GlovalVariable.COMPANY.compareTo("KTF") == 0)) {
				message.setText("결제를 재확인합니다." + "\n" + moneyContext + "원을 결제하시겠습니까?");
			}
			else {
				// For non-KTF carriers a tenth is added using integer division; for example, 3000
				// becomes 3000 + 300 = 3300, and 500 becomes 550.
				moneyContext = moneyContext + (moneyContext / 10);
				message.setText(Html.fromHtml("<font color='#FF0000'>실제 현금 </font>" + "<font color='#000000'>" + moneyContext + "원의 추가 </font>" + "<font color='#FF0000'>정보이용료</font>" + "<font color='#000000'>가 부과됩니다. 구매하시겠습니까? <br> (<b>구매</b> 선택시 구매완료)<br></font>" + "<font color='#FF0000'>*결제하신 금액은 익월 요금 고지서에 합산 청구됩니다.</font>"));
			}
			// The frame is made visible only after its text has been set, so it never appears with
			// stale text.
			certifiFrame.setVisibility(View.VISIBLE);
		}
		else {
			if(GlovalVariable.moneyType == 6) {
				moneyContext = 1000;
			}
			else if(GlovalVariable.moneyType == 7) {
				moneyContext = 3000;
			}
			else if(GlovalVariable.moneyType == 8) {
				moneyContext = 5000;
			}

			if((GlovalVariable.COMPANY.compareTo("KTF") == 0)) {
				message.setText("결제를 재확인합니다." + "\n" + moneyContext + "원을 결제하시겠습니까?");
			}
			else {
				moneyContext = moneyContext + (moneyContext / 10);
				message.setText(Html.fromHtml("<font color='#FF0000'>실제 현금 </font>" + "<font color='#000000'>" + moneyContext + "원의 추가 </font>" + "<font color='#FF0000'>정보이용료</font>" + "<font color='#000000'>가 부과됩니다. 구매하시겠습니까? <br> (<b>구매</b> 선택시 구매완료)<br></font>" + "<font color='#FF0000'>*결제하신 금액은 익월 요금 고지서에 합산 청구됩니다.</font>"));
			}
			certifiFrame.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the first purchase prompt. KTF sees the base price, while other carriers see it plus a
	 * tenth, worked out the same way as in showReconfirmFrame.
	 */
	public void showItemBuyFrame() {
		FrameLayout certifiFrame = (FrameLayout) findViewById(R.id.IAPFrame);
		TextView message = (TextView) findViewById(R.id.ItemBuyText);
		int moneyContext = 0;

		if(GlovalVariable.moneyType < 6) {
			if(GlovalVariable.moneyType == 0) {
				moneyContext = 500;
			}
			else if(GlovalVariable.moneyType == 1) {
				moneyContext = 1000;
			}
			else if(GlovalVariable.moneyType == 2) {
				moneyContext = 3000;
			}
			else if(GlovalVariable.moneyType == 3) {
				moneyContext = 5000;
			}
			else if(GlovalVariable.moneyType == 4) {
				moneyContext = 10000;
			}
			else if(GlovalVariable.moneyType == 5) {
				moneyContext = 30000;
			}

			if((GlovalVariable.COMPANY.compareTo("KTF") == 0)) {
				message.setText("구매 시 " + moneyContext + "원(부가세 별도)의 정보이용료가 부과 됩니다.\n구매 하시겠습니까?");
			}
			else {
				moneyContext = moneyContext + (moneyContext / 10);
				message.setText(Html.fromHtml("구매 시 " + " " + moneyContext + "원(부가세 포함)의 <font color='#FF0000'>정보이용료</font>가 부과 됩니다.<br>구매 하시겠습니까?"));
			}
			certifiFrame.setVisibility(View.VISIBLE);
		}
		else {
			if(GlovalVariable.moneyType == 6) {
				moneyContext = 1000;
			}
			else if(GlovalVariable.moneyType == 7) {
				moneyContext = 3000;
			}
			else if(GlovalVariable.moneyType == 8) {
				moneyContext = 5000;
			}

			if((GlovalVariable.COMPANY.compareTo("KTF") == 0)) {
				message.setText("구매 시 " + moneyContext + "원(부가세 별도)의 정보이용료가 부과 됩니다.\n구매 하시겠습니까?");
			}
			else {
				moneyContext = moneyContext + (moneyContext / 10);
				message.setText(Html.fromHtml("구매 시 " + " " + moneyContext + "원(부가세 포함)의 <font color='#FF0000'>정보이용료</font>가 부과 됩니다.<br>구매 하시겠습니까?"));
			}
			certifiFrame.setVisibility(View.VISIBLE);
		}
	}
}
