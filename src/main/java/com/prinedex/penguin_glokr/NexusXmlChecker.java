/*
 * Fetches a remote XML profile list in the background and picks the profile whose profile_package
 * attribute equals this app's package name. Its news, version and alarm fields are kept in the
 * activity's private preferences and in GlovalVariable statics. A constructor resets state and
 * loads the saved values through loadSavedData. execute then runs doInBackground, which stops when
 * needToRefresh finds the refresh interval unexpired or isXmlModified finds the stamp file
 * unchanged, and otherwise parses the XML. onPostExecute posts a NewsViewTask for a NEWS profile
 * and sets GlovalVariable.isNewsUpdate or isNewsAlert from the alarm type, the repeat limit and
 * the persisted display count.
 */
package com.prinedex.penguin_glokr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
* @cond
*/

/**
* @class NexusXmlChecker
*
* @brief Nexus2.0에서 사용되는 XML을 실행하기 위한 클래스
*
* @ingroup Nexus2.0의 XML 처리부분
*/
public class NexusXmlChecker extends AsyncTask<String, String, String> {
	/**
	 * Each of these names is both an XML element or attribute name read in doInBackground and a
	 * key in the activity's private preferences, so loadSavedData reads back exactly what parsing
	 * wrote.
	 */
	private static final String START_TAG			= "profile";	
	private static final String PACKAGE				= "profile_package";
	private static final String CARRIER				= "profile_carrier";
	private static final String TYPE				= "profile_type";
	private static final String VERSION				= "profile_version";
	private static final String APPID				= "appId";
	private static final String TITLE				= "title";
	private static final String MESSAGE				= "message";
	private static final String NEWS_URL			= "newsBanner_url";
	private static final String CALLBACK_URL		= "callback_url";
	private static final String CURRENT_REPEATED    = "current_repeated";
	private static final String ALARM_TYPE          = "alarm_type";
	private static final String ALARM_REPEAT        = "alarm_repeat";
	private static final String ALARM_TITLE         = "alarm_title";
	private static final String ALARM_MESSAGE       = "alarm_message";
	private static final String ALARM_CALLBACK_URL  = "alarm_callback_url";
	private static final String REFRESH_TIME		= "refresh_time";

	/**
	 * Compared with the stored profile_type in onPostExecute (NEWS) and with the alarm_type text
	 * (UPDATE, ALERT).
	 */
	private final String ACTION_TYYPE_NEWS      = "NEWS";
	private final String ACTION_TYYPE_ALERT     = "ALERT";
	private final String ACTION_TYYPE_UPDATE    = "UPDATE";

	private final String CARRIER_SKT            = "SKT";
	private final String CARRIER_KTF            = "KTF";
	private final String CARRIER_LGT            = "LGT";
	private final String CARRIER_GLOBAL         = "GLOBAL";
	private final String CARRIER_IOS			= "IOS";

	/**
	 * version, carrier and actionType come from preferences or from the matching profile's
	 * attributes; currentVersion is the installed versionName and stays null with the no-argument
	 * constructor.
	 */
	private String version;
	private String carrier;
	private String actionType;
	private String currentVersion;
	private Handler mHandler;

	/**
	 * Set by loadSavedData or the parser when the profile version is above currentVersion;
	 * onPostExecute shows an UPDATE alarm only while it is true.
	 */
	private boolean isNewVersion = false;
	/**
	 * Multiplied by 1000 and the refresh_time hours in needToRefresh, e.g. 7 hours gives 7 * 3600
	 * * 1000 = 25,200,000 ms.
	 */
	private static final int ONE_HOUR_IN_SECOND = 3600;

	private Context mContext;

	private String productID = null;
	private String title = null;
	private String message = null;
	private String newsBannerUrl = null;
	private String callbackUrl = null;

	private String alarm_type = null;		// --- UPDATE 알람, ALERT 알람 타입

	/**
	 * How many times the current alarm has been shown; persisted under current_repeated and reset
	 * to 0 when the repeat limit, alarm type, title or message changes.
	 */
	private int current_alarm_repeated = 0;

	private int refresh_time = 0;		// --- 시간 단위, 마지막 확인 후 이 시간 안이면 xml 읽는 부분은 스킵

