/*
 * Runs the game inside one Android activity. onCreate builds a GL surface for the cocos2d director
 * and starts the logo scene, then uses the GlovalVariable.COMPANY code to choose a licence check,
 * an analytics session, an ad layout and a background fetch. The activity stores itself in
 * GlovalVariable.APactivity, and its pause, focus and destroy callbacks pause or resume the
 * director, the background music and a running round. Purchases go through the inherited
 * LguIAPLib: LGInAppPurchase opens the purchase dialog, and mClientListener turns each outcome
 * into fish or store unlocks, sets result globals and sends a report through NetworkModule.
 * onCreateDialog builds the managed dialogs for quitting, tweeting a score and licence errors.
 */
package com.prinedex.penguin_glokr;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.prinedex.engine.DK_Admob;
import com.prinedex.engine.DK_SoundEngine;
import com.feelingk.lguiab.LguIAPLib;
import com.feelingk.lguiab.util.Logger;
import com.feelingk.lguiab.vo.IAPLibSetting;
import com.feelingk.lguiab.vo.ProductItemInfo;
import com.feelingk.lguiab.vo.UseItemInfo;
import com.flurry.android.FlurryAgent;
import com.samsung.zirconia.Zirconia;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.CCGLSurfaceView;

public class AirPenguinActivity extends LguIAPLib {

    /**
     * Spinner configured in onCreate; it is not cancelable, so its only way out is the cancel
     * button, which also resets f_lenUser and raises g_netError.
     */
    ProgressDialog		mSpinner;
    ProgressDialog		mIntervalLoading;
    private CCGLSurfaceView	mGLSurfaceView;

    /**
     * Public so other classes can place views in it; onCreate brings it to the front so it draws
     * above the GL surface.
     */
    public FrameLayout		newsFrame;
    /**
     * Created on the UI thread in onCreate and handed to the Zirconia licence listener as its
     * owner handler.
     */
    Handler 				m_handler;
   
    
    /**
     * Built on the first LGInAppPurchase call and reused afterwards, so LguIAPLibInit runs once
     * per activity instance.
     */
    private IAPLibSetting setting = null;        

    private String              AppID = "LGU_IAP_APP_ID";
    /**
     * Indexed by the moneyType passed to LGInAppPurchase; with six entries, only indexes 0 to 5
     * are valid there.
     */
    private String[]            PID = {"Q02D10134511","Q02D10134515","Q02D10134517","Q02D10134518","Q02D10134520","Q02D10134522"};
    private boolean             serverType = true;
    /**
     * These test values are passed unchanged into IAPLibSetting and into the purchase dialog call.
     */
    private String              mTestBpIP = null;
    private String              mTestBpPort = "0";
    private String              mTestBpUri = null;
    private String              mTestBpData = null;

    /**
     * Maps a purchase request id to its request key; the map is created in onCreate, so
     * storeRequestId must not be called before that.
     */
    public Map<String, String> requestIds;

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops the screen from dimming while this activity's window is shown.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String deviceid = telephonyManager.getDeviceId(); 
        
        Runtime mRuntime = Runtime.getRuntime();
        int maxMemory = (int)mRuntime.maxMemory();

    	
        // With no hook registered, onBackPressed falls back to the quit dialog until
        // setCallBackPress supplies a method.
        callOnBackPressed = null;
        
        // Set before any scene runs, so scene code and this class's dialogs and isTabletDevice can
        // reach the activity through the global.
        GlovalVariable.APactivity = this;
        setContentView(R.layout.newsmain);
        
        mGLSurfaceView = new CCGLSurfaceView(this);
        // The GL surface goes into the flayout container of the newsmain layout; the director is
        // attached to it further down.
        FrameLayout f = (FrameLayout)findViewById(R.id.flayout);
        f.addView(mGLSurfaceView);        
        
        requestIds = new HashMap<String,String>();

        newsFrame = (FrameLayout)findViewById(R.id.FrameNews);
        // The news frame was added before the GL view, so it has to be raised or the GL view would
        // cover it.
        newsFrame.bringToFront();
        
