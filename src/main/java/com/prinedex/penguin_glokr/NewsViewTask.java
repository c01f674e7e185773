/*
 * Downloads a banner image off the UI thread and shows it as a clickable view in the activity's
 * news frame. doInBackground stores the click URL and decodes the image. onPostExecute replaces
 * any previous banner with the new one, and a click on it opens the stored URL. The static
 * newsView and newsBitmap hold the single banner that showNewsView and releaseAll act on.
 */
package com.prinedex.penguin_glokr;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 뉴스 배너를 받아 AirPenguinActivity.newsFrame에 보여주는 태스크
 * params[0] 배너 이미지 url, params[1] 배너를 누르면 열 url
 */
public class NewsViewTask extends AsyncTask<String, String, Bitmap> {
	static ImageView newsView;
	static Bitmap newsBitmap;

	private String callbackUrl;

	@Override
	protected Bitmap doInBackground(String... params) {
		callbackUrl = params[1];
		try {
			// An IOException, such as a malformed URL or a network error, returns null, and so
			// does undecodable data. Either way no banner is shown.
			InputStream is = new URL(params[0]).openStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		if (result == null) {
			Log.i("#Java#", "NewsViewTask no banner");
			return;
		}
		// The old banner is detached and its bitmap recycled before the new one is stored, so at
		// most one banner exists.
		releaseAll();

		newsBitmap = result;
		newsView = new ImageView(GlovalVariable.APactivity);
		newsView.setImageBitmap(newsBitmap);
		newsView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				NexusXmlChecker.openUrl(callbackUrl);
			}
		});
		GlovalVariable.APactivity.newsFrame.addView(newsView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		showNewsView();
	}

	/**
	 * 받아 둔 배너를 맨 앞에 보인다. 아직 없으면 아무것도 하지 않는다.
	 */
	public static void showNewsView() {
		if (newsView != null) {
			newsView.setVisibility(View.VISIBLE);
			GlovalVariable.APactivity.newsFrame.bringToFront();
		}
	}

	/**
	 * 배너를 화면에서 떼고 비트맵을 해제한다.
	 */
	public static void releaseAll() {
		if (newsView != null) {
			((ViewGroup) newsView.getParent()).removeView(newsView);
			newsView = null;
		}
		if (newsBitmap != null) {
			newsBitmap.recycle();
			newsBitmap = null;
		}
	}
}