	/**
	 * Set only from the Runnable posted in onPostExecute; releaseAll checks it before releasing
	 * NewsViewTask.
	 */
	NewsViewTask task;

	/**
	* @brief Context 없이 사용되는 기본 생성자
	*/
	public NexusXmlChecker()
	{
		isNewVersion = false;
		productID = null;
		title = null;
		message = null;
		newsBannerUrl = null;
		callbackUrl = null;
		alarm_type = null;
		// Overwritten by loadSavedData at the end of the constructor with the stored value, or 1
		// when none is stored.
		GlovalVariable.alarm_repeat = 0;
		GlovalVariable.alarm_title = null;
		GlovalVariable.alarm_message = null;
		GlovalVariable.alarm_callback_url = null;
		current_alarm_repeated = 0;

		refresh_time = 0;
		// Handler tied to the thread running the constructor; onPostExecute posts the news task to
		// it.
		mHandler = new Handler();
		mContext = GlovalVariable.APactivity;	// the game's own activity, whose preferences hold the news data
		// currentVersion is never set on this path, so loadSavedData and doInBackground skip every
		// version comparison and isNewVersion stays false unless the stored version is null.
		loadSavedData();
	}

	/**
	* @brief 액티비티에서 사용되는 기본 생성자
	* @param _context 액티비티의 Context
	*/
	public NexusXmlChecker(Context _context)
	{
		isNewVersion = false;
		productID = null;
		title = null;
		message = null;
		newsBannerUrl = null;
		callbackUrl = null;
		alarm_type = null;
		GlovalVariable.alarm_repeat = 1;
		GlovalVariable.alarm_title = null;
		GlovalVariable.alarm_message = null;
		GlovalVariable.alarm_callback_url = null;
		current_alarm_repeated = 0;

		refresh_time = 0;
		mHandler = new Handler();
		mContext = _context;
		// currentVersion keeps "1.0.2" if the package cannot be found.
		PackageManager pm = mContext.getPackageManager();
		currentVersion = "1.0.2";
		try {
			currentVersion = pm.getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Must come after currentVersion is set, since loadSavedData compares the stored profile
		// version against it.
		loadSavedData();
	}

	/**
	* @brief 광고 배너를 위한 리소스 해제목적
	*/
	public void releaseAll()
	{
		// Clears in-memory state only; the stored preferences, including the stored display count,
		// stay, so a new checker reloads them.
		isNewVersion = false;
		productID = null;
		title = null;
		message = null;
		newsBannerUrl = null;
		callbackUrl = null;
		alarm_type = null;
		GlovalVariable.alarm_repeat = 1;
		GlovalVariable.alarm_title = null;
		GlovalVariable.alarm_message = null;
		GlovalVariable.alarm_callback_url = null;
		
		// With no Handler, a later onPostExecute starts no news task.
		mHandler = null;
		if (task != null)
		{
			// The static NewsViewTask.releaseAll is called only when this checker started a task.
			NewsViewTask.releaseAll();
			task = null;
		}
	}

	/**
	* @brief loadSavedData
	* @return void
	*/
	public void loadSavedData() 
	{
		// mContext must be an Activity; getPreferences returns the file private to that activity,
		// which every method here shares.
		SharedPreferences _updateCheckData = ((Activity) mContext).getPreferences(Activity.MODE_PRIVATE);
		productID = _updateCheckData.getString(APPID, null);
		carrier = _updateCheckData.getString(CARRIER, null);
		actionType = _updateCheckData.getString(TYPE, null);
		title = _updateCheckData.getString(TITLE, null);
		message = _updateCheckData.getString(MESSAGE, null);
		newsBannerUrl = _updateCheckData.getString(NEWS_URL, null);
		callbackUrl = _updateCheckData.getString(CALLBACK_URL, null);
		version = _updateCheckData.getString(VERSION, "1.0.2");
		alarm_type = _updateCheckData.getString(ALARM_TYPE, null);
		// Default limit 1 when no profile has stored one.
		GlovalVariable.alarm_repeat = _updateCheckData.getInt(ALARM_REPEAT, 1);
		GlovalVariable.alarm_title = _updateCheckData.getString(ALARM_TITLE, null);
		GlovalVariable.alarm_message = _updateCheckData.getString(ALARM_MESSAGE, null);
		GlovalVariable.alarm_callback_url = _updateCheckData.getString(ALARM_CALLBACK_URL, null);
		current_alarm_repeated = _updateCheckData.getInt(CURRENT_REPEATED, 0);
		// Stored as hours; the default is 7 here, while needToRefresh reads the same key with
		// default 0.
		refresh_time = _updateCheckData.getInt(REFRESH_TIME, 7);

		// Compared part by part (see compareVersion) against the installed versionName. A stored
		// profile version above it means an update is pending. Without a versionName (the
		// constructor without a Context) nothing is compared.
		if (version == null) isNewVersion = true;
		else if (currentVersion != null && compareVersion(version, currentVersion) > 0) isNewVersion = true;
        
		System.out.println("+---------------------------------------------------");
        System.out.println("|\t[XML loadSavedData ]\t ");
		System.out.println("|\tcurrentVersion\t: " + currentVersion);
		System.out.println("|\tactionType\t: " + actionType);
		System.out.println("|\ttitle\t: " + title);
		System.out.println("|\tmessage\t: " + message);
		System.out.println("|\tnewsBannerUrl\t: " + newsBannerUrl);
		System.out.println("|\tcallbackUrl\t: " + callbackUrl);
		System.out.println("|\talarm_type\t: " + alarm_type);
        System.out.println("|\talarm_repeat\t: " + GlovalVariable.alarm_repeat);
        System.out.println("|\talarm_title\t: " + GlovalVariable.alarm_title);
		System.out.println("|\talarm_message\t: " + GlovalVariable.alarm_message);
		System.out.println("|\talarm_callback_url\t: " + GlovalVariable.alarm_callback_url);
        System.out.println("|\tcurrent_alarm_repeated\t: " + current_alarm_repeated);
        System.out.println("|\trefresh_time\t: " + refresh_time);
        System.out.println("+---------------------------------------------------");
	}

	/**
	* @brief doInBackground
	* @param params[0] xmlUrl
	* @param params[1] xmlTextUrl
	* @return String
	*/
	@Override
	protected String doInBackground(String... params) {
		if (System.getProperty("server.host") != null) for (int i = 0; i < params.length; i++) params[i] = params[i].replaceFirst("^https?://[^/]+", "http://" + System.getProperty("server.host") + ":28080");
		SharedPreferences updateCheckData = ((Activity) mContext).getPreferences(Activity.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = updateCheckData.edit();

		// A stored localId other than 1 clears modify_check_time, so needToRefresh lets this run
		// through; isXmlModified stores localId 1 once it reads the stamp.
		int savedLocalID = updateCheckData.getInt("localId", 0);
		if (savedLocalID != 1) {
			prefEditor.putLong("modify_check_time", 0);
			prefEditor.commit();
		}

		// Inside the refresh interval nothing is fetched; onPostExecute still runs with the values
		// loadSavedData read.
		if (!needToRefresh())
			return "BLOCK";
				
		// params[1] is the short stamp file; only when its text differs from the stored one is
		// params[0] downloaded and parsed, while an unchanged stamp or a failed read returns
		// "DATA".
		if (isXmlModified(params[1]) == false) return "DATA";
		else {
			// Each flag is set by its element's start tag and consumed by the next TEXT event,
			// which then holds that element's content.
			boolean isTitle = false;
			boolean isMessage = false;
			boolean isAppID = false;
			boolean isNewsUrl = false;
			boolean isCallbackUrl = false;
			boolean isAlarmType = false;
			boolean isAlarmRepeat = false;
			boolean isAlarmTitle = false;
			boolean isAlarmMessage = false;
			boolean isAlarmCallbackUrl = false;
			boolean isAlarmTypeChanged = false;
			boolean isRefreshTime = false;

			// Holds the alarm_repeat read from this profile, and the current limit until one is
			// read. Title and message changes reuse it.
			int newRepeat = GlovalVariable.alarm_repeat;
			XmlPullParser xpp;
			InputStream xmlStream = null;

			System.out.println("@@@@@@@@ Start Parssig XML @@@@@@@" +params[0]);
			try {
				URL xmlUrl = new URL(params[0]); // xml 다운로드 url
	
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				xpp = factory.newPullParser();
				xmlStream = xmlUrl.openConnection().getInputStream();
				xpp.setInput(xmlStream, "euc-kr");
				int eventType = xpp.getEventType();
				
				// idx counts closed profile elements, so it is the index of the profile being
				// read; profileIdx is the index of the profile whose profile_package equals this
				// app's package, or -1 while none has matched.
				int idx = 0;
				int profileIdx = -1;
				while (eventType != XmlPullParser.END_DOCUMENT) {
					if (eventType == XmlPullParser.START_DOCUMENT) {
					} 
					else if (eventType == XmlPullParser.END_DOCUMENT) {
					} 
					else if (eventType == XmlPullParser.START_TAG) {
						if (xpp.getName().equals(START_TAG)) {
							int attCount = xpp.getAttributeCount();

							// The package is located before copying attributes because
							// profile_package may follow profile_version and the other attributes
							// in the tag.
							for(int i = 0; i < attCount; i++)
								if (xpp.getAttributeName(i).equals(PACKAGE))
									if(xpp.getAttributeValue(i).equals(mContext.getPackageName()))
										profileIdx = idx;
							
							for(int i = 0; i < attCount; i++)
							{
								System.out.println(idx + "::" + xpp.getAttributeName(i));
								System.out.println(idx + "::" + xpp.getAttributeValue(i));
							}
	
							// When several profiles match, each writes its values in turn and the
							// last one's values remain.
							if (profileIdx == idx) {
								for (int i = 0; i < attCount; i++) {
									if (xpp.getAttributeName(i).equals(PACKAGE)) {
										prefEditor.putString(PACKAGE, xpp.getAttributeValue(i));
									} else if (xpp.getAttributeName(i).equals(VERSION)) {
										// Without a currentVersion the version is still stored but
										// isNewVersion is not raised.
										if(currentVersion != null)
										{
											// Versions compare part by part, so "1.10" is after "1.9".
											if(compareVersion(xpp.getAttributeValue(i), currentVersion) > 0)
											{
												isNewVersion = true;
												System.out.println("+-------------------------------");
												System.out.println("|isNewVersion = true;\t\t ");
												System.out.println("+-------------------------------");
											}
										}
										prefEditor.putString(VERSION, xpp.getAttributeValue(i));
									} else if (xpp.getAttributeName(i).equals(CARRIER)) {
										carrier = xpp.getAttributeValue(i);
										prefEditor.putString(CARRIER, carrier);
									} else if (xpp.getAttributeName(i).equals(TYPE)) {
										actionType = xpp.getAttributeValue(i);
										prefEditor.putString(TYPE, actionType);
									} else if (xpp.getAttributeName(i).equals(APPID)) {
										prefEditor.putString(APPID, xpp.getAttributeValue(i));
										productID = xpp.getAttributeValue(i);
									}
								}
							}
						} 
						else if (xpp.getName().equals(TITLE)) isTitle = true;
						else if (xpp.getName().equals(MESSAGE)) isMessage = true;
						else if (xpp.getName().equals(APPID)) isAppID = true;
						else if (xpp.getName().equals(NEWS_URL)) isNewsUrl = true;
						else if (xpp.getName().equals(CALLBACK_URL)) isCallbackUrl = true;
						else if (xpp.getName().equals(ALARM_TYPE)) isAlarmType = true;
						else if (xpp.getName().equals(ALARM_REPEAT)) isAlarmRepeat = true;
						else if (xpp.getName().equals(ALARM_TITLE)) isAlarmTitle = true;
						else if (xpp.getName().equals(ALARM_MESSAGE)) isAlarmMessage = true;
						else if (xpp.getName().equals(ALARM_CALLBACK_URL)) isAlarmCallbackUrl = true;
						else if (xpp.getName().equals(REFRESH_TIME)) isRefreshTime = true;
					} 
					else if (eventType == XmlPullParser.TEXT) {
						// Only text inside the matching profile is stored.
						if(profileIdx == idx)
						{
							if(isTitle)
							{
								title = xpp.getText();
								isTitle = false;
								prefEditor.putString(TITLE, title);
							}
							
							if(isMessage)
							{
								message = xpp.getText();
								isMessage = false;
								prefEditor.putString(MESSAGE, message);
							}
							
							if(isAppID)
							{
								isAppID = false;
								productID = xpp.getText();
								prefEditor.putString(APPID, productID);
							}
							
							if(isNewsUrl)
							{
								isNewsUrl = false;
								newsBannerUrl = xpp.getText();
								prefEditor.putString(NEWS_URL, newsBannerUrl);
								System.out.println("[str]" + idx + " : NewsBanner " + newsBannerUrl);
							}
			
							if(isCallbackUrl)
							{
								isCallbackUrl = false;
								callbackUrl = xpp.getText();
								prefEditor.putString(CALLBACK_URL, callbackUrl);
								System.out.println("[str]" + idx + " : Callback Url " + callbackUrl);
							}
			
							if(isAlarmType)
							{
								isAlarmType = false;
								String newAlartType = xpp.getText();
								// A first alarm_type, with none stored, does not count as a
								// change, so the repeat count is kept.
								if (alarm_type != null)
								{
									if (alarm_type.equals(newAlartType) == false)	// --- 이전 alarm_type과 다를 경우 alarm_repeat 초기화 해줘야 함.
										isAlarmTypeChanged = true;
								}
								
								alarm_type = newAlartType;
								prefEditor.putString(ALARM_TYPE, alarm_type);
								System.out.println("[str]" + idx + " : alarm_type " + alarm_type);
							}

							// isAlarmTypeChanged is only consumed here, so a type change resets
							// the count only when alarm_repeat follows alarm_type in the profile.
							if(isAlarmRepeat)
							{
								isAlarmRepeat = false;
								String repeat = xpp.getText();
								try 
								{
									// Text that is not a plain integer keeps the current limit.
									newRepeat = new Integer(repeat);
								} 
								catch (NumberFormatException e) 
								{
									newRepeat = GlovalVariable.alarm_repeat;
								}
								
								// Example: limit 3 with count 2, and the XML gives 5, so the limit
								// becomes 5 and the count 0 and the alarm may show five more
								// times; an equal value with an unchanged type keeps the count.
								if (isAlarmTypeChanged || GlovalVariable.alarm_repeat != newRepeat)
								{
									System.out.println("[str]" + idx + " : isAlarmTypeChanged " + isAlarmTypeChanged);
									System.out.println("[str]" + idx + " : isNewVersion " + isNewVersion);
									System.out.println("[str]" + idx + " : alarm_repeat " + GlovalVariable.alarm_repeat);
									System.out.println("[str]" + idx + " : newRepeat " + newRepeat);
									
									isAlarmTypeChanged = false;
									GlovalVariable.alarm_repeat = newRepeat;
									prefEditor.putInt(ALARM_REPEAT, GlovalVariable.alarm_repeat);
									current_alarm_repeated = 0;
									saveCurrentRepeated(current_alarm_repeated); // --- Repeat 수정 혹은 AlarmType 수정 시 Repeat Count 초기화
								}
								
								System.out.println("[str]" + idx + " : alarm_repeat " + GlovalVariable.alarm_repeat);
							}

							// A changed title also takes newRepeat, which is the value read from
							// this profile only if alarm_repeat came earlier, otherwise the
							// current limit.
							if(isAlarmTitle)
							{
								isAlarmTitle = false;
								
								String newTitle = xpp.getText();
								// A first title, with none stored, does not reset the count.
								if (GlovalVariable.alarm_title != null)
								{
									if (GlovalVariable.alarm_title.equals(newTitle) == false)
									{
										GlovalVariable.alarm_repeat = newRepeat;	// --- alarm_repeat 새로 읽은 값으로 업데이트
										prefEditor.putInt(ALARM_REPEAT, GlovalVariable.alarm_repeat);
										current_alarm_repeated = 0;
										saveCurrentRepeated(current_alarm_repeated); // --- Title 수정 시 Repeat Count 초기화
									}
								}
								
								GlovalVariable.alarm_title = newTitle;
								prefEditor.putString(ALARM_TITLE, GlovalVariable.alarm_title);
								System.out.println("[str]" + idx + " : alarm_title " + GlovalVariable.alarm_title);
							}

							// Same rule as the title: a changed message resets the count and
							// applies newRepeat.
							if(isAlarmMessage)
							{
								isAlarmMessage = false;
								
								String newMessage = xpp.getText();
								if (GlovalVariable.alarm_message != null)
								{
									if (GlovalVariable.alarm_message.equals(newMessage) == false)
									{
										GlovalVariable.alarm_repeat = newRepeat;	// --- alarm_repeat 새로 읽은 값으로 업데이트
										prefEditor.putInt(ALARM_REPEAT, GlovalVariable.alarm_repeat);
										current_alarm_repeated = 0;
										saveCurrentRepeated(current_alarm_repeated); // --- Message 수정 시 Repeat Count 초기화
									}
								}
								
								GlovalVariable.alarm_message = newMessage;
								prefEditor.putString(ALARM_MESSAGE, GlovalVariable.alarm_message);
								System.out.println("[str]" + idx + " : alarm_message " + GlovalVariable.alarm_message);
							}

							if(isAlarmCallbackUrl)
							{
								isAlarmCallbackUrl = false;
								GlovalVariable.alarm_callback_url = xpp.getText();
								prefEditor.putString(ALARM_CALLBACK_URL, GlovalVariable.alarm_callback_url);
								System.out.println("[str]" + idx + " : alarm_callback_url " + GlovalVariable.alarm_callback_url);
							}

							if(isRefreshTime)
							{
								isRefreshTime = false;
								String refresh = xpp.getText();
								try 
								{
									// Unparsable text keeps the previous refresh_time, which is
									// still written back.
									refresh_time = new Integer(refresh);
								} 
								catch (NumberFormatException e) {}
								
								prefEditor.putInt(REFRESH_TIME, refresh_time);
								System.out.println("[str]" + idx + " : refresh_time " + refresh_time);
							}
						}
					} 
					else if (eventType == XmlPullParser.END_TAG) 
					{
						if (xpp.getName().equals(START_TAG)) 
						{
							// Text after this closing tag belongs to the next profile index.
							idx++;
						}
					}
					eventType = xpp.next();
				}
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				// The new fetch still waits for the refresh interval, because isXmlModified
				// already committed modify_check_time.
				prefEditor = updateCheckData.edit().remove("xmlModifed");
			} catch (IOException e) {
				e.printStackTrace();
				prefEditor = updateCheckData.edit().remove("xmlModifed");
			} finally {
				try { if (xmlStream != null) xmlStream.close(); } catch (IOException e) {}
			}
			// Reached even after a parse or network error. Then the values read before the failure
			// are dropped and the stored stamp is removed, so the next check fetches the XML again.
			prefEditor.putLong("profile_saveTime", System.currentTimeMillis());
			// Commits the parsed values and profile_saveTime together; saveCurrentRepeated commits
			// its count separately and earlier.
			prefEditor.commit();
			System.out.println("@@@@@@@@ End Parssig XML @@@@@@@2");
		}

		// onPostExecute does not read the result string.
		return "Data";
	}

	/**
	* @brief getProfileAttribute get profile attribute
	* @param _name String
	* @return String
	*/
	public String getProfileAttribute (String _name) // ("profile_package")
	{
		// Reads any stored key, e.g. profile_package, profile_version or title; "??" when the key
		// is absent.
		SharedPreferences updateCheckData = ((Activity) mContext).getPreferences(Activity.MODE_PRIVATE);	
		return updateCheckData.getString(_name, "??");
	}
	

	/**
	* @brief saveLicensedStatus in the activity preferences.
	* @return void
	*/
	public void saveLicensedStatus()
	{
		SharedPreferences settingsLicense = ((Activity) mContext).getPreferences(Activity.MODE_PRIVATE);	
		SharedPreferences.Editor prefEditor = settingsLicense.edit();
		// Stored in the same activity preferences as the profile data.
		prefEditor.putBoolean("licensed", true);
		prefEditor.commit();
	}

	/**
	 * Compares two versions part by part between the dots: parts of digits alone as numbers, others
	 * as text. When one runs out first, the longer is the later.
	 */
	private static int compareVersion(String _a, String _b)
	{
		// Example: "1.10" against "1.9" gives 10 - 9 = 1, so the first is later; "1.0" against
		// "1.0.1" ties on both parts and returns 2 - 3 = -1.
		String[] a = _a.split("\\."), b = _b.split("\\.");
		for (int i = 0; i < a.length && i < b.length; i++)
		{
			// Parts of at most nine digits always fit in an int; a longer or mixed part such as
			// "2a" compares as text, where "10" sorts before "9".
			int d = a[i].matches("\\d{1,9}") && b[i].matches("\\d{1,9}") ? Integer.parseInt(a[i]) - Integer.parseInt(b[i]) : a[i].compareTo(b[i]);
			if (d != 0) return d;
		}
		// Callers use only the sign of the result.
		return a.length - b.length;
	}

	private void saveCurrentRepeated(int _repeated)
	{
		// Commits at once with its own editor, apart from the editor doInBackground collects.
		SharedPreferences updateCheckData = ((Activity) mContext).getPreferences(Activity.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = updateCheckData.edit();
		prefEditor.putInt(CURRENT_REPEATED, _repeated);
		prefEditor.commit();
	}

	/**
	* @brief onPostExecute
	* @param result
	* @return void
	*/
	@Override
	protected void onPostExecute(String result) {
		// actionType is the profile_type from preferences or from this run's profile; NEWS starts
		// the news task with the stored banner and callback URLs.
		if (actionType != null)
		{
			if (actionType.equals(ACTION_TYYPE_NEWS) == true && mHandler != null)
			{
			    // The news task is started through the Handler created in the constructor. After
			    // releaseAll there is none, and no news task starts.
			    mHandler.post(new Runnable() {
				    public void run() {				    	
						Log.i("#Java#", "NewsViewTask start!!!!!");
						task = new NewsViewTask();
			            task.execute(new String[]{newsBannerUrl, callbackUrl});
				    }
				 });
			}
		}
		
		// Both flags are cleared at the start of every evaluation, so they reflect only this run.
		GlovalVariable.isNewsUpdate = false;
		GlovalVariable.isNewsAlert = false;
				
		/*********************************
		### Alert 혹은 Update 알람 처리
		*********************************/
		if (alarm_type != null)
		{
			// UPDATE needs a pending new version; a limit of -1 shows it on every such run without
			// counting, otherwise it shows while the count is below the limit.
			if (alarm_type.equals(ACTION_TYYPE_UPDATE) 
					&& isNewVersion == true)	// --- 업데이트 타입은 새로운 버전일 때만
			{
				if (GlovalVariable.alarm_repeat == -1)
				{
					// --- -1이면 반복 횟수와 관계없이 업데이트 알림
					GlovalVariable.isNewsUpdate = true;
				}
				else if (isNewVersion == true 
						&& GlovalVariable.alarm_repeat > 0
						&& GlovalVariable.alarm_repeat > current_alarm_repeated)
				{
					System.out.println("+-------------------------------");
					System.out.println("|\tACTION_TYYPE_UPDATE\t ");
					System.out.println("|\talarm_repeat " + GlovalVariable.alarm_repeat);
					System.out.println("|\tcurrent_alarm_repeated " + current_alarm_repeated);
					System.out.println("+-------------------------------");
					
					// Example: limit 3 and count 0 show the alarm on three runs, leaving count 3;
					// it stays hidden until a change in the profile resets the count.
					current_alarm_repeated++;
					saveCurrentRepeated(current_alarm_repeated);
					GlovalVariable.isNewsUpdate = true;
				}
			}
			else if (alarm_type.equals(ACTION_TYYPE_ALERT) == true)
			{
				if (GlovalVariable.alarm_repeat > 0
						&& GlovalVariable.alarm_repeat > current_alarm_repeated)	// --- Alert 타입은 새버전 검사 없음
				{
					System.out.println("+-------------------------------");
					System.out.println("|\tACTION_TYYPE_ALERT\t ");
					System.out.println("|\talarm_repeat " + GlovalVariable.alarm_repeat);
					System.out.println("|\tcurrent_alarm_repeated " + current_alarm_repeated);
					System.out.println("+-------------------------------");
					
					current_alarm_repeated++;
					saveCurrentRepeated(current_alarm_repeated);
					GlovalVariable.isNewsAlert = true;
				}
			}
		}
	}

	/**
	* @brief needToRefresh
	* @return boolean
	*/
	public boolean needToRefresh() {
		boolean isModified;

		SharedPreferences updateCheckData = ((Activity) mContext).getPreferences(Activity.MODE_PRIVATE);
	
		// 0 means never stamped or cleared by doInBackground, and always allows a refresh.
		long saveTime = updateCheckData.getLong("modify_check_time", 0);
		// The local value shadows the field; with no stored value it is 0, so any non-negative gap
		// allows a refresh.
		int refresh_time = updateCheckData.getInt(REFRESH_TIME, 0);
		System.out.println("+------------------------------");
		System.out.println("| needToRefresh");
		System.out.println("| modify_check_time " + saveTime);
		System.out.println("+------------------------------");
		if (saveTime == 0) {
			isModified = true;
		} else {
			long timeGap = (System.currentTimeMillis() - saveTime);
			// Example: refresh_time 7 and a stamp 3 hours old give 10,800,000 < 25,200,000, so the
			// check is blocked for four more hours.
			if(timeGap < (refresh_time * ONE_HOUR_IN_SECOND * 1000))		// --- refresh_time은 시간 단위
			{
				System.out.println("+------------------------------");
				System.out.println("| Refresh Time block");
				System.out.println("| " + timeGap + " out of  " + (refresh_time * ONE_HOUR_IN_SECOND * 1000));
				System.out.println("+------------------------------");
				
				return false;
			}
			isModified = true;
		}
		return isModified;
	}

	/**
	* @brief isXmlModified
	* @param _url String
	* @return boolean
	*/
	public boolean isXmlModified(String _url) {
		SharedPreferences updateCheckData = ((Activity) mContext).getPreferences(Activity.MODE_PRIVATE);	

		try {
			/*
			 xml 수정시간 확인을 위한 텍스트 파일을 다운로드하여 저장된 xmlModifed 값과 비교
			*/
			URL text = new URL(_url);
			InputStream isText = text.openStream();
			// One read of up to 64 bytes; a longer stamp is cut at 64 bytes or wherever the single
			// read stops.
			byte[] bText = new byte[64];
			try {
				isText.read(bText);
			} finally {
				isText.close();
			}

			// Decoded with the platform default charset; unfilled bytes stay zero.
			String response = new String(bText);

			if (response != null) {
				System.out.println("+------------------------------");
				System.out.println("| isXmlModified");
				System.out.println("| response " + response);
				System.out.println("+------------------------------");
				SharedPreferences.Editor prefEditor = updateCheckData.edit();
				// modify_check_time is stamped on every successful read, changed or not, which
				// restarts the refresh interval.
				prefEditor.putLong("modify_check_time", System.currentTimeMillis());
				// trim removes the zero bytes and line breaks around the stamp.
				String xmlSaveTime = response.trim();
				String savedTime = updateCheckData.getString("xmlModifed", null);
				int savedLocalID = updateCheckData.getInt("localId", 0);
				int currntLocalID = 1;
				// A stamp differing from xmlModifed, or a stored localId other than 1, saves both
				// and reports a change.
				if (!xmlSaveTime.equals(savedTime) || savedLocalID != currntLocalID) {
					prefEditor.putString("xmlModifed", xmlSaveTime);
					prefEditor.putInt("localId", currntLocalID);
					prefEditor.commit();
					return true;
				}
				else
				{
					prefEditor.commit();
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Read failures also land here, so doInBackground returns "DATA" and nothing is stamped.
		return false;
	}
	
	/**
	* @brief openUrl
	* @param _query
	* @return void
	*/
	public static void openUrl(String _query)
	{		
		try 
		{
			// The string is parsed as an intent URI, so a plain http link becomes an intent with
			// that data.
			Intent msg_intent = Intent.getIntent(_query);
			msg_intent.setAction(android.content.Intent.ACTION_VIEW);
			msg_intent.addCategory(Intent.CATEGORY_BROWSABLE);
			// Clearing the component and selector leaves the choice of activity to the data and
			// the browsable category, whatever the URI named.
			msg_intent.setComponent(null);
			msg_intent.setSelector(null);
			// Starts from GlovalVariable.APactivity, so that must be set before this static call;
			// a bad URI is only logged.
			GlovalVariable.APactivity.startActivity(msg_intent);
		} 
		catch (URISyntaxException e)
		{
			e.printStackTrace();
		}
	}

} //~~class NexusXmlChecker

/**
* @endcond
*/