        m_handler = new Handler();
        mSpinner = new ProgressDialog(this);
        mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Text is English when COMPANY is GLO, JST or AMA and Korean otherwise; the same three-way
		// test picks the language of every dialog in this class.
		mSpinner.setMessage((GlovalVariable.COMPANY.compareTo("GLO") == 0 || GlovalVariable.COMPANY.compareTo("JST") == 0 || GlovalVariable.COMPANY.compareTo("AMA") == 0) ? "Loading..." : "페이스 북에 연결중입니다.");
		mSpinner.setButton((GlovalVariable.COMPANY.compareTo("GLO") == 0 || GlovalVariable.COMPANY.compareTo("JST") == 0 || GlovalVariable.COMPANY.compareTo("AMA") == 0) ? "Cancel" : "취소", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// Hides rather than dismisses, so the same dialog object can be shown again; the
				// two globals tell the waiting code that the request was dropped.
				mSpinner.hide();
				GlovalVariable.f_lenUser = 0;
				GlovalVariable.g_netError = true;
			}
        });
		mSpinner.setCancelable(false);

		mIntervalLoading = new ProgressDialog(this);
		mIntervalLoading.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mIntervalLoading.setMessage("Loading...");

        CCDirector.sharedDirector().setDisplayFPS(false);
        // Must come before runWithScene below, which needs a view to draw into.
        CCDirector.sharedDirector().attachInView(mGLSurfaceView);
        // Scenes use a 320x480 portrait coordinate space; AP_scaleY below corrects for screens
        // with other proportions.
        CCDirector.sharedDirector().setScreenSize(320, 480);
        CCDirector.sharedDirector().setDeviceOrientation(1);
        CCDirector.sharedDirector().setAnimationInterval(1/60.0f);
        
        DK_SoundEngine.InitSound();
        
        // Ratio of the real screen's width-to-height to the 320:480 design ratio; e.g. a 480x800
        // display gives 480*480/(800*320) = 0.9, and an actual 320x480 display gives 1.0.
        GlovalVariable.AP_scaleY = (float)getWindowManager().getDefaultDisplay().getWidth() * 480.0f / ((float)getWindowManager().getDefaultDisplay().getHeight() * 320.0f);
        
        // Runs only after the sound engine and AP_scaleY are ready, since the first scene starts
        // from here.
        CCDirector.sharedDirector().runWithScene(SceneLogo.scene());
                
        MyPhoneStateListener phoneListener = new MyPhoneStateListener();
		TelephonyManager telephonyManager1 = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// TelephonyManager keeps the listener and calls it on every call-state change; the
		// listener only acts on ringing.
		telephonyManager1.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
                
		// The first branch covers every COMPANY value other than GLO, SAM, JST and AMA, and starts
		// the DRMLicensing activity until the profiled flag is stored.
		if (GlovalVariable.COMPANY.compareTo("GLO") != 0 && GlovalVariable.COMPANY.compareTo("SAM") != 0 && GlovalVariable.COMPANY.compareTo("JST") != 0 && GlovalVariable.COMPANY.compareTo("AMA") != 0) {
			// Mode 0 is MODE_PRIVATE, giving this activity's own preference file.
			SharedPreferences settingsLicense = getPreferences(0);
			if (!settingsLicense.getBoolean("profiled", false)) {
				Intent intent = new Intent(this, DRMLicensing.class);
				startActivity(intent);
			}
		} else if (GlovalVariable.COMPANY.compareTo("JST") != 0 && GlovalVariable.COMPANY.compareTo("SAM") == 0) {
			Zirconia zirconia = new Zirconia(this);
			zirconia.doVariablesTest();
	    	MyLicenseCheckListener listener = new MyLicenseCheckListener();
	    	// The listener gets the UI handler so its result can be acted on from the main thread.
	    	listener.ownerHandler = m_handler;
	    	zirconia.setLicenseCheckListener(listener);
	        zirconia.checkLicense(false, false);
			zirconia.doVariablesTest();
	    }    

		FlurryAgent.setReportLocation(false);
		// Chooses the analytics key by COMPANY; any value not listed starts no session, yet
		// onDestroy still calls onEndSession.
		if (GlovalVariable.COMPANY.compareTo("GLO") == 0 || GlovalVariable.COMPANY.compareTo("SAM") == 0 || GlovalVariable.COMPANY.compareTo("JST") == 0)
			FlurryAgent.onStartSession(this, "FLURRY_API_KEY_GLOBAL");
		else if(GlovalVariable.COMPANY.compareTo("AMA") == 0)
			FlurryAgent.onStartSession(this, "FLURRY_API_KEY_AMA");
		else if (GlovalVariable.COMPANY.compareTo("SKT") == 0) {
			FlurryAgent.onStartSession(this, "FLURRY_API_KEY_SKT");
		} else if (GlovalVariable.COMPANY.compareTo("LGT") == 0) {
			FlurryAgent.onStartSession(this, "FLURRY_API_KEY_LGT");			
		} else if (GlovalVariable.COMPANY.compareTo("KTF") == 0) {
			FlurryAgent.onStartSession(this, "FLURRY_API_KEY_KTF");
		} else if (GlovalVariable.COMPANY.compareTo("GLOKR") == 0) {
			FlurryAgent.onStartSession(this, "FLURRY_API_KEY_GLOKR");			
		}
		
		// Only GLO and JST add the ad overlay, sized to the full display on top of the existing
		// content.
		if (GlovalVariable.COMPANY.compareTo("GLO") == 0 || GlovalVariable.COMPANY.compareTo("JST") == 0) {
			LayoutInflater inflater = this.getLayoutInflater();
			View admobLinearLayout = inflater.inflate(R.layout.admob, null);
			addContentView(admobLinearLayout, new LinearLayout.LayoutParams(this.getWindowManager().getDefaultDisplay().getWidth(), this.getWindowManager().getDefaultDisplay().getHeight()));
			DK_Admob admob = new DK_Admob(this);
		}
		
		
		NexusXmlChecker updateChecker = new NexusXmlChecker(this);
		// Picks the fetch's two addresses by COMPANY: SKT, LGT and KTF each get their own first
		// address, and every other value uses the shared English pair.
		if (GlovalVariable.COMPANY.compareTo("GLO") == 0 || GlovalVariable.COMPANY.compareTo("SAM") == 0 || GlovalVariable.COMPANY.compareTo("JST") == 0 || GlovalVariable.COMPANY.compareTo("AMA") == 0) {
			updateChecker.execute("http://www.publisher.example/preload/ad.php?area=en", "http://www.publisher.example/preload/ad_time.php?area=en");
		} else {
			if (GlovalVariable.COMPANY.compareTo("SKT") == 0) {
				updateChecker.execute("http://appad.publisher.example/preload/ad.php?area=kr&pc=SKT", "http://appad.publisher.example/preload/ad_time.php?area=kr");				
			} else if (GlovalVariable.COMPANY.compareTo("LGT") == 0) {
				updateChecker.execute("http://appad.publisher.example/preload/ad.php?area=kr&pc=LGT", "http://appad.publisher.example/preload/ad_time.php?area=kr");				
			} else if (GlovalVariable.COMPANY.compareTo("KTF") == 0) {
				updateChecker.execute("http://appad.publisher.example/preload/ad.php?area=kr&pc=KTF", "http://appad.publisher.example/preload/ad_time.php?area=kr");				
			} else {
				updateChecker.execute("http://www.publisher.example/preload/ad.php?area=en", "http://www.publisher.example/preload/ad_time.php?area=en");				
			}
		}
    }    
            
    /**
     * Pauses background music when a call rings; nothing here resumes it, since
     * onWindowFocusChanged does that once focus returns.
     */
    class MyPhoneStateListener extends PhoneStateListener {
  		int inxBGM = -1;
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
      		switch (state) {
      		case TelephonyManager.CALL_STATE_RINGING:	// 전화 수신
      			DK_SoundEngine.PauseBGM();
                break;
      		default:
      			break;
      		}
        }
    }
	
    /**
     * Returns false below API 11 or if the reflective call fails; otherwise it asks
     * Configuration.isLayoutSizeAtLeast whether the layout is XLARGE.
     */
    private boolean isTabletDevice()
    {
		boolean r = false;
		if(Build.VERSION.SDK_INT >= 11/*Build.VERSION_CODES.HONEYCOMB*/)
		{
			Configuration con = (GlovalVariable.APactivity).getResources().getConfiguration();
			try
			{
				// Looked up by reflection so the code still loads on platforms where the method is
				// absent.
				Method mIsLayoutSizeAtLeast = con.getClass().getMethod("isLayoutSizeAtLeast", int.class);
				r = (Boolean) mIsLayoutSizeAtLeast.invoke(con, Configuration.SCREENLAYOUT_SIZE_XLARGE);
		    }
		    catch(Exception x)
		    {
		    	x.printStackTrace();
		    }

		}
		return r;
    }
    
    /*** BEGIN LG U+ 파츠 ***/
    public void LGInAppPurchase(int moneyType) {
    	
    	// Lazy init: the listener and settings are bound on the first purchase only, and later
    	// calls reuse them.
    	if (setting == null) {
	    	setting = new IAPLibSetting(this, AppID, mTestBpIP, mTestBpPort, serverType, mClientListener);
	    	LguIAPLibInit(setting);    	    
    	}    	
    	
    	// Marks a purchase flow as open; lguIABonDlgClick clears it again.
    	isLGProcess = true;        	
        // moneyType selects the product id from PID, so values outside 0 to 5 throw
        // ArrayIndexOutOfBoundsException.
        lguIABpopPurchaseDlg(this, AppID, PID[moneyType], mTestBpUri, mTestBpData, setting);
    }
    
    boolean isLGProcess = false;        
    /**
     * Every outcome callback except the query and click ones fills skIAP_err_code, skIAP_result
     * and skIAP_sub_err_code, sets lg_purchaseResult, and only then starts a LGT_RESULT request.
     */
    private LguIAPLib.OnClientListener mClientListener = new LguIAPLib.OnClientListener() {
    	
    	@Override
    	public boolean lguIABonItemQueryComplete() {
    		return true;
        }
    	
    	@Override
    	public void lguIABonItemPurchaseComplete() {
    		Log.d("IAP", "쿼리성공");
    		
    		// The grant is chosen from the global moneyType, not from the purchased id: 0 to 5 add
    		// 100, 200, 650, 1250, 3000 or 10000 fish, and 6 to 8 unlock store items.
    		if (GlovalVariable.moneyType == 0) {
    			FlurryAgent.logEvent("SK_Free_Fish100");
	    		TAG_SaveData.setFish(TAG_SaveData.getFish() + 100);
    		} else if (GlovalVariable.moneyType == 1) {
    			FlurryAgent.logEvent("SK_Free_Fish200");
	    		TAG_SaveData.setFish(TAG_SaveData.getFish() + 200);
    		} else if (GlovalVariable.moneyType == 2) {
    			FlurryAgent.logEvent("SK_Free_Fish650");
	    		TAG_SaveData.setFish(TAG_SaveData.getFish() + 650);
    		} else if (GlovalVariable.moneyType == 3) {
    			FlurryAgent.logEvent("SK_Free_Fish1250");
	    		TAG_SaveData.setFish(TAG_SaveData.getFish() + 1250);
    		} else if (GlovalVariable.moneyType == 4) {
    			FlurryAgent.logEvent("SK_Free_Fish3000");
	    		TAG_SaveData.setFish(TAG_SaveData.getFish() + 3000);
    		} else if (GlovalVariable.moneyType == 5) {
    			FlurryAgent.logEvent("SK_Free_Fish10000");
	    		TAG_SaveData.setFish(TAG_SaveData.getFish() + 10000);
    		} else if (GlovalVariable.moneyType == 6) {	
				GlovalVariable.g_store.buyCheckMom();
    		} else if (GlovalVariable.moneyType == 7) {	
				GlovalVariable.g_store.buyCheckBear();
    		} else if (GlovalVariable.moneyType == 8) {	
				GlovalVariable.g_store.buyCheckBlack();
    		}    	
    		
    		// Saved before the store display updates, so the new balance is stored even if that
    		// display step fails.
    		TAG_SaveData.SaveData();
    		// The fish total is only shown again for fish purchases, types 0 to 5.
    		if (GlovalVariable.moneyType < 6 ) {
				GlovalVariable.g_store.displayTotalFish();
    		}
			
			// Success is reported as error 0, sub-error 0 and result 1.
			GlovalVariable.skIAP_err_code = 0;
			GlovalVariable.skIAP_sub_err_code = 0;
			GlovalVariable.skIAP_result = 1;									
			GlovalVariable.lg_purchaseResult = true;
			
			NetworkModule network = new NetworkModule(GlovalVariable.real_server_ip, GlovalVariable.real_port);
    		network.execute("LGT_RESULT");	
        }

    	@Override
        public void lguIABonError(int resultCode, int status) {
            // msg is formatted here but not used further in this method.
            String msg = String.format("onError ResultCode=%d Status=%d", resultCode, status);
            
            GlovalVariable.skIAP_err_code = resultCode;
			GlovalVariable.skIAP_result = 0;
			// The status is narrowed to a byte, so values above 127 wrap; e.g. status 300 is
			// stored as 44.
			GlovalVariable.skIAP_sub_err_code = (byte)status;
			GlovalVariable.lg_purchaseResult = true;
			
			NetworkModule network = new NetworkModule(GlovalVariable.real_server_ip, GlovalVariable.real_port);
    		network.execute("LGT_RESULT");			
        }

    	@Override
        public void lguIABonWholeQuery(List<ProductItemInfo> productList){
            Logger.i("onWholeQuery!!");
            
            String strOut = "value : ";
            for (ProductItemInfo temp : productList) {
            	strOut += temp.getPid() + " : " + temp.getProductName() + "\n";
            }
        }

    	@Override
        public void lguIABonItemUseQuery(UseItemInfo useItem){
            String strOut = "value : ";
            strOut += ("ID :" + useItem.getPid()+"\n");
            strOut += ("NAME: " + useItem.getProductName()+"\n");
            strOut += ("COUNT: " + useItem.getCnt());
        }
        
    	@Override
        public void lguIABonItemAuthInfo(ProductItemInfo productItem) {
            String strOut = "[endDate]\n";
            // Expects getEndDate to hold at least eight characters laid out as year, month and
            // day; a shorter string throws StringIndexOutOfBoundsException.
            strOut += "year : " + productItem.getEndDate().substring(0, 4) + "\n";
            strOut += "month : " + productItem.getEndDate().substring(4, 6) + "\n";
            strOut += "day : " + productItem.getEndDate().substring(6, 8);
        }
        
    	@Override
        public void lguIABonDlgPurchaseCancel() {
        	// A cancel is reported like an error, with code -9998 and result 0.
        	GlovalVariable.skIAP_err_code = -9998;
			GlovalVariable.skIAP_result = 0;
			GlovalVariable.skIAP_sub_err_code = 0;
			GlovalVariable.lg_purchaseResult = true;
			
			NetworkModule network = new NetworkModule(GlovalVariable.real_server_ip, GlovalVariable.real_port);
    		network.execute("LGT_RESULT");			        
        }
    	
    	@Override
    	public void lguIABonDlgClick() {
    		// Clears the flag set in LGInAppPurchase once the dialog reports a click.
    		isLGProcess = false;
    	}
    };            
    /*** END LG U+ 파츠 ***/    
    
    
    /*** BEGIN 아마존 파츠 ***/
    static final String HAS_SUBSCRIPTION = "hasSubscription";
    
    /**
     * Names the preference file read by getSharedPreferencesForCurrentUser; it stays null until
     * setCurrentUser is called.
     */
    private String currentUser;
 
    private boolean isSubscribed() {
    // Reads the hasSubscription flag from the current user's own preference file and defaults to
    // false.
    return getSharedPreferencesForCurrentUser().getBoolean(HAS_SUBSCRIPTION, false);
    }
    
    private SharedPreferences getSharedPreferencesForCurrentUser() {
    	SharedPreferences settings = getSharedPreferences(currentUser, 0);
		return settings;
    }
    
    /**
     * Stores the requestId with its associated requestType to recall during the response
     */
    public void storeRequestId(String requestId, String key) {
		// A duplicate requestId replaces the earlier key.
		requestIds.put(requestId, key);
    }
    /*** END 아마존 파츠 ***/
    
    
	public void onArmResult() {
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	} 
	
    /**
     * Uses the method registered with setCallBackPress if there is one; otherwise it shows the
     * quit confirmation (dialog id 0).
     */
    @Override
    public void onBackPressed() {
        if(callOnBackPressed == null) {
            showDialog(0);
        } else {
            try {
            	// Calls the stored no-argument method on targetClass; any failure is printed and
            	// the back press is consumed either way.
            	callOnBackPressed.invoke(targetClass, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    
    Method callOnBackPressed;
    Object targetClass;
    
	/**
	 * Registers a public no-argument method, by name, to handle back presses; passing null for
	 * either argument restores the quit dialog.
	 */
	public void setCallBackPress(Object t, String s)
	{
	    targetClass = t;
	    if(s != null && targetClass != null) {
	        try {
	        	// If the lookup fails, the exception is printed and callOnBackPressed keeps
	        	// whatever Method it held before, while targetClass already points at t.
	        	callOnBackPressed = targetClass.getClass().getMethod(s, null);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    } else {
		    callOnBackPressed = null;
	    }
	}    
    
	
    /**
     * Message for dialog 1318; a managed dialog reads it when the dialog is first created.
     */
    private String Msg;

    String getCurrentUser() {
            return currentUser;
    }

    void setCurrentUser(String currentUser) {
            this.currentUser = currentUser;
    }

    @Override
	public void onStart() {
            super.onStart();
            // The observer is registered in onStart, which always runs before onResume, so it is
            // in place before onResume's user-id request.
            if (GlovalVariable.COMPANY.compareTo("AMA") == 0) {
            	ButtonClickerObserver buttonClickerObserver = new ButtonClickerObserver(this);
		        PurchasingManager.registerObserver(buttonClickerObserver);
            }
	}

    
    @Override
    public void onPause() {
        super.onPause();

        DK_SoundEngine.PauseBGM();
        // Pauses a running round (state 1) only when the HUD has a child tagged 800 and none
        // tagged 30, moving it to state 3.
        if (GlovalVariable.gameLayer != null && GlovalVariable.gameLayer.gameState != null && GlovalVariable.gameLayer.gameState.state == 1 && GlovalVariable.gameLayer.hud.getChild(800) != null && GlovalVariable.gameLayer.hud.getChild(30) == null) {
	        GlovalVariable.gameLayer.gameState.state = 3;
	        GlovalVariable.gameLayer.pauseGame(0);
        }

        // The director is paused here but resumed only in onWindowFocusChanged, not in onResume.
        CCDirector.sharedDirector().pause();
    }

    @Override
    public void onResume() {
    	
        super.onResume();
        // Asks for the user id on each resume when COMPANY is AMA; the reply reaches the observer
        // registered in onStart.
        if (GlovalVariable.COMPANY.compareTo("AMA") == 0) {
        	PurchasingManager.initiateGetUserIdRequest();
        }
    }
        
    @Override
    public void onDestroy() {
        super.onDestroy();
        FlurryAgent.onEndSession(this);
        CCDirector.sharedDirector().end();
        // Kills the process after the session and director end, so static state in GlovalVariable
        // does not survive into a new launch.
        System.exit(0);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        
        // Focus drives the game loop: gaining it resumes music and the director, and losing it
        // pauses a running round using the same test as onPause.
        if (hasFocus) {
            GlovalVariable.isEnableGame = true;
            DK_SoundEngine.ResumeBGM();
            CCDirector.sharedDirector().resume();
        } else {
            GlovalVariable.isEnableGame = false;
            if (GlovalVariable.gameLayer != null && GlovalVariable.gameLayer.gameState != null && GlovalVariable.gameLayer.gameState.state == 1 && GlovalVariable.gameLayer.hud.getChild(800) != null && GlovalVariable.gameLayer.hud.getChild(30) == null) {
    	        GlovalVariable.gameLayer.gameState.state = 3;    	        
    	        GlovalVariable.gameLayer.pauseGame(0);
            }
        }
    }

    /**
     * Generate a dialog to confirm that the user wants to subscribe
     */
    private void generateSubscribeDialog() {
            // Shows a confirmation dialog whose confirm action starts a purchase request; the
            // dialog is shown at once and is not managed by onCreateDialog.
            final Dialog dialog = DialogCommandWrapper.createConfirmationDialog(this,
                            "Subscribe to button clicker to press the button!", "Subscribe",
                            "No Thanks", new Runnable() {
                                    @Override
                                    public void run() {
                                            PurchasingManager.initiatePurchaseRequest("what?");
                                    }
                            });
            dialog.show();
    }

	/**
	 * Called once per id by showDialog, and the dialog is cached afterwards; ids 0, 3010, 3011,
	 * 3012, 1428 and 1318 are handled, and any other id returns null.
	 */
	@Override
    protected Dialog onCreateDialog(int id) {
		Dialog d = null;
        switch(id) {
        case 0:
        	// Quit confirmation; OK ends the whole process with System.exit rather than finishing
        	// the activity.
        	if (GlovalVariable.COMPANY.compareTo("GLO") == 0 || GlovalVariable.COMPANY.compareTo("JST") == 0 || GlovalVariable.COMPANY.compareTo("AMA") == 0) {
	            d = new AlertDialog.Builder(this)
					.setTitle("QUIT")
					.setMessage("Are you sure you want to quit?")
					.setIcon(R.drawable.alert_dialog_icon)
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							// Dismissing rather than removing keeps the cached dialog for the next
							// back press.
							dismissDialog(0);
						}
					})
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							System.exit(0);
						}
					})
					.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dismissDialog(0);
						}
					})
					.create();
        	}
			else {
				d = new AlertDialog.Builder(this).setTitle("종료")
						.setMessage("정말 종료하시겠습니까? 정말로요?")
						.setIcon(R.drawable.alert_dialog_icon)
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								dismissDialog(0);
							}
						})
						.setPositiveButton("확인", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								System.exit(0);
							}
						}).setNeutralButton("취소", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dismissDialog(0);
							}
						}).create();
			}
			break;
		// Asks whether to tweet the score; confirming creates a new CommunityTwitter and starts
		// its login.
		case 3010:
			if (GlovalVariable.COMPANY.compareTo("GLO") != 0 && GlovalVariable.COMPANY.compareTo("JST") != 0 && GlovalVariable.COMPANY.compareTo("AMA") != 0) {
				d = new AlertDialog.Builder(this)
						.setTitle("트위터에 기록 남기기")
						.setIcon(R.drawable.icon_twitter)
						.setMessage("트위터에 현재 스코어를 기록하시겠습니까?")
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								dismissDialog(3010);
							}
						})
						.setPositiveButton("예", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
									GlovalVariable.commTwit = new CommunityTwitter();
									GlovalVariable.commTwit.login();
								}
						}).setNeutralButton("아니오", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dismissDialog(3010);
							}
						}).create();
			} else {
				d = new AlertDialog.Builder(this)
						.setTitle("Twitter")
						.setIcon(R.drawable.icon_twitter)
						.setMessage("Do you want to tweet the score?")
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								dismissDialog(3010);
							}
						})
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
									GlovalVariable.commTwit = new CommunityTwitter();
									GlovalVariable.commTwit.login();
								}
						}).setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dismissDialog(3010);
							}
						}).create();
			}
			break;

		// Confirms a finished tweet; both buttons just dismiss.
		case 3011:
			if (GlovalVariable.COMPANY.compareTo("GLO") != 0 && GlovalVariable.COMPANY.compareTo("JST") != 0 && GlovalVariable.COMPANY.compareTo("AMA") != 0) {
				d = new AlertDialog.Builder(this)
						.setTitle("Twitter")
						.setIcon(R.drawable.icon_twitter)
						.setMessage("트위터에 현재 스코어를 기록했습니다.")
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								dismissDialog(3011);
							}
						})
						.setPositiveButton("확인", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dismissDialog(3011);
							}
						}).create();
			} else {
				d = new AlertDialog.Builder(this)
						.setTitle("Twitter")
						.setIcon(R.drawable.icon_twitter)
						.setMessage("You have successfully tweeted.")
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								dismissDialog(3011);
							}
						})
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dismissDialog(3011);
							}
						}).create();
			}
			break;

		// Shown when already logged in; confirming logs in again through a fresh CommunityTwitter,
		// as 3010 does.
		case 3012:
			if (GlovalVariable.COMPANY.compareTo("GLO") != 0 && GlovalVariable.COMPANY.compareTo("JST") != 0 && GlovalVariable.COMPANY.compareTo("AMA") != 0) {
				d = new AlertDialog.Builder(this)
						.setTitle("트위터에 기록 남기기")
						.setIcon(R.drawable.icon_twitter)
						.setMessage("트위터에 로그인 하셨습니다. 계속 진행 하시겠습니까?")
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								dismissDialog(3012);
							}
						})
						.setPositiveButton("예", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								GlovalVariable.commTwit = new CommunityTwitter();
								GlovalVariable.commTwit.login();
							}
						}).setNeutralButton("아니오", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dismissDialog(3012);
							}
						}).create();
			} else {
				d = new AlertDialog.Builder(this)
						.setTitle("Twitter")
						.setIcon(R.drawable.icon_twitter)
						.setMessage("You are logged in to Twitter. Do you want to continue?")
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								dismissDialog(3012);
							}
						})
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								GlovalVariable.commTwit = new CommunityTwitter();
								GlovalVariable.commTwit.login();
							}
						}).setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dismissDialog(3012);
					}
				}).create();
			}
			break;


        // Invalid-licence alert; it cannot be cancelled, and both OK and any key end the activity.
        case 1428:
        {
	    	d = new AlertDialog.Builder(this)
				.setTitle("ALERT!")
				.setMessage("License is invalid")
				.setOnKeyListener(new DialogInterface.OnKeyListener() {
					// Returns false so the key event still reaches the dialog after finish is
					// requested.
					public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
						GlovalVariable.APactivity.finish();
	                    return false;
					}})
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog,	int whichButton) {
	                	GlovalVariable.APactivity.finish();
	                }})
				.setCancelable(false) 
				.create();
        }
        break;
        case 1318:
        {
            // Shows Msg as it stood when this dialog was first created, because later showDialog
            // calls reuse the cached dialog.
            d = new AlertDialog.Builder(this).setIcon(R.drawable.alert_dialog_icon)
	            .setMessage(Msg) 
	            .setCancelable(false) 
	            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog,	int whichButton) {
						GlovalVariable.APactivity.finish();
	                }})
	            .setOnKeyListener(new DialogInterface.OnKeyListener() { 
	                public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) { 
	                	GlovalVariable.APactivity.finish(); 
	                	return false; 
	        		} 
	            }).create(); 

        }
        break;
        }
		return d;
    }
    
    @Override 
    protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 10 with RESULT_OK only logs when a Twitter session object exists.
		if ((resultCode == RESULT_OK) && (requestCode == 10)) { 
			if (GlovalVariable.commTwit != null)
			{
				System.out.println("트위터 성공!1");
				System.out.println("트위터 성공!2");
				System.out.println("트위터 성공!3");
			}
		} 
		// Every result, whatever its request code, is also passed to the billing helper when a
		// billing service exists.
		if (GlovalVariable._billingService != null) {
			  GlovalVariable._billingService.mHelper.handleActivityResult(requestCode, resultCode, data);
			}			
    }	
}
