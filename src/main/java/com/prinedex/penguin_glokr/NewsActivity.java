/*
 * An activity with a blurred background that, when created, starts a NexusXmlChecker with two news
 * endpoint URLs and then asks NewsViewTask to show the news view.
 */
package com.prinedex.penguin_glokr;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

public class NewsActivity extends Activity
{
	NexusXmlChecker updateChecker;

	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		setContentView(R.layout.newsmain);

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

		updateChecker = new NexusXmlChecker(this);
		updateChecker.execute("http://news.example/preload/ad.php?area=kr", "http://news.example/preload/ad_time.php?area=kr");

		NewsViewTask.showNewsView();
	}
}
