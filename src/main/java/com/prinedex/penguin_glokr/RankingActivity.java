/*
 * Runs the Facebook step of the game's ranking and score sharing, chosen by flags in
 * GlovalVariable. onCreate shows the shared spinner, then either posts the score to the user's
 * feed, starts RankingModule with "0" without Facebook, or restores a stored token and goes
 * through publishStream. publishStream logs in through authorize when the session is not valid,
 * then either posts to me/feed or reads me. SampleRequestListener chains the me reply into a
 * me/friends request using facebookState, fills the friend id and name arrays and starts
 * RankingModule with "1". Login and parse failures end through rankingFailed, which sets
 * g_netError and finishes.
 */
package com.prinedex.penguin_glokr;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.AsyncFacebookRunner.RequestListener;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankingActivity extends Activity  {
	
	/**
	 * Holds the most recently created instance; onCreate assigns it and nothing here clears it.
	 */
	public static Activity myActivity = null;

	/**
	 * Created in onCreate and started with "0" for a plain ranking read, or with "1" once the
	 * friend list is loaded.
	 */
	RankingModule network;
	
    // Your Facebook Application ID must be set before running this example
    String kAppId = GlovalVariable.COMPANY.compareTo("GLO") == 0 || GlovalVariable.COMPANY.compareTo("SAM") == 0 || GlovalVariable.COMPANY.compareTo("JST") == 0 || GlovalVariable.COMPANY.compareTo("AMA") == 0 ?
    		"YOUR_GLOBAL_FACEBOOK_APP_ID" : "YOUR_FACEBOOK_APP_ID";

    /**
     * Created anew by each publishStream call around the shared GlovalVariable.facebook, and
     * reused inside SampleRequestListener for the follow-up me/friends request.
     */
    AsyncFacebookRunner aRunner;
    
    /**
     * Permissions asked for by authorize when no valid session exists.
     */
    String[] permissions =  new String[] {"publish_stream", "offline_access"};
    
    /**
     * Read from the FacebookCon preferences in onCreate's last branch, and taken from the session
     * after a dialog login before being saved back there.
     */
    private String mFacebookAccessToken;	
	
	/**
	 * Steps of the user info then friend list sequence; SampleRequestListener.onComplete handles
	 * only MYINFO and FRIENDLIST, so with any other value a non-feed reply does nothing.
	 */
	final int FACEBOOK_ST_NONE = 0;			// Not 'State'
	final int FACEBOOK_ST_MYINFO = 1;
	final int FACEBOOK_ST_FRIENDLIST = 2;
	final int FACEBOOK_ST_MYPHOTO = 3;
	final int FACEBOOK_ST_PHOTO = 4;
	final int FACEBOOK_ST_ERROR = 597;			// Not 'State'

    /**
     * Set to MYINFO in onCreate before any request, and advanced to FRIENDLIST while handling the
     * me reply.
     */
    int facebookState = FACEBOOK_ST_NONE;
    
    /**
     * One listener receives both the me and the me/friends replies, so the order of facebookState
     * changes decides how each reply is parsed.
     */
    SampleRequestListener requester;
    
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);    
        
        // Must be set before publishStream issues the me request, because that reply is parsed
        // according to this state.
        facebookState = FACEBOOK_ST_MYINFO;
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.drmview);
    	myActivity = this;

    	 network = new RankingModule();
    	 
    	 // The spinner belongs to APactivity, so it is shown through that activity's handler;
    	 // later completions hide it the same way.
    	 GlovalVariable.APactivity.m_handler.post(new Runnable(){
          	 
          	 @Override
          	public void run() {
          		// Start Spinner
          		GlovalVariable.APactivity.mSpinner.show();	  		
          	}
          });
    	 
    	 // The feed flag is checked first, so a pending feed post takes precedence over
    	 // g_rankMode.
    	 if(GlovalVariable.isFaceBookFeed == true) //최초로 facebook으로서 Feed를 날릴 때 사용. 
    	 {
    		 publishStream();
    	 }
    	 else if(GlovalVariable.g_rankMode == 0)
    	 {
			//랭킹기록을 얻어 올 때는 Permssion을 얻어 올 필요가 없다.
			network.execute("0");
    	 }
    	 else
    	 {
 			// getAppPreferences gives an empty string when no token has been saved yet.
 			mFacebookAccessToken = getAppPreferences(this, "ACCESS_TOKEN");    		 
     		 publishStream();
    	 }

    }
    
    void publishStream() {
    	
    	// The Facebook object lives in GlovalVariable and is created only once, so its session
    	// carries over to later instances of this activity.
    	if ( GlovalVariable.facebook == null ) {
    		GlovalVariable.facebook = new Facebook( kAppId );
        }   	
    	
        aRunner = new AsyncFacebookRunner(GlovalVariable.facebook);    	
        
        // Fires only when authorize is needed below; on success it sends the same request the
        // valid-session branch would, and on the user info path also saves the new access token.
        Facebook.DialogListener dlis = new Facebook.DialogListener() {
            public void onComplete(Bundle values) {
                Log.d( "facebook", "onComplete" );
                if ( GlovalVariable.isFaceBookFeed == true ) {
			        Bundle bundle = new Bundle();
			        
			        // AD_stage 0 picks the survival mode text, any other value the story mode
			        // text; COMPANY being GLO, SAM, JST or AMA picks the first link and the Korean
			        // description, any other code the second link and the English one.
			        if(GlovalVariable.AD_stage == 0)
			        {
			        	bundle.putString("app_id", kAppId);
			        	bundle.putString("link", GlovalVariable.COMPANY.compareTo("GLO") == 0 || GlovalVariable.COMPANY.compareTo("SAM") == 0 || GlovalVariable.COMPANY.compareTo("JST") == 0 || GlovalVariable.COMPANY.compareTo("AMA") == 0 ?
			        			"http://m.game-publisher.example/event/r/penguin/fb.php" : "http://m.game-publisher.example/event/AD/airPenguin/fb/index.php");
				        bundle.putString("picture", "http://farm6.static.flickr.com/5296/5579359622_580f59f531_m.jpg");
				        bundle.putString("description", GlovalVariable.COMPANY.compareTo("GLO") == 0 || GlovalVariable.COMPANY.compareTo("SAM") == 0 || GlovalVariable.COMPANY.compareTo("JST") == 0 || GlovalVariable.COMPANY.compareTo("AMA") == 0 ?
				        			"남극대륙을 횡단하라! 북미 1위 게임 에어펭귄의 서바이벌 모드에서" + GlovalVariable.temp_score + "점을 달성 했습니다. 놀랄만큼 간단하고 미칠듯한 중독성을 원하신다면 에어펭귄을 찾아주세요!" :
				        				 "I scored " + GlovalVariable.temp_score + " in Air Penguin’s Survival Mode. Beat me!");
			        }
			        else
			        {
			        	bundle.putString("app_id", kAppId);
			        	bundle.putString("link", GlovalVariable.COMPANY.compareTo("GLO") == 0 || GlovalVariable.COMPANY.compareTo("SAM") == 0 || GlovalVariable.COMPANY.compareTo("JST") == 0 || GlovalVariable.COMPANY.compareTo("AMA") == 0 ?
				        		"http://m.game-publisher.example/event/r/penguin/fb.php" : "http://m.game-publisher.example/event/AD/airPenguin/fb/index.php");
				        bundle.putString("picture", "http://farm6.static.flickr.com/5296/5579359622_580f59f531_m.jpg");
				        bundle.putString("description", GlovalVariable.COMPANY.compareTo("GLO") == 0 || GlovalVariable.COMPANY.compareTo("SAM") == 0 || GlovalVariable.COMPANY.compareTo("JST") == 0 || GlovalVariable.COMPANY.compareTo("AMA") == 0 ?
		        			"남극대륙을 횡단하라! 북미 1위 게임 에어펭귄의 스토리 모드에서" + GlovalVariable.temp_score + "점을 달성 했습니다. 놀랄만큼 간단하고 미칠듯한 중독성을 원하신다면 에어펭귄을 찾아주세요!" :
		        				 "I scored " + GlovalVariable.temp_score + " in Air Penguin’s Story Mode. Beat me!");
			        }
			        
			        requester = new SampleRequestListener();
			        
			        // The reply to this POST reaches SampleRequestListener, which opens popup 3001
			        // and finishes.
			        aRunner.request("me/feed", bundle, "POST", requester, null);
                }
                else
                {
                   requester = new SampleRequestListener();
 		           // The token saved here is the one onCreate restores when a later ranking send
 		           // starts.
 		           aRunner.request("me", requester );
 		           
 		           mFacebookAccessToken = GlovalVariable.facebook.getAccessToken();
 		           setAppPreferences(RankingActivity.this, "ACCESS_TOKEN", mFacebookAccessToken);
                }
            }
            
            // The failure callbacks all end the ranking through rankingFailed.
            public void onFacebookError(FacebookError e) {
            	Log.d( "facebook", "onFacebookError" );
            	rankingFailed();
            }
            
            public void onError(DialogError e) { 
            	Log.d( "facebook", "onError" );
            	rankingFailed();
            }
            
            public void onCancel() { 
            	Log.d( "facebook", "onCancel" ); 
            	rankingFailed();
            }
        };
        
        // With a valid session no dialog appears and the request goes out at once, and the token
        // is not saved again on this path.
        if(GlovalVariable.facebook.isSessionValid())
        {
        	if(GlovalVariable.isFaceBookFeed == true)
        	{
		        Bundle bundle = new Bundle();
		        
		        if(GlovalVariable.AD_stage == 0)
		        {
		        	bundle.putString("app_id", kAppId);
		        	bundle.putString("link", GlovalVariable.COMPANY.compareTo("GLO") == 0 || GlovalVariable.COMPANY.compareTo("SAM") == 0 || GlovalVariable.COMPANY.compareTo("JST") == 0 || GlovalVariable.COMPANY.compareTo("AMA") == 0 ?
		        			"http://m.game-publisher.example/event/r/penguin/fb.php" : "http://m.game-publisher.example/event/AD/airPenguin/fb/index.php");
			        bundle.putString("picture", "http://farm6.static.flickr.com/5296/5579359622_580f59f531_m.jpg");
			        bundle.putString("description", GlovalVariable.COMPANY.compareTo("GLO") == 0 || GlovalVariable.COMPANY.compareTo("SAM") == 0 || GlovalVariable.COMPANY.compareTo("JST") == 0 || GlovalVariable.COMPANY.compareTo("AMA") == 0 ?
			        			"남극대륙을 횡단하라! 북미 1위 게임 에어펭귄의 서바이벌 모드에서" + GlovalVariable.temp_score + "점을 달성 했습니다. 놀랄만큼 간단하고 미칠듯한 중독성을 원하신다면 에어펭귄을 찾아주세요!" :
			        				 "I scored " + GlovalVariable.temp_score + " in Air Penguin’s Survival Mode. Beat me!");		        
		        }
		        else
		        {
		        	bundle.putString("app_id", kAppId);
		        	bundle.putString("link", GlovalVariable.COMPANY.compareTo("GLO") == 0 || GlovalVariable.COMPANY.compareTo("SAM") == 0 || GlovalVariable.COMPANY.compareTo("JST") == 0 || GlovalVariable.COMPANY.compareTo("AMA") == 0 ?
			        		"http://m.game-publisher.example/event/r/penguin/fb.php" : "http://m.game-publisher.example/event/AD/airPenguin/fb/index.php");
			        bundle.putString("picture", "http://farm6.static.flickr.com/5296/5579359622_580f59f531_m.jpg");
			        bundle.putString("description", GlovalVariable.COMPANY.compareTo("GLO") == 0 || GlovalVariable.COMPANY.compareTo("SAM") == 0 || GlovalVariable.COMPANY.compareTo("JST") == 0 || GlovalVariable.COMPANY.compareTo("AMA") == 0 ?
		        			"남극대륙을 횡단하라! 북미 1위 게임 에어펭귄의 스토리 모드에서" + GlovalVariable.temp_score + "점을 달성 했습니다. 놀랄만큼 간단하고 미칠듯한 중독성을 원하신다면 에어펭귄을 찾아주세요!" :
		        				 "I scored " + GlovalVariable.temp_score + " in Air Penguin’s Story Mode. Beat me!");		        
		        }
		        
		        requester = new SampleRequestListener();
		        
		        aRunner.request("me/feed", bundle, "POST", requester, null);	        	
        	}
        	else
        	{
	        	requester = new SampleRequestListener();
		        // request user info
		        aRunner.request("me", requester );
        	}
        }
        else
        {	 
        	// The login result returns through onActivityResult, which passes it to
        	// authorizeCallback so that dlis is called.
        	GlovalVariable.facebook.authorize( this, permissions, dlis );
        }
    }
    
    /**
     * A failed login, user info or friend list request ends the ranking: the spinner hides,
     * g_netError is set, f_lenUser is zeroed and the activity finishes.
     */
    void rankingFailed() {
    	// Only the spinner change is posted to APactivity's handler; the flags and finish run on
    	// the caller's thread, which may be a request callback thread.
    	GlovalVariable.APactivity.m_handler.post(new Runnable(){
    		
    		@Override
    		public void run() {
    			// Stop Spinner
    			GlovalVariable.APactivity.mSpinner.hide();
    		}
    	});
    	
    	GlovalVariable.g_netError = true;
    	GlovalVariable.f_lenUser = 0;
    	finish();
    }
    
    /**
     * Serves both the feed post and the user info sequence; isFaceBookFeed, read when the reply
     * arrives, decides which path runs.
     */
    public class SampleRequestListener extends BaseRequestListener {
        public void onComplete(final String response, final Object state) {
            try {
            	if(GlovalVariable.isFaceBookFeed == true)
            	{
            		// g_inxDialog is set to 3001 inside the Runnable before PopupActivity starts,
            		// so the popup sees the value when it opens.
            		GlovalVariable.APactivity.m_handler.post(new Runnable(){
	              	 
		             	 @Override
		             	public void run() {
		             		// Stop Spinner
		             		GlovalVariable.APactivity.mSpinner.hide();
		             		
		             		GlovalVariable.g_inxDialog = 3001;
	  	                    
	  	                    Intent intent = new Intent(GlovalVariable.APactivity, PopupActivity.class);
	  	                    GlovalVariable.APactivity.startActivity(intent);    		
		             	}
	             	});
            	        		
            		finish();
            		// Clearing the flag sends later dialog results and replies in this process
            		// down the ranking path.
            		GlovalVariable.isFaceBookFeed = false;
            	}
            	else
            	{
	                // process the response here: (executed in background thread)
	                Log.d("Facebook-Example", "Response: " + response.toString());
	                switch(facebookState) {
	                case FACEBOOK_ST_MYINFO:
	                    JSONObject json = Util.parseJson(response);			                
	
	                    GlovalVariable.f_myName = json.getString("name");
	                    
	                    // The id must be numeric text. Otherwise Long.parseLong throws
	                    // NumberFormatException, which ends the ranking as a parse error does.
	                    GlovalVariable.g_myFacebookID = Long.parseLong(json.getString("id"));
	                    // The state must change before the next request goes out, since that reply
	                    // comes back to this same listener and has to be parsed as a friend list.
	                    facebookState = FACEBOOK_ST_FRIENDLIST;
	               		aRunner.request("me/friends", requester );
	                    break;
	                    
	                case FACEBOOK_ST_FRIENDLIST:
	                    JSONObject jsono = Util.parseJson(response);
	                    JSONArray jArray = jsono.getJSONArray( "data" );
	
	                    // Both arrays are replaced at the reply's length, so an empty data array
	                    // leaves zero-length arrays and still starts the ranking; three friends
	                    // fill indexes 0 to 2 in reply order.
	                    GlovalVariable.g_FacebookID = new long[jArray.length()];
	                    GlovalVariable.g_FacebookName = new String[jArray.length()];
	                    
	                    for(int i=0; i<jArray.length(); i++) {
	                    	GlovalVariable.g_FacebookID[i] = Long.parseLong(jArray.getJSONObject(i).getString("id"));
	                    	GlovalVariable.g_FacebookName[i] = jArray.getJSONObject(i).getString("name");
	                    }
	                    
	        			// Started only after every friend id and name has been stored.
	        			network.execute("1");
			            
	        			Log.d( "facebook", "onCancel" );
	                	GlovalVariable.APactivity.m_handler.post(new Runnable(){
	                   	 
	    	             	 @Override
	    	             	public void run() {
	    	             		// Stop Spinner
	    	             		GlovalVariable.APactivity.mSpinner.hide();	  		
	    	             	}
	                 	});
	                	
	        			// finish runs here at once, while the spinner hide waits on the handler.
	        			finish();
	                    break;
	                }
            	}
            } catch (JSONException | NumberFormatException e) {
                // On a parse or Facebook error the response is logged and the ranking ends as a
                // failed login does.
                Log.w("Facebook-Example", "JSON Error in response");
                rankingFailed();
            } catch (FacebookError e) {
                Log.w("Facebook-Example", "Facebook Error: " + e.getMessage());
                rankingFailed();
            }
        }		        
    }
    
    /**
     * Writes into the private FacebookCon preferences; commit writes synchronously on the caller's
     * thread.
     */
    private void setAppPreferences ( Activity context, String key, String value ) {
	    SharedPreferences pref = context.getSharedPreferences( "FacebookCon", Activity.MODE_PRIVATE );
	    SharedPreferences.Editor prefEditor = pref.edit();
	    prefEditor.putString( key, value );
	    prefEditor.commit();
	}
	
	/**
	 * Reads from the same FacebookCon file, so it sees values saved by setAppPreferences.
	 */
	private String getAppPreferences ( Activity context, String key ) {
	    SharedPreferences pref = context.getSharedPreferences( "FacebookCon", Activity.MODE_PRIVATE );
	    return pref.getString( key, "" );
	}	
	
	/**
	 * Passes the login dialog's result to the shared Facebook object, and only when that object
	 * exists.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ( GlovalVariable.facebook != null ) {
			GlovalVariable.facebook.authorizeCallback(requestCode, resultCode, data);
	    }
	}
	
    /**
     * Skeleton base class for RequestListeners, providing default error 
     * handling. Applications should handle these error conditions.
     */
    
    public abstract class BaseRequestListener implements RequestListener {

        /**
         * For a feed post, request errors show popup 11 with a network message and clear the feed
         * flag. A failed user info or friend list request (not found or I/O) ends the ranking;
         * other errors are only logged.
         */
        public void onFacebookError(FacebookError e, final Object state) {
            Log.e( "Facebook", e.getMessage() );          
            if(GlovalVariable.isFaceBookFeed  == true)
            {
					// Dialog index 11 and the message are set before PopupActivity starts; unlike
					// the spinner calls, this runs directly on the callback's thread, not through
					// m_handler.
					GlovalVariable.g_inxDialog = 11;
					GlovalVariable.g_popupMessage = "네트워크가 원활하지 않습니다. 다음에 시도해주세요.";
					Intent intent = new Intent(GlovalVariable.APactivity, PopupActivity.class);
					GlovalVariable.APactivity.startActivity(intent);  
					
					GlovalVariable.isFaceBookFeed = false;
            }
            
            e.printStackTrace();
        }
        
        public void onFileNotFoundException(FileNotFoundException e,
                final Object state) {
            Log.e("Facebook", e.getMessage());
            if(GlovalVariable.isFaceBookFeed  == true)
            {            	
					GlovalVariable.g_inxDialog = 11;
					GlovalVariable.g_popupMessage = "네트워크가 원활하지 않습니다. 다음에 시도해주세요.";
					Intent intent = new Intent(GlovalVariable.APactivity, PopupActivity.class);
					GlovalVariable.APactivity.startActivity(intent);  
					
					GlovalVariable.isFaceBookFeed = false;
            }
            else
            	rankingFailed();
            
            e.printStackTrace();
        }

        public void onIOException(IOException e, final Object state) {
            Log.e("Facebook", e.getMessage());

            if(GlovalVariable.isFaceBookFeed  == true)
            {
					GlovalVariable.g_inxDialog = 11;
					GlovalVariable.g_popupMessage = "네트워크가 원활하지 않습니다. 다음에 시도해주세요.";
					Intent intent = new Intent(GlovalVariable.APactivity, PopupActivity.class);
					GlovalVariable.APactivity.startActivity(intent);  
					GlovalVariable.isFaceBookFeed = false;
            }
            else
            	rankingFailed();

            e.printStackTrace();
        }

        public void onMalformedURLException(MalformedURLException e,
                final Object state) {
            Log.e("Facebook", e.getMessage());
            // Outside feed mode this case only logs, so the activity and spinner stay as they are.
            if(GlovalVariable.isFaceBookFeed  == true)
            {
					GlovalVariable.g_inxDialog = 11;
					GlovalVariable.g_popupMessage = "네트워크가 원활하지 않습니다. 다음에 시도해주세요.";
					Intent intent = new Intent(GlovalVariable.APactivity, PopupActivity.class);
					GlovalVariable.APactivity.startActivity(intent);  
					GlovalVariable.isFaceBookFeed = false;
            }

            e.printStackTrace();            
        }
 
    }
    
	/**
	 * Logout callbacks only write log lines.
	 */
	public class SampleLogoutListener implements SessionEvents.LogoutListener {
	    public void onLogoutBegin() {
	        Log.d("Facebook-Example", "onLogoutBegin!");
	    }
	    
	    public void onLogoutFinish() {
	        Log.d("Facebook-Example", "onLogoutFinish!");
	    }
	}        	    
		
	/**
	 * Success only logs; failure sets g_netError but leaves the activity running.
	 */
	public class SampleAuthListener implements SessionEvents.AuthListener {
	    public void onAuthSucceed() {
	        Log.d("Facebook-Example", "onAuthSucceed!");
	    }
	    
	    public void onAuthFail(String error) { 
	        Log.d("Facebook-Example", "onAuthFail!");
	        GlovalVariable.g_netError = true;
	    }	    
	}
}
