/*
 * Creates one banner ad view inside the activity's admob layout and shows or hides it through
 * static calls. The constructor stores the activity and a Handler bound to the calling thread,
 * then posts the setup to that Handler. showAdView and hideAdView post their work to the same
 * Handler, so they run after the setup and do nothing before any instance exists. All state is
 * static and shared, so a second construction replaces the handler and activity and adds another
 * view. The banner starts invisible, and showing it writes its scaled height into
 * GlovalVariable.ad_height.
 */
package com.prinedex.engine;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.prinedex.penguin_glokr.GlovalVariable;
import com.prinedex.penguin_glokr.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * 애드몹 배너광고 객체를 생성하고, 창을 보여주거나 감추는 클래스
 * 
 */
public class DK_Admob {
	public static AdView adView = null;
	
	private static FrameLayout.LayoutParams pl;
	private static FrameLayout f;
	public static LinearLayout AdViewLayout = null;
	private static Activity mActivity;
	private static Handler mHandler = null;
	private static boolean isShow = false;
	private static boolean enableAD = false;

	public DK_Admob(Activity activity) {
		mHandler = new Handler();
		mActivity = activity;

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					AdViewLayout = (LinearLayout) mActivity
							.findViewById(R.id.admobLayout);
					AdViewLayout.setVisibility(View.VISIBLE);

					
					// Create the adView.
					adView = new AdView(mActivity);
					adView.setAdUnitId("YOUR_AD_UNIT_ID");
					adView.setAdSize(AdSize.BANNER);
					AdViewLayout.addView(adView);
					AdViewLayout.setGravity(Gravity.LEFT | Gravity.BOTTOM);

					AdRequest adRequest = new AdRequest.Builder().build();

					// Start loading the ad.
					adView.loadAd(adRequest);

					AdListener ad = new AdListener() {
						public void onAdLoaded() {
							enableAD = true;
						}

						public void onAdFailedToLoad(int errorCode) {
						}

						@Override
						public void onAdOpened() {
						}
					};
					adView.setAdListener(ad);

					// The banner stays hidden until showAdView is called.
					adView.setVisibility(View.INVISIBLE);
					isShow = false;

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	public static void showAdView(final int align) {
		if (mHandler != null) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {

					if (adView != null) {
						AdViewLayout.setGravity(align);
						adView.setVisibility(View.VISIBLE);
						isShow = true;
						// The cast requires the admob layout's parent to be a FrameLayout.
						pl = (FrameLayout.LayoutParams) AdViewLayout
								.getLayoutParams();
						pl.topMargin = 0;
						AdViewLayout.setLayoutParams(pl);
						// Converts pixels to a 480-unit screen height: with an 800-pixel display
						// and a 100-pixel banner, 480f / 800 * 100 gives 60; a banner not yet laid
						// out reports 0.
						GlovalVariable.ad_height = (int) (480f / GlovalVariable.APactivity
								.getWindowManager().getDefaultDisplay()
								.getHeight() * adView.getHeight());
						// With a 1080-pixel-wide display, half is 540, so a 320-pixel banner sets
						// ad_height to 0.
						if (GlovalVariable.APactivity.getWindowManager()
								.getDefaultDisplay().getWidth() / 2 > adView
								.getWidth())
							GlovalVariable.ad_height = 0;

					}

				}
			});

		}
	}

	public static void hideAdView() {
		// Zeroed at once on the calling thread, even when no handler exists.
		GlovalVariable.ad_height = 0;
		if (mHandler != null) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {

					if (adView != null) {
						adView.setVisibility(View.INVISIBLE);
						isShow = false;
					}

				}
			});

		}
	}

}
