/*
 * Shows one modal dialog at a time over a blurred window, chosen by the id that
 * GlovalVariable.g_inxDialog holds when the activity starts. onCreate passes that id to
 * showDialog. onCreateDialog then builds the matching AlertDialog from shared state in
 * GlovalVariable and TAG_SaveData: alarm text and callback, the gift queue, the player name, the
 * fish count and the COMPANY code that picks English or Korean labels. Button handlers close this
 * activity and act through GlovalVariable.APactivity: they open views, save data, call the store,
 * or start a fresh PopupActivity with a new g_inxDialog to chain one popup after another. Callers
 * must set g_inxDialog before starting the activity, since it is read once in onCreate.
 */
package com.prinedex.penguin_glokr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.EditText;

import com.prinedex.engine.DK_SoundEngine;

import java.net.URISyntaxException;

/**
 * Each instance lives only as long as its single dialog. Every button and cancel handler below
 * calls finish(), so showing another popup means starting a new instance with g_inxDialog set
 * first.
 */
public class PopupActivity extends Activity {

	/**
	 * Text box made when dialog 1111 is built and passed to setView. The OK handlers read the
	 * typed name from this same instance, so it must be the one given to the dialog.
	 */
	EditText mEdit;
	
	/**
	 * Row chosen in dialog 5100. The single-choice listener writes it and the watch button reads
	 * it. It is reset to 0 each time that dialog is built, so it matches the row shown as checked.
	 */
	int inxMovie = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.at_facebook);
		// blur whatever is behind the popup
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		// showDialog calls onCreateDialog only the first time an id is shown on this activity and
		// keeps that dialog. Its text is therefore fixed from the globals as they stood at
		// creation. New text needs a new PopupActivity, as the gift and movie handlers do.
		showDialog(GlovalVariable.g_inxDialog); 
	} //onCreate
	
	/**
	 * Maps a dialog id to a built AlertDialog through a chain of id tests. Branches that test
	 * COMPANY use English text when it is GLO, JST or AMA, and Korean text for any other code.
	 */
	@Override
	protected Dialog onCreateDialog(int id) { 
		// Stays null unless a branch below matches the id, and is returned as is.
		Dialog dialog = null;
		 
		//여기서 ID 값에 따라 적절한 Dialog를 만들면 됨
		if(id == 5101) {
			// Alarm dialog. Title, message, callback URI and repeat mode all come from
			// GlovalVariable fields set before this popup opens. When alarm_repeat is -1 the back
			// key cannot cancel it, and both buttons also finish APactivity, so closing the alarm
			// closes that activity too.
			dialog = new AlertDialog.Builder(this) .setTitle(GlovalVariable.alarm_title)
			.setMessage(GlovalVariable.alarm_message)
			
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					// Drops the managed dialog before the activity ends, so it is not kept for
					// this id.
					dismissDialog(5101);
					finish();
				}
			})
			.setPositiveButton("확인", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Finishes first, then launches from APactivity, so the launch does not depend
					// on this activity staying alive.
					finish();
					try{
						// Parses the stored URI string with flags 0 into an Intent. A malformed
						// string throws URISyntaxException; the catch prints it and skips the
						// launch, but the repeat check below still runs.
						Intent intent = Intent.parseUri(GlovalVariable.alarm_callback_url, 0);
						// Clearing the component and the selector leaves an implicit intent, so
						// the URI string cannot point at an exact app component or supply a
						// selector intent.
						intent.setComponent(null);
						intent.setSelector(null);
						// Masks off only the read and write URI grant bits that the parsed string
						// may carry and keeps every other flag. Example: flags 0x10000003 become
						// 0x10000000.
						intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
						// setAction returns the same intent, so the launch always uses ACTION_VIEW
						// whatever action the string named.
						GlovalVariable.APactivity.startActivity(intent.setAction(Intent.ACTION_VIEW));
					}
					catch(URISyntaxException e){
						e.printStackTrace();
					}
					// With alarm_repeat -1 the alarm is one-shot and also closes the main
					// activity, whether the callback launched or not.
					if(GlovalVariable.alarm_repeat == -1) GlovalVariable.APactivity.finish();
				}
			}) 
			.setNeutralButton("취소", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Same end state as the positive button, without opening the callback.
					dismissDialog(5101);
					finish();
					if(GlovalVariable.alarm_repeat == -1) GlovalVariable.APactivity.finish();
				}
			})
			.setCancelable(GlovalVariable.alarm_repeat != -1?true:false)
			.create(); 
			
		} else if(id == 5102) {
			// Simpler alarm with only a confirm button and no callback or repeat handling. It
			// keeps the builder's default cancelable setting, so back also closes it through the
			// cancel listener.
			dialog = new AlertDialog.Builder(this) .setTitle(GlovalVariable.alarm_title)
			.setMessage(GlovalVariable.alarm_message)
			
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					dismissDialog(5102);
					finish();
				}
			})
			.setPositiveButton("확인", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dismissDialog(5102);
					finish();
				}
			})
			.create(); 
		} else if(id == 1111) { 
			// A fresh EditText is made on each creation. Because managed dialogs are built once
			// per id per activity, one box serves the dialog for its whole life.
			mEdit = new EditText(this);
			
			// GLO, JST and AMA get English labels. Any other COMPANY code takes the Korean branch
			// below, which runs the same save and network steps.
			if(GlovalVariable.COMPANY.compareTo("GLO")==0 || GlovalVariable.COMPANY.compareTo("JST")==0 || GlovalVariable.COMPANY.compareTo("AMA")==0)
			{
				dialog = new AlertDialog.Builder(this) .setTitle("Nickname")
				.setMessage("Please enter your nickname. :)")
				.setIcon(R.drawable.alert_dialog_icon)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						dismissDialog(1111);
						finish();
					}
				})
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// An empty entry falls back to "UNKNOWN", so the stored name is never
						// blank.
						GlovalVariable.g_myName = mEdit.getText().toString();
						if(GlovalVariable.g_myName == null || GlovalVariable.g_myName.compareTo("") == 0) GlovalVariable.g_myName = "UNKNOWN";
						// Copies the name into TAG_SaveData and persists it before the network
						// start, which is handed TAG_SaveData.bestRecord.
						TAG_SaveData.name = GlovalVariable.g_myName;
						TAG_SaveData.SaveData();
						
						finish();
						
						// Runs after finish(). finish only schedules teardown, so the rest of this
						// handler still executes.
						GlovalVariable.g_hud.networkStart(TAG_SaveData.bestRecord);							
					}
				})
				.setNeutralButton("Later", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dismissDialog(1111);
						// Later stores "UNKNOWN" and still starts networking, the same result as
						// OK with an empty box.
						GlovalVariable.g_myName = "UNKNOWN";
						TAG_SaveData.name = GlovalVariable.g_myName;
						TAG_SaveData.SaveData();
						finish();
						
						GlovalVariable.g_hud.networkStart(TAG_SaveData.bestRecord);
					}
				})
				.setView(mEdit)
				.create(); 
			}
			else {
				dialog = new AlertDialog.Builder(this) .setTitle("이름")
				.setMessage("랭킹에 사용할 이름을 정해주세요. 이후 수정이 불가하니 신중하게 결정하세요.")
				.setIcon(R.drawable.alert_dialog_icon)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						dismissDialog(1111);
						finish();
					}
				})
				.setPositiveButton("확인", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Same fallback as the English branch: an empty box is saved as "UNKNOWN".
						GlovalVariable.g_myName = mEdit.getText().toString();
						if(GlovalVariable.g_myName == null || GlovalVariable.g_myName.compareTo("") == 0) GlovalVariable.g_myName = "UNKNOWN";
						TAG_SaveData.name = GlovalVariable.g_myName;
						TAG_SaveData.SaveData();
						finish();
						
						GlovalVariable.g_hud.networkStart(TAG_SaveData.bestRecord);
					}
				})
				.setNeutralButton("취소", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dismissDialog(1111);
						// Cancel here, like Later, still saves a name and starts networking rather
						// than skipping them.
						GlovalVariable.g_myName = "UNKNOWN";
						TAG_SaveData.name = GlovalVariable.g_myName;
						TAG_SaveData.SaveData();
						finish();
						
						GlovalVariable.g_hud.networkStart(TAG_SaveData.bestRecord);
					}
				})
				.setView(mEdit)
				.create(); 
			}
		} else if(id == 5000) { 
			
			// Names for type-1 gifts, indexed by the gift value: values 0 to 3 pick one of these
			// four.
			String[] characterName = { "아빠 펭귄", "엄마 펭귄", "북극 곰", "검은 펭귄" };
			String giftMessage = null;
			// Gifts are read from the end, at slot g_lenGift-1 of g_lenGiftType and
			// g_lenGiftValue. Type 0 shows the value as a fish count. Type 1 shows a character
			// name when the value is below 4, else an error text with the raw value. Any other
			// type leaves the message null.
			if(GlovalVariable.g_lenGift > 0)
			{
				if(GlovalVariable.g_lenGiftType[GlovalVariable.g_lenGift-1] == 0)
				{
					giftMessage = "물고기 "+GlovalVariable.g_lenGiftValue[GlovalVariable.g_lenGift-1]+"마리를 받았습니다.";
				}
				else if(GlovalVariable.g_lenGiftType[GlovalVariable.g_lenGift-1] == 1)
				{
					if(GlovalVariable.g_lenGiftValue[GlovalVariable.g_lenGift-1] < 4) giftMessage = "축하해요! "+characterName[GlovalVariable.g_lenGiftValue[GlovalVariable.g_lenGift-1]]+"을 선물 받으셨습니다.";
					else giftMessage = "잘못된 데이터가 왔어요. : "+GlovalVariable.g_lenGiftValue[GlovalVariable.g_lenGift-1];
				}
			}
			else
			{
				// With no gifts left, finishes if the value array exists; only a null array gets
				// the no-gift text.
				if(GlovalVariable.g_lenGift <= 0 && GlovalVariable.g_lenGiftValue != null) finish();
				else giftMessage = "선물이 없습니다.";
			}

			// Not cancelable, so the button is the only way to move the gift chain forward.
			dialog = new AlertDialog.Builder(this) .setTitle("선물받기")
			.setIcon(R.drawable.icon_freefish)
			.setMessage(giftMessage)
			
			.setCancelable(false)
			.setPositiveButton("확인", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dismissDialog(5000);
					finish();
					// Walks the queue with one popup per gift. Example with g_lenGift 2: the first
					// popup shows slot 1. OK drops the count to 1 and opens a popup for slot 0. OK
					// there drops it to 0 and opens one more popup, which takes the no-gift
					// branch.
					if(GlovalVariable.g_lenGift > 0)
					{
						GlovalVariable.g_lenGift--;
						// Must be set before startActivity, because the new instance reads it in
						// onCreate.
						GlovalVariable.g_inxDialog = 5000;
						Intent intent = new Intent(GlovalVariable.APactivity, PopupActivity.class);
						GlovalVariable.APactivity.startActivity(intent);
					}
				}
			})
			.create(); 
		} 
		else if(id == 4000) { 
			
			// Stage-lock notice. OK only finishes, and the dialog goes away with the activity.
			if(GlovalVariable.COMPANY.compareTo("GLO")==0 || GlovalVariable.COMPANY.compareTo("JST")==0 || GlovalVariable.COMPANY.compareTo("AMA")==0)
			{
				dialog = new AlertDialog.Builder(this) .setTitle("Not Yet :(")
				.setIcon(R.drawable.alert_dialog_icon)
				.setMessage("Please clear 1-25 to unlock 5-1")
				
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						dismissDialog(4000);
						finish();
					}
				})
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
					}
				}) 
				.create(); 
			}
			else {
				dialog = new AlertDialog.Builder(this) .setTitle("스테이지 선택")
				.setIcon(R.drawable.alert_dialog_icon)
				.setMessage("1-25 스테이지를 클리어 하셔야 5-1 스테이지를 시작할 수 있습니다. ")
				
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						dismissDialog(4000);
						finish();
					}
				})
				.setPositiveButton("확인", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
					}
				}) 
				.create(); 
			}
		} 
		else if(id == 91) {
			// Offers to open the full-version purchase page in a viewer. The page depends on
			// COMPANY being SKT, KTF or LGT; any other code leaves inter null.
			dialog = new AlertDialog.Builder(this) .setTitle("메세지")
			.setIcon(R.drawable.icon_fish)
			.setMessage("정식판 구매 페이지로 이동하시겠습니까?")
			
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					dismissDialog(91);
					finish();
				}
			})
			.setPositiveButton("확인", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					finish();
					
					Intent inter = null;
					if(GlovalVariable.COMPANY.compareTo("SKT")==0) 
						inter = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.publisher.example/event/r/penguin/skt.php"));
					else if(GlovalVariable.COMPANY.compareTo("KTF")==0) 
						inter = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.publisher.example/event/r/penguin/kt.php"));
					else if(GlovalVariable.COMPANY.compareTo("LGT")==0) 
						inter = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.publisher.example/event/r/penguin/lg.php"));
					GlovalVariable.APactivity.startActivity(inter);
				}
			}) 
			.setNeutralButton("취소", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dismissDialog(91);
					finish();
				}
			})
			.create(); 
		} 
		else if(id == 4105) {
			// Purchase-complete notice; cancel and OK both dismiss the dialog and finish.
			dialog = new AlertDialog.Builder(this) .setTitle("결제확인")
			.setIcon(R.drawable.icon_fish)
			.setMessage("구매가 완료되었습니다.")
			
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					dismissDialog(4105);
					finish();
				}
			})
			.setPositiveButton("확인", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dismissDialog(4105);
					finish();
				}
			}) 
			.create(); 
		} 
		else if(id == 90) {
			// Same flow and pages as dialog 91, with text saying the feature is not available in
			// the trial version.
			dialog = new AlertDialog.Builder(this) .setTitle("메세지")
			.setIcon(R.drawable.icon_fish)
			.setMessage("체험판에서는 이용할 수 없어요. 정식판 구매 페이지로 이동할까요?")
			
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					dismissDialog(90);
					finish();
				}
			})
			.setPositiveButton("확인", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					finish();
					
					Intent inter = null;
					if(GlovalVariable.COMPANY.compareTo("SKT")==0) 
						inter = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.publisher.example/event/r/penguin/skt.php"));
					else if(GlovalVariable.COMPANY.compareTo("KTF")==0) 
						inter = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.publisher.example/event/r/penguin/kt.php"));
					else if(GlovalVariable.COMPANY.compareTo("LGT")==0) 
						inter = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.publisher.example/event/r/penguin/lg.php"));
					GlovalVariable.APactivity.startActivity(inter);
				}
			}) 
			.setNeutralButton("취소", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dismissDialog(90);
					finish();
				}
			})
			.create(); 
		} 
		else if(id == 3000) { 

			// Asks whether to post the score. The message and button labels follow COMPANY.
			dialog = new AlertDialog.Builder(this) .setTitle("Facebook")
			.setIcon(R.drawable.icon_facebook)
			.setMessage(GlovalVariable.COMPANY.compareTo("GLO")==0 || GlovalVariable.COMPANY.compareTo("JST")==0 || GlovalVariable.COMPANY.compareTo("AMA")==0
					?"Do you want to publish the score on Facebook?"
					:"페이스북에 현재 스코어를 기록하시겠습니까?")
			
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					
					dismissDialog(3000);
					finish();
				}
			})
			.setPositiveButton(	GlovalVariable.COMPANY.compareTo("GLO")==0 || GlovalVariable.COMPANY.compareTo("JST")==0 || GlovalVariable.COMPANY.compareTo("AMA")==0
								?"OK"
								:"확인", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// The shared flag is set before the ranking screen is queued, so it is already
					// in place when that start runs.
					GlovalVariable.isFaceBookFeed = true;
					// Queues the RankingActivity start as a Runnable on APactivity's handler
					// instead of starting it directly from this dialog callback.
					GlovalVariable.APactivity.m_handler.post(new Runnable() { public void run() {
						Intent intent = new Intent(GlovalVariable.APactivity, RankingActivity.class);
						GlovalVariable.APactivity.startActivity(intent);
					}});
					
					finish();
				}
			}) 
			.setNeutralButton(	GlovalVariable.COMPANY.compareTo("GLO")==0 || GlovalVariable.COMPANY.compareTo("JST")==0 || GlovalVariable.COMPANY.compareTo("AMA")==0
								?"Cancel"
								:"취소",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dismissDialog(3000);
					finish();
				}
			})
			.create(); 
		} 
		else if(id == 3001) { 

			// Confirmation after posting. OK just finishes; back goes through the cancel listener.
			dialog = new AlertDialog.Builder(this) .setTitle("Facebook")
			.setIcon(R.drawable.icon_facebook)
			.setMessage(GlovalVariable.COMPANY.compareTo("GLO")==0 || GlovalVariable.COMPANY.compareTo("JST")==0 || GlovalVariable.COMPANY.compareTo("AMA")==0
					?"You have successfully published."
					:"페이스북에 현재 스코어를 기록했습니다.")
			
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					dismissDialog(3001);
					finish();
				}
			})
			.setPositiveButton(	GlovalVariable.COMPANY.compareTo("GLO")==0 || GlovalVariable.COMPANY.compareTo("JST")==0 || GlovalVariable.COMPANY.compareTo("AMA")==0
								?"OK"
								:"확인", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					finish();
				}
			}) 
			.create(); 
			
		} 
		else if(id == 5200) {
			if(GlovalVariable.COMPANY.compareTo("GLO")==0 || GlovalVariable.COMPANY.compareTo("JST")==0 || GlovalVariable.COMPANY.compareTo("AMA")==0)
			{
				// Offers the epilogue movie as a web page. OK stops background music through
				// DK_SoundEngine before handing the page to a viewer, so the music does not play
				// over the movie.
				dialog = new AlertDialog.Builder(this) .setTitle("Epilogue")
				.setMessage("Do you want to watch the internet movie?")
				.setIcon(R.drawable.alert_dialog_icon)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						dismissDialog(5200);
						finish();
					}
				})
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
						
						DK_SoundEngine.StopBGM();
						Intent inter = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.publisher.example/event/AD/movie/penguin/epilogue.php"));
						GlovalVariable.APactivity.startActivity(inter);
					}
				}) 
				.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dismissDialog(5200);
						finish();
					}
				})
				.create(); 
			}
			else {
				// Korean labels; actions match the English branch.
				dialog = new AlertDialog.Builder(this) .setTitle("인터넷 동영상")
				.setMessage("인터넷으로 에필로그 동영상을 보시겠습니까?")
				.setIcon(R.drawable.alert_dialog_icon)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						dismissDialog(5200);
						finish();
					}
				})
				.setPositiveButton("확인", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
						
						DK_SoundEngine.StopBGM();
						Intent inter = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.publisher.example/event/AD/movie/penguin/epilogue.php"));
						GlovalVariable.APactivity.startActivity(inter);
					}
				}) 
				.setNeutralButton("취소", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dismissDialog(5200);
						finish();
					}
				})
				.create(); 
			}
		} 
		else if(id == 92) {
			// Promotion movie prompt, same pattern: stop music, then open the page from
			// APactivity.
			dialog = new AlertDialog.Builder(this) .setTitle("프로모션 동영상")
			.setMessage("프로모션 동영상을 보시겠습니까?")
			.setIcon(R.drawable.alert_dialog_icon)
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					dismissDialog(92);
					finish();
				}
			})
			.setPositiveButton("확인", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					finish();
					
					DK_SoundEngine.StopBGM();
					Intent inter = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.publisher.example/event/r/penguin/movie.php"));
					GlovalVariable.APactivity.startActivity(inter);
				}
			}) 
			.setNeutralButton("취소", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dismissDialog(92);
					finish();
				}
			})
			.create(); 
		} 
		else if(id == 5100) 
		{
			// Labels for the two single-choice rows: row 0 is the prologue, row 1 the epilogue.
			String[] movieName = null;
			if(GlovalVariable.COMPANY.compareTo("GLO")==0 || GlovalVariable.COMPANY.compareTo("JST")==0 || GlovalVariable.COMPANY.compareTo("AMA")==0)
			{
				movieName = new String[]  { "Prologue", "Epilogue" };	
				// Matches the checked item passed to setSingleChoiceItems below, so the button and
				// the list agree before any tap.
				inxMovie = 0;
				
				dialog = new AlertDialog.Builder(this)
						.setTitle("Internet Movie")
						.setIcon(R.drawable.alert_dialog_icon)
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								dismissDialog(5100);
								finish();
							}
						})
						.setPositiveButton("Watch Now", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								finish();
								
								// Row 0 always plays. Row 1 plays only when
								// TAG_SaveData.isEpilogue is set; otherwise a dialog-11 popup
								// explains the lock.
								if(inxMovie == 0) { 
									DK_SoundEngine.StopBGM();
									Intent inter = new Intent( Intent.ACTION_VIEW, Uri.parse("http://m.publisher.example/event/AD/movie/penguin/prologue.php"));
									GlovalVariable.APactivity.startActivity(inter);
								} else {
									if(TAG_SaveData.isEpilogue) {
										DK_SoundEngine.StopBGM();
										Intent inter = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.publisher.example/event/AD/movie/penguin/epilogue.php"));
										GlovalVariable.APactivity.startActivity(inter);
									} else {
										finish();
										// The message is set first, then the id, then the start.
										// Dialog 11 shows g_popupMessage as its text, read when
										// the new instance builds it.
										GlovalVariable.g_popupMessage = "Not Yet :( \nPlease clear 1-25";
										GlovalVariable.g_inxDialog = 11;
										Intent intent = new Intent(GlovalVariable.APactivity, PopupActivity.class);
										GlovalVariable.APactivity.startActivity(intent);
									}
								}
							}
							
						}).setSingleChoiceItems(movieName, inxMovie, new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int whichButton) {
					        	// Tracks the checked row only. A single-choice tap does not close
					        	// the dialog, so the watch button reads this value later.
					        	inxMovie = whichButton;
					        }
					    })
					    .setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dismissDialog(5100);
								finish();
							}
						})
						.create(); 
			}
			else {
				// Korean labels for the same two rows, with the same index meaning.
				movieName = new String[]  { "프롤로그", "에필로그" };
				inxMovie = 0;
				
				dialog = new AlertDialog.Builder(this)
						.setTitle("인터넷 동영상")
						.setIcon(R.drawable.alert_dialog_icon)
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								dismissDialog(5100);
								finish();
							}
						})
						.setPositiveButton("동영상 보기", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								finish();
								if(inxMovie == 0) { 
									DK_SoundEngine.StopBGM();
									Intent inter = new Intent( Intent.ACTION_VIEW, Uri.parse("http://m.publisher.example/event/AD/movie/penguin/prologue.php"));
									GlovalVariable.APactivity.startActivity(inter);
								} else {
									if(TAG_SaveData.isEpilogue) {
										DK_SoundEngine.StopBGM();
										
										Intent inter = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.publisher.example/event/AD/movie/penguin/epilogue.php"));
										GlovalVariable.APactivity.startActivity(inter);
									} else {
										finish();
										GlovalVariable.g_popupMessage = "먼저 1-25 스테이지를 클리어해 주세요.";
										GlovalVariable.g_inxDialog = 11;
										Intent intent = new Intent(GlovalVariable.APactivity, PopupActivity.class);
										GlovalVariable.APactivity.startActivity(intent);
									}
								}
							}
							
						}).setSingleChoiceItems(movieName, inxMovie, new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int whichButton) {
					        	// Same row tracking as the English branch.
					        	inxMovie = whichButton;
					        }
					    })
					    .setNeutralButton("취소", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dismissDialog(5100);
								finish();
							}
						})
						.create(); 
			}
		}
		else 
			 if(id == 2000) { 
				// Thank-you notice. Cancel and the button both just finish, and nothing is
				// dismissed explicitly.
				dialog = new AlertDialog.Builder(this) .setTitle("무료 물고기")
					.setIcon(R.drawable.icon_freefish)
					.setMessage("다운로드 해주셔서 감사합니다! 작은 선물로 물고기 50마리를 드립니다.")
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							finish();
						}
					})
					.setPositiveButton("아싸!", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							finish();
						}
					}) 
					.create(); 
			} 			 
			 else if(id == 11) { 
					// Generic message popup. Its text is whatever g_popupMessage held when the
					// dialog was built, such as the lock message set by the movie chooser.
					dialog = new AlertDialog.Builder(this) .setTitle(GlovalVariable.COMPANY.compareTo("GLO")==0 || GlovalVariable.COMPANY.compareTo("JST")==0 || GlovalVariable.COMPANY.compareTo("AMA")==0?"Message" : "메세지")
						.setIcon(R.drawable.alert_dialog_icon)
						.setMessage(GlovalVariable.g_popupMessage)
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								finish();		
							}
						})
						.setPositiveButton(GlovalVariable.COMPANY.compareTo("GLO")==0 || GlovalVariable.COMPANY.compareTo("JST")==0 || GlovalVariable.COMPANY.compareTo("AMA")==0?"OK" : "확인", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							finish();
							}
						})
						.create(); 
				} 			 

			 else if(id == 2003) { 
				 // Not-enough-fish notice. Only the title and message language change with
				 // COMPANY.
				 dialog = new AlertDialog.Builder(this) .setTitle(GlovalVariable.COMPANY.compareTo("GLO")==0 || GlovalVariable.COMPANY.compareTo("JST")==0 || GlovalVariable.COMPANY.compareTo("AMA")==0?"Not enough fish" : "물고기 부족")
					.setIcon(R.drawable.icon_fish)
					.setMessage(GlovalVariable.COMPANY.compareTo("GLO")==0 || GlovalVariable.COMPANY.compareTo("JST")==0 || GlovalVariable.COMPANY.compareTo("AMA")==0?"You need more fish for this." : "물고기가 모자라네요.")
					.setOnCancelListener(new DialogInterface.OnCancelListener() 
					{public void onCancel(DialogInterface dialog) {
							finish();
					}})
					.setPositiveButton(GlovalVariable.COMPANY.compareTo("GLO")==0 || GlovalVariable.COMPANY.compareTo("JST")==0 || GlovalVariable.COMPANY.compareTo("AMA")==0?"OK" : "확인", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						finish();
						}})
					.create(); 
			} 			 
			 else if(id == 2006) { 
				 // Purchase prompt for one character at 200 fish. OK passes the decision to
				 // g_store.buyCheckMom() and closes. Dialogs 2005 and 2007 repeat this with 700
				 // and 1200 fish and buyCheckBear and buyCheckBlack.
				 dialog = new AlertDialog.Builder(this) .setTitle(GlovalVariable.COMPANY.compareTo("GLO")==0 || GlovalVariable.COMPANY.compareTo("JST")==0 || GlovalVariable.COMPANY.compareTo("AMA")==0?"Mommy Penguin" : "엄마 펭귄")
					.setIcon(R.drawable.icon_fish)
					.setMessage(GlovalVariable.COMPANY.compareTo("GLO")==0 || GlovalVariable.COMPANY.compareTo("JST")==0 || GlovalVariable.COMPANY.compareTo("AMA")==0?"Do you want to get this character for 200 fish?" : "엄마 펭귄을 깨우려면 물고기 200마리가 필요합니다. 엄마 펭귄을 깨우시겠습니까?")
					.setOnCancelListener(new DialogInterface.OnCancelListener() 
					{public void onCancel(DialogInterface dialog) {
						dismissDialog(2006);
						finish();
					}})
					.setPositiveButton(GlovalVariable.COMPANY.compareTo("GLO")==0 || GlovalVariable.COMPANY.compareTo("JST")==0 || GlovalVariable.COMPANY.compareTo("AMA")==0?"OK" : "예", new DialogInterface.OnClickListener() 
					{public void onClick(DialogInterface dialog, int whichButton) {
						// This dialog changes no fish count itself; the store call handles the
						// purchase.
						GlovalVariable.g_store.buyCheckMom();
						finish();
					}})
					.setNeutralButton(GlovalVariable.COMPANY.compareTo("GLO")==0 || GlovalVariable.COMPANY.compareTo("JST")==0 || GlovalVariable.COMPANY.compareTo("AMA")==0?"Cancel" : "아니오", new DialogInterface.OnClickListener() 
					{public void onClick(DialogInterface dialog, int whichButton) {
						dismissDialog(2006);
						finish();
					}})
					.create(); 
			} 			 
			 else if(id == 2005) { 
				 dialog = new AlertDialog.Builder(this) .setTitle(GlovalVariable.COMPANY.compareTo("GLO")==0 || GlovalVariable.COMPANY.compareTo("JST")==0 || GlovalVariable.COMPANY.compareTo("AMA")==0?"Polar Bear" : "북극 곰")
					.setIcon(R.drawable.icon_fish)
					.setMessage(GlovalVariable.COMPANY.compareTo("GLO")==0 || GlovalVariable.COMPANY.compareTo("JST")==0 || GlovalVariable.COMPANY.compareTo("AMA")==0?"Do you want to get this character for 700 fish?" : "북극 곰을 동면에서 깨우려면 물고기 700마리가 필요합니다. 곰을 깨우시겠습니까?")
					.setOnCancelListener(new DialogInterface.OnCancelListener() 
					{public void onCancel(DialogInterface dialog) {
						dismissDialog(2005);
						finish();
					}})
					.setPositiveButton(GlovalVariable.COMPANY.compareTo("GLO")==0 || GlovalVariable.COMPANY.compareTo("JST")==0 || GlovalVariable.COMPANY.compareTo("AMA")==0?"OK" : "예", new DialogInterface.OnClickListener() 
					{public void onClick(DialogInterface dialog, int whichButton) {
						// Same confirm-then-store pattern as 2006, for the 700-fish character.
						GlovalVariable.g_store.buyCheckBear();
						finish();
					}})
					.setNeutralButton(GlovalVariable.COMPANY.compareTo("GLO")==0 || GlovalVariable.COMPANY.compareTo("JST")==0 || GlovalVariable.COMPANY.compareTo("AMA")==0?"Cancel" : "아니오", new DialogInterface.OnClickListener() 
					{public void onClick(DialogInterface dialog, int whichButton) {
						dismissDialog(2005);
						finish();
					}})
					.create(); 
			} 			 
			 else if(id == 2007) { 
				 dialog = new AlertDialog.Builder(this) .setTitle(GlovalVariable.COMPANY.compareTo("GLO")==0 || GlovalVariable.COMPANY.compareTo("JST")==0 || GlovalVariable.COMPANY.compareTo("AMA")==0?"Black Penguin" : "검은 펭귄")
					.setIcon(R.drawable.icon_fish)
					.setMessage(GlovalVariable.COMPANY.compareTo("GLO")==0 || GlovalVariable.COMPANY.compareTo("JST")==0 || GlovalVariable.COMPANY.compareTo("AMA")==0?"Do you want to get this character for 1200 fish?" : "검은 펭귄을 동면에서 깨우려면 물고기 1200마리가 필요합니다. 펭귄을 깨우시겠습니까?")
					.setOnCancelListener(new DialogInterface.OnCancelListener() 
					{public void onCancel(DialogInterface dialog) {
						dismissDialog(2007);
						finish();
					}})
					.setPositiveButton(GlovalVariable.COMPANY.compareTo("GLO")==0 || GlovalVariable.COMPANY.compareTo("JST")==0 || GlovalVariable.COMPANY.compareTo("AMA")==0?"OK" : "예", new DialogInterface.OnClickListener() 
					{public void onClick(DialogInterface dialog, int whichButton) {
						// Same confirm-then-store pattern, for the 1200-fish character.
						GlovalVariable.g_store.buyCheckBlack();
						finish();
					}})
					.setNeutralButton(GlovalVariable.COMPANY.compareTo("GLO")==0 || GlovalVariable.COMPANY.compareTo("JST")==0 || GlovalVariable.COMPANY.compareTo("AMA")==0?"Cancel" : "아니오", new DialogInterface.OnClickListener() 
					{public void onClick(DialogInterface dialog, int whichButton) {
						dismissDialog(2007);
						finish();
					}})
					.create(); 
			} 			 
			 else if(id == 2001) { 
				// Grants fish without payment. The amount depends on GlovalVariable.moneyType.
				dialog = new AlertDialog.Builder(this) .setTitle("황금 물고기")
					.setIcon(R.drawable.icon_fish)
					.setMessage("원활한 테스트를 위해 결제없이 물고기를 100 마리 드립니다.")
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							dismissDialog(2001);
							finish();
						}
					})
					.setPositiveButton("당연히 그래야지.", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// moneyType 0 adds 100, 1 adds 350, 2 adds 700, and any other value
							// adds 1500. Example: 80 fish with moneyType 1 becomes 430.
							if(GlovalVariable.moneyType == 0) TAG_SaveData.setFish(TAG_SaveData.getFish()+100);
							else if(GlovalVariable.moneyType == 1) TAG_SaveData.setFish(TAG_SaveData.getFish()+350);
							else if(GlovalVariable.moneyType == 2) TAG_SaveData.setFish(TAG_SaveData.getFish()+700);
							else TAG_SaveData.setFish(TAG_SaveData.getFish()+1500);
							// Saves before refreshing the store display, so the shown total
							// matches what was stored.
							TAG_SaveData.SaveData();
							
							GlovalVariable.g_store.displayTotalFish();
							
							finish();
						}
					})
					.setNeutralButton("안받아.", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// Declining changes nothing; it only dismisses and finishes.
							dismissDialog(2001);
							finish();
						}
					})
					.create(); 
			} 			 
		// null when no branch matched the id.
		return dialog;
	}

	
}
