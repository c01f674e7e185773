/*
 * Runs in-app purchase and gift exchanges with a game server over one TCP socket, on an AsyncTask
 * background thread. doInBackground picks a flow from its first argument. Most flows first ask the
 * default address for a server address, reconnect there, then send one request packet and read one
 * reply. Each request builds a little-endian body in GVOutputPacket, flush prefixes a two-byte
 * length, and readPacket parses the reply through GVInputPacket. readPacket then updates netState,
 * shared GlovalVariable fields and saved game data. Errors go through showNetError1, which picks
 * popup text from errorCode, finishes NetworkActivity and opens PopupActivity.
 */
package com.prinedex.penguin_glokr;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * The socket and both data streams are instance fields. Every request method after
 * openTCPConnection reuses them, and closeTCPConnection nulls them so the next connection starts
 * fresh.
 */
public class NetworkModule extends AsyncTask<String, String, String> {
	/**
	 * Handler() binds to the looper of the thread that constructs this task; hideItemBuyDialog
	 * posts through it.
	 */
	private Handler mHandler = new Handler();
	
	/**
	 * Port used together with SERVER_IP whenever GlovalVariable.real_server_ip is null.
	 */
	private static final int PORT = 28021;
	
	/**
	 * Read from a system property with a fallback literal, so the default address can be
	 * overridden without code changes.
	 */
	private String SERVER_IP = System.getProperty("server.host", "203.0.113.37");
	
    /**
     * Static, so it is shared across task instances: each constructor clears it and an accepted
     * purchase-request reply fills it.
     */
    private static String payCode;
    
    /**
     * Byte widths of fixed-width string fields; writeString pads shorter text with zeros and cuts
     * longer text at this width.
     */
    private static final int SIZE_OF_PHONE_NUMBER	= 64;
    private static final int SIZE_OF_APP_VERSION	= 10;
    private static final int SIZE_OF_CERTIFICATION_CODE	= 40;
    private static final int SIZE_OF_PAY_CODE		= 12;
    private static final int SIZE_OF_PHONE_MODEL    = 20;
    private static final int SIZE_OF_PHONE_ESN      = 16;
    private static final int SIZE_OF_SERVER_ADDR      = 16;
    private static final int SIZE_OF_SKT_MCID      = 20;

    /**
     * Values of the signed ack byte at POS_ACK in a reply: positive is success, negatives are
     * server errors that showNetError1 maps to messages.
     */
    private static final int ACK_OK					= 1;    
    private static final int ACK_ERROR              = -1;
    private static final int ACK_DB_ERROR			= -2;
    private static final int ACK_NO_DATA			= -3;
    private static final int ACK_INVALID_DATA		= -4;
    private static final int ACK_EXCEED_DATA		= -5;
    private static final int ACK_EXCEED_BUY_LIMIT_MONTH	= -6;
    private static final int ACK_EXCEED_BUY_LIMIT_DAY	= -7;
    private static final int ACK_DENY_CHARGE_USER	= -8;
    private static final int ACK_DENY_CHARGE_IP		= -9;
    private static final int ACK_EXCEED_DATA_PAY    = -10;
    /**
     * Never sent by the server here; readPacket substitutes it for ACK_NO_DATA in a gift reply so
     * the popup shows the no-gift text.
     */
    private static final int ACK_NO_GIFT			= -50;
    
    /**
     * Offsets inside a reply body: the command short sits at 0 and the ack byte at 2, so payload
     * fields start at offset 3.
     */
    private static final int POS_COMMAND				= 0;
    private static final int POS_ACK					= 2;
    
    /**
     * Each server reply command is its request command plus one; readPacket dispatches on these
     * reply values.
     */
    private static final int PG_CS_BUY_ITEM			= 0x0200;
    private static final int PG_SC_BUY_ITEM			= 0x0201;
    private static final int PG_CS_CHECK_GIFT			= 0x0300;
    private static final int PG_SC_CHECK_GIFT			= 0x0301;
    
    private static final int PG_CS_GET_SERVER_INFO      = 0x0108;
    private static final int PG_SC_GET_SERVER_INFO      = 0x0109; 
    
    private static final int PG_CS_GET_EXCEPTION_MESSAGE      = 0x0104;
    private static final int PG_SC_GET_EXCEPTION_MESSAGE      = 0x0105; 
    
    private static final int PG_CS_BUY_ITEM_ANDROID_REQUEST      = 0x020C;
    private static final int PG_SC_BUY_ITEM_ANDROID_REQUEST      = 0x020D;
    private static final int PG_CS_BUY_ITEM_ANDROID_RESULT      = 0x020E;
    private static final int PG_SC_BUY_ITEM_ANDROID_RESULT      = 0x020F;
    private static final int PG_CS_BUY_ITEM_REG      = 0x0208;
    private static final int PG_SC_BUY_ITEM_REG      = 0x0209;
    
    /**
     * netState steps: a REQ value is set just before a request is sent, and readPacket sets the
     * matching GET value on success, which doInBackground checks to choose its next step.
     */
    private static final int NET_STATE_NONE              	=  0;
    private static final int NET_STATE_REQ_SERVER_INFO    	=  1;
    private static final int NET_STATE_GET_SERVER_INFO    	=  2;
    private static final int NET_STATE_REQ_ANDROID_REQUEST  =  3;
    private static final int NET_STATE_GET_ANDROID_REQUEST  =  4;
    private static final int NET_STATE_REQ_ANDROID_RESULT   =  5;
    private static final int NET_STATE_GET_ANDROID_RESULT   =  6;
    private static final int NET_STATE_REQ_BUY_ITEM    		=  7;
    private static final int NET_STATE_GET_BUY_ITEM    		=  8;
    private static final int NET_STATE_REQ_EXCEPTION_MESSAGE=  9;
    private static final int NET_STATE_GET_EXCEPTION_MESSAGE=  10;
    private static final int NET_STATE_REQ_GIFT             =  11;
    private static final int NET_STATE_GET_GIFT             =  12;
    
    /**
     * Local failure codes, kept apart from the ack values so showNetError1 can switch over both in
     * one place.
     */
    private static final int ERROR_NET			= -9999;
    private static final int ERROR_NET_TIMEOUT	= -999;
    private static final int ERROR_NET_NOT_AVAILABLE  = -99;
    
	private static byte[] buffer;
	
	private GVInputPacket            inputPacket;
	private GVOutputPacket           outputPacket;

	private Socket                  socketConnection = null;
	/**
	 * Both arrays are indexed by GlovalVariable.moneyType (valid 0 to 8); for example moneyType 6
	 * sends 1302010 and 1.
	 */
	private final int[] ITEM_SEQ = { 1302005, 1302010, 1302030, 1302050, 1302100, 1302300, 1302010, 1302030, 1302050};
	private final int[] ITEM_NAME_SEQ = { 0, 0, 0, 0, 0, 0, 1, 1, 1};
	private int ack_value;
	
	private DataOutputStream         dataOutputStream;
	private DataInputStream          dataInputStream;
	
	/**
	 * Read by showNetError1 to choose the popup text, so it must be set before each call to it.
	 */
	int errorCode;
	/**
	 * Set by readPacket when an ack is below ACK_EXCEED_DATA_PAY, then sent by
	 * requestExceptionMessage to fetch server-supplied text.
	 */
	private int exceptionCode = 0;
	
	/**
	 * Clearing real_server_ip makes the first openTCPConnection use SERVER_IP and PORT.
	 */
	public NetworkModule() {
		GlovalVariable.real_server_ip = null;
		GlovalVariable.real_port = 0;
		netState = NET_STATE_NONE;
		payCode = null;
	}
	
	/**
	 * Presets the target address, but requestServerInfo replies overwrite real_server_ip and
	 * real_port when they succeed.
	 */
	public NetworkModule(String server_ip, int port) {
		GlovalVariable.real_server_ip = server_ip;
		GlovalVariable.real_port = port;
		netState = NET_STATE_NONE;
		payCode = null;
	}
	
	private int netState;
	
	@Override
	protected String doInBackground(String... params) {
		// Posted to NetworkActivity's handler, since this method runs off the main thread.
		showLoadingDialog();
		if(params[0].equals("GLOKR") ) { 
			int netType = isNetAvailable();
			// isNetAvailable returns a non-negative network type when connected and -1 otherwise.
			if( netType >= 0) {
				if( openTCPConnection() ) {
					netState = NET_STATE_REQ_SERVER_INFO;		
					requestServerInfo();
				}
				// GET_SERVER_INFO means real_server_ip now holds the address from the reply. The
				// old socket must close first, because openTCPConnection does nothing while
				// socketConnection is non-null.
				if ( netState == NET_STATE_GET_SERVER_INFO ) {
					closeTCPConnection();
					if ( openTCPConnection() ) {
						// networkFeature 0 starts a purchase request, and any other value starts a
						// gift check; it is reset to 0 so the next run defaults to purchase.
						if(GlovalVariable.networkFeature == 0) {
							netState = NET_STATE_REQ_ANDROID_REQUEST;			
							requestItemAndroid();	
						} else {
							GlovalVariable.networkFeature = 0;
							netState = NET_STATE_REQ_GIFT;			
							requestGift();
						}
					}				
				}
				// The server accepted the purchase request, so the in-app purchase is started by a
				// post to APactivity's handler rather than on this background thread.
				if ( netState == NET_STATE_GET_ANDROID_REQUEST ) {	
					NetworkActivity.myActivity.finish();	
					GlovalVariable.APactivity.m_handler.post(new Runnable() {
			            @Override
			            public void run() {
			            	GlovalVariable.APactivity.LGInAppPurchase(GlovalVariable.moneyType);
			            }
			        });
				}
				// readPacket chose the exception-message path. The request goes out on the
				// still-open second connection, before the closeTCPConnection below.
				if ( netState ==  NET_STATE_REQ_EXCEPTION_MESSAGE) {
					requestExceptionMessage();		
					
				}
				// Gifts were already applied and saved in readPacket; dialog index 5000 tells
				// PopupActivity what to show.
				if ( netState ==  NET_STATE_GET_GIFT) {
					NetworkActivity.myActivity.finish();	
					GlovalVariable.g_inxDialog = 5000;
					Intent intent = new Intent(GlovalVariable.APactivity, PopupActivity.class);
			        GlovalVariable.APactivity.startActivity(intent);	
				}
				closeTCPConnection();	
			} else {				
				errorCode = ERROR_NET_NOT_AVAILABLE;
				showNetError1();				
			}		
		}
		// Same two-connection pattern as GLOKR, but the second request is a direct buy. After it,
		// only the socket is closed: no netState branch follows.
		if(params[0].equals("KTF") ) { 
			int netType = isNetAvailable();
			if( netType >= 0) {
				if( openTCPConnection() ) {
					netState = NET_STATE_REQ_SERVER_INFO;		
					requestServerInfo();
				}
				
				if ( netState == NET_STATE_GET_SERVER_INFO ) {
					closeTCPConnection();
					if ( openTCPConnection() ) {											
						netState = NET_STATE_REQ_BUY_ITEM;	
						requestBuyItem();
					}				
				}
				closeTCPConnection();
			}
		}
		// Single connection to whatever address openTCPConnection picks, with no server-info step,
		// reporting the purchase outcome kept in GlovalVariable.
		if(params[0].equals("LGT_RESULT") ) { 
			int netType = isNetAvailable();
			if( netType >= 0) {
				if( openTCPConnection() ) {
					netState = NET_STATE_REQ_ANDROID_RESULT;		
					resultItemAndroid();
				}							
				closeTCPConnection();	
				NetworkActivity.myActivity.finish();
			} else {
				errorCode = ERROR_NET_NOT_AVAILABLE;
				showNetError1();				
			}			
		}
		// Server-info step first, then registers the purchase through requestItemAndroidKr. Its
		// reply handler only reads the ack, so netState stays at REQ_ANDROID_RESULT.
		if(params[0].equals("GLOKR_RESULT") ) {
			int netType = isNetAvailable();
			if( netType >= 0) {
				if( openTCPConnection() ) {
					netState = NET_STATE_REQ_SERVER_INFO;		
					requestServerInfo();
				}
				
				if ( netState == NET_STATE_GET_SERVER_INFO ) {
					closeTCPConnection();
					if ( openTCPConnection() ) {											
						netState = NET_STATE_REQ_ANDROID_RESULT;	
						requestItemAndroidKr();
					}				
				}
				closeTCPConnection();
			}else {
				errorCode = ERROR_NET_NOT_AVAILABLE;
				showNetError1();				
			}			
		}
		return null;
	}
	
	/**
	 * Body layout: command, phone number (64), model (20), int 19617, item seq, item name seq,
	 * byte 14, "NONE" padded to 20. That makes 119 bytes, and flush adds 2 more. The result is
	 * true whenever readPacket parses a reply, server-side errors included.
	 */
	public boolean requestBuyItem() {
		boolean result = false;
		try {
			outputPacket = new GVOutputPacket();
			// Streams are created lazily per connection, because closeTCPConnection nulls them.
			if (dataOutputStream == null) {
				dataOutputStream = new DataOutputStream(socketConnection.getOutputStream());
			}
			outputPacket.initCommand(PG_CS_BUY_ITEM);
			TelephonyManager tel = (TelephonyManager)NetworkActivity.myActivity.getSystemService(NetworkActivity.myActivity.TELEPHONY_SERVICE);
			// writeString calls getBytes on this value, so a null number throws and ends in the
			// catch below as ERROR_NET.
			outputPacket.writeString(tel.getLine1Number(), SIZE_OF_PHONE_NUMBER);
			outputPacket.writeString(Build.MODEL, SIZE_OF_PHONE_MODEL);
			outputPacket.writeInt(19617);
			outputPacket.writeInt(ITEM_SEQ[GlovalVariable.moneyType]);
			outputPacket.writeInt(ITEM_NAME_SEQ[GlovalVariable.moneyType]);
			
			outputPacket.writeByte((byte) 14);
			outputPacket.writeString("NONE", SIZE_OF_SKT_MCID);
			buffer = null;
			flush();
			
			if (dataInputStream == null) {
				dataInputStream = new DataInputStream(socketConnection.getInputStream());
			}
			if(readPacket()) {
				result = true;
			} 								
		} catch (Exception e) {
			e.printStackTrace();
			errorCode = ERROR_NET;	
			showNetError1();
			result = false;
			return result;
		}
		
		return result;
	}
	/**
	 * Sends the exceptionCode saved by the last failing reply; readPacket then shows the returned
	 * text.
	 */
	public boolean requestExceptionMessage() {
		boolean result = false;
		try {
			outputPacket = new GVOutputPacket();
			if (dataOutputStream == null) {
				dataOutputStream = new DataOutputStream(socketConnection.getOutputStream());
			}
			outputPacket.initCommand(PG_CS_GET_EXCEPTION_MESSAGE);
			outputPacket.writeInt(19617);
			outputPacket.writeInt(exceptionCode);
			
			buffer = null;
			flush();
			
			if (dataInputStream == null) {
				dataInputStream = new DataInputStream(socketConnection.getInputStream());
			}
			if(readPacket()) {
				result = true;
			} 								
		} catch (Exception e) {
			e.printStackTrace();
			errorCode = ERROR_NET;	
			showNetError1();
			result = false;
			return result;
		}
		
		return result;
	}
	
	/**
	 * Reports the outcome of the in-app purchase: the buycode from the earlier request reply, the
	 * result byte and both error codes.
	 */
	public boolean resultItemAndroid() {
		boolean result = false;
		try {
			outputPacket = new GVOutputPacket();
			if (dataOutputStream == null) {
				dataOutputStream = new DataOutputStream(socketConnection.getOutputStream());
			}
			outputPacket.initCommand(PG_CS_BUY_ITEM_ANDROID_RESULT);
			TelephonyManager tel = (TelephonyManager)NetworkActivity.myActivity.getSystemService(NetworkActivity.myActivity.TELEPHONY_SERVICE);
			outputPacket.writeString(tel.getLine1Number(), SIZE_OF_PHONE_NUMBER);
			outputPacket.writeString(Build.MODEL, SIZE_OF_PHONE_MODEL);
			outputPacket.writeInt(GlovalVariable.buycode);
			outputPacket.writeByte(GlovalVariable.skIAP_result);
			outputPacket.writeInt(19617);
			outputPacket.writeInt(GlovalVariable.skIAP_err_code);
			outputPacket.writeInt(GlovalVariable.skIAP_sub_err_code);
			// lastBuyItem is saved before the packet is sent, so a successful purchase is recorded
			// even when the send or the reply fails.
			if(GlovalVariable.skIAP_result == 1){
				TAG_SaveData.lastBuyItem = GlovalVariable.buycode;
				TAG_SaveData.SaveData();
			}
			buffer = null;
			flush();
			
			if (dataInputStream == null) {
				dataInputStream = new DataInputStream(socketConnection.getInputStream());
			}
			if(readPacket()) {
				result = true;
			}
								
		} catch (Exception e) {
			e.printStackTrace();
			errorCode = ERROR_NET;	
			showNetError1();
			result = false;
			return result;
		}
		
		return result;
	}
	
	/**
	 * Gift-check body: command, phone number padded to 64 bytes, then int 19617; readPacket
	 * applies any gifts in the reply.
	 */
	public boolean requestGift() {
		 boolean result = false;
			try
			{
				outputPacket = new GVOutputPacket();
				if (dataOutputStream == null) 
				{
					dataOutputStream = new DataOutputStream(socketConnection.getOutputStream());
					}
					outputPacket.initCommand(PG_CS_CHECK_GIFT);
					
					TelephonyManager tel =
					(TelephonyManager)NetworkActivity.myActivity.getSystemService(NetworkActivity.myActivity.TELEPHONY_SERVICE);
					outputPacket.writeString(tel.getLine1Number(), SIZE_OF_PHONE_NUMBER);
					
					outputPacket.writeInt(19617);
					
					buffer = null;
					flush();
					
					if (dataInputStream == null) {
						dataInputStream = new DataInputStream(socketConnection.getInputStream());
					}
					if(readPacket()) {
						result = true;
					}							
			}
			catch (Exception e) {
				e.printStackTrace();
				errorCode = ERROR_NET;	
				showNetError1();
				result = false;
				return result;
			}			
		
			return result;
	}
		/**
		 * Maps moneyType to two product strings and a price: 1 to 5 are fish packs and 6 to 8 are
		 * characters, while any other value sends "unknown", "m" and 0. For example, moneyType 3
		 * sends "1250_fish" padded to 40 bytes, price 5, and "apaf_1250f" padded to 12.
		 */
		public boolean requestItemAndroidKr() {
			 boolean result = false;
				try
				{
					outputPacket = new GVOutputPacket();
					if (dataOutputStream == null) 
					{
						dataOutputStream = new DataOutputStream(socketConnection.getOutputStream());
						}
						outputPacket.initCommand(PG_CS_BUY_ITEM_REG);
						
						TelephonyManager tel =
						(TelephonyManager)GlovalVariable.APactivity.getSystemService(GlovalVariable.APactivity.TELEPHONY_SERVICE);
						outputPacket.writeString(tel.getLine1Number(), SIZE_OF_PHONE_NUMBER);
						
						outputPacket.writeString(Build.MODEL, SIZE_OF_PHONE_MODEL);
						outputPacket.writeInt(19617);
						String productID = "unknown";
						String productID2 = "m";
						int productPrice = 0;
						if(GlovalVariable.moneyType == 1 || GlovalVariable.moneyType == 2 || GlovalVariable.moneyType == 3 || GlovalVariable.moneyType == 4 || GlovalVariable.moneyType == 5){
							if(GlovalVariable.moneyType == 1){
								productID = "200_fish"; // 구매 상품에 따른 제품 ID
								productID2 = "apaf_200f"; // 구매 상품에 따른 제품 ID
								productPrice = 1;
							}
							else if( GlovalVariable.moneyType == 2 ){
								productID = "650_fish";
								productID2 = "apaf_650f";
								productPrice = 3;
							}
							else if( GlovalVariable.moneyType == 3 ){
								productID = "1250_fish";
								productID2 = "apaf_1250f";
								productPrice = 5;
							}
							else if( GlovalVariable.moneyType == 4 ){
								productID = "3000_fish";
								productID2 = "apaf_3000f";
								productPrice = 10;
							}
							else if( GlovalVariable.moneyType == 5 ){
								productID = "10000_fish";
								productID2 = "apaf_10000f";
								productPrice = 30;
							}
						}
						else if(GlovalVariable.moneyType == 6 || GlovalVariable.moneyType == 7 || GlovalVariable.moneyType == 8){
							if(GlovalVariable.moneyType == 6){
								productID = "mommy"; // 구매 상품에 따른 제품 ID
								productID2 = "char1"; // 구매 상품에 따른 제품 ID
								productPrice = 1;
							}
							else if( GlovalVariable.moneyType == 7 ){
								productID = "bear"; // 구매 상품에 따른 제품 ID
								productID2 = "char2"; // 구매 상품에 따른 제품 ID
								productPrice = 3;
							}
							else if( GlovalVariable.moneyType == 8 ){
								productID = "black"; // 구매 상품에 따른 제품 ID
								productID2 = "char3"; // 구매 상품에 따른 제품 ID
								productPrice = 5;
							}
						}
						outputPacket.writeString(productID, SIZE_OF_CERTIFICATION_CODE);
						outputPacket.writeInt(productPrice);
						outputPacket.writeString(productID2, SIZE_OF_PAY_CODE);
						outputPacket.writeByte((byte) 14);
						outputPacket.writeString("AIRPENGUIN-KR", SIZE_OF_SKT_MCID);
						buffer = null;
						flush();
						
						if (dataInputStream == null) {
							dataInputStream = new DataInputStream(socketConnection.getInputStream());
						}
						if(readPacket()) {
							result = true;
						}							
				}
				catch (Exception e) {
					e.printStackTrace();
					errorCode = ERROR_NET;	
					showNetError1();
					result = false;
					return result;
				}			
			
				return result;
		}
	/**
	 * Same fields as requestBuyItem up to the byte 14, then lastBuyItem as an int instead of the
	 * padded string. An accepted reply supplies buycode and payCode.
	 */
	public boolean requestItemAndroid() {
		boolean result = false;
		try {			
			outputPacket = new GVOutputPacket();
			if (dataOutputStream == null) {
				dataOutputStream = new DataOutputStream(socketConnection.getOutputStream());
			}
			outputPacket.initCommand(PG_CS_BUY_ITEM_ANDROID_REQUEST);			
			TelephonyManager tel = (TelephonyManager)NetworkActivity.myActivity.getSystemService(NetworkActivity.myActivity.TELEPHONY_SERVICE);
			outputPacket.writeString(tel.getLine1Number(), SIZE_OF_PHONE_NUMBER);
			outputPacket.writeString(Build.MODEL, SIZE_OF_PHONE_MODEL);
			outputPacket.writeInt(19617);
			outputPacket.writeInt(ITEM_SEQ[GlovalVariable.moneyType]);
			outputPacket.writeInt(ITEM_NAME_SEQ[GlovalVariable.moneyType]);
			outputPacket.writeByte((byte) 14);
			outputPacket.writeInt(TAG_SaveData.lastBuyItem);
			buffer = null;
			flush();
			
			if (dataInputStream == null) {
				dataInputStream = new DataInputStream(socketConnection.getInputStream());
			}
			if(readPacket()) {
				result = true;
			} 								
		} catch (Exception e) {
			e.printStackTrace();
			errorCode = ERROR_NET;	
			showNetError1();
			result = false;
			return result;
		}
		
		return result;
	}
	
	/**
	 * Body: command, int 19617, phone number (64), byte 0. The phone service comes from APactivity
	 * here, not NetworkActivity.
	 */
	public boolean requestServerInfo() {
		boolean result = false;					
		try {
			outputPacket = new GVOutputPacket();			
			if (dataOutputStream == null) {
                dataOutputStream = new DataOutputStream(socketConnection.getOutputStream());
            }
            outputPacket.initCommand(PG_CS_GET_SERVER_INFO);			
			outputPacket.writeInt(19617);	
			TelephonyManager tel = (TelephonyManager)GlovalVariable.APactivity.getSystemService(GlovalVariable.APactivity.TELEPHONY_SERVICE);
			outputPacket.writeString(tel.getLine1Number(), SIZE_OF_PHONE_NUMBER);
			outputPacket.writeByte((byte) 0);
			
			buffer = null;
			flush();

			if (dataInputStream == null) {
				dataInputStream = new DataInputStream(socketConnection.getInputStream());
			}
			if(readPacket()) {
				result = true;
			}
		} catch (Exception e) {	
			e.printStackTrace();
			errorCode = ERROR_NET;	
			showNetError1();
			result = false;
			return result;
		}		
		
		return result;
	}
	
	/**
	 * Does nothing when NetworkActivity.myActivity is null.
	 */
	public void showLoadingDialog() {
		if (NetworkActivity.myActivity != null) {
			NetworkActivity.myActivity.m_handler.post(new Runnable() {
	            public void run() {
	            	NetworkActivity.myActivity.mSpinner.show();
	            }
	        });
		}
	}
	
	/**
	 * Frames the body with a two-byte little-endian length that counts the header itself. A
	 * 119-byte body gives length 121, so the header bytes are 0x79 and 0x00. Exceptions are caught
	 * and ignored, so a failed write shows up only when readPacket then fails.
	 */
	public void flush() {
		try {
			buffer = outputPacket.toByteArray();
			final int size = buffer.length;
			// The body bytes are already copied out, so the packet is emptied; initCommand also
			// resets before the next request.
			outputPacket.reset();

			// Only 16 bits are kept, so a body over 65533 bytes would wrap the length.
			final byte b1 = (byte) ((size + 2) >>> 0 & 0xff);
			final byte b2 = (byte) ((size + 2) >>> 8 & 0xff);
			byte[] outputData = new byte[ 2 + size ];
			outputData[0] = b1;
			outputData[1] = b2;
			
			
			System.arraycopy( buffer, 0, outputData, 2, size );
			
			dataOutputStream.write(outputData, 0, 2 + size);
			dataOutputStream.flush();
			buffer = null;
		} catch (Exception e) {		
		}
	}
	
	/**
	 * Reads one framed reply: a two-byte length, then length minus 2 body bytes. It returns true
	 * after any parsed command, including server errors and unknown commands. It returns false on
	 * a too-short length, a gift count that does not fit, or an exception, including the 50-second
	 * read timeout.
	 */
	private boolean readPacket() {
		boolean result = false;
		try {
			while (dataInputStream == null)
				Thread.sleep(200);
			
			int HEADER_LENGTH = 2;
			int size = 0;
			byte[] temp = new byte[1024];
			
			size += 2;
			
			// For example, header bytes 0x1A and 0x00 give length 26 and therefore a 24-byte body.
			dataInputStream.read(temp, 0, size);
			
			// little-endian total packet length, header included
			int length = ((int)temp[0] & 0xff) << 0
					| ((int)temp[1] & 0xff) << 8;
			
			// A length of 2 or less means an empty body, which cannot hold even the command and
			// ack.
			if (length - HEADER_LENGTH <= 0) {
				errorCode = ERROR_NET;	
				showNetError1();
				return false;
			}
			
			byte[] data = new byte[length - HEADER_LENGTH];
			for (int a = 0; a < data.length; a++) 
				data[a] = 0;
			dataInputStream.read(data, 0, length - HEADER_LENGTH);
			
			inputPacket = new GVInputPacket(data);
			// readShort returns a signed short, which still matches these reply commands because
			// they are all below 0x8000.
			int cmd = inputPacket.readShort(POS_COMMAND);
			if(cmd == PG_SC_GET_SERVER_INFO ) {
				// readByte sign-extends, so a wire byte 0xFF reads as ACK_ERROR (-1).
				ack_value = inputPacket.readByte(POS_ACK);
				if(ack_value > 0) {
					
					
					// Address text is 16 bytes from offset 3 and the port is a short right after
					// it at offset 19. On a non-positive ack netState stays at REQ, so
					// doInBackground goes no further and no popup is shown.
					GlovalVariable.real_server_ip = inputPacket.readString(3, SIZE_OF_SERVER_ADDR);
					GlovalVariable.real_port = inputPacket.readShort(3 + SIZE_OF_SERVER_ADDR);
					netState = NET_STATE_GET_SERVER_INFO;
				}
			} else if(cmd == PG_SC_BUY_ITEM ) {
				ack_value = inputPacket.readByte(POS_ACK);
				// On success fish are added by moneyType; for example moneyType 2 adds 350. Other
				// values add nothing but still save. errorCode is set to the ack, so an ack of 1
				// shows the success message.
				if(ack_value > 0) {
					
					//성공
					if(GlovalVariable.moneyType == 0) {
						TAG_SaveData.setFish(TAG_SaveData.getFish() + 50);
					} else if(GlovalVariable.moneyType == 1) { 
						TAG_SaveData.setFish(TAG_SaveData.getFish() + 110);
					} else if(GlovalVariable.moneyType == 2) { 
						TAG_SaveData.setFish(TAG_SaveData.getFish() + 350);
					} else if(GlovalVariable.moneyType == 3) { 
						TAG_SaveData.setFish(TAG_SaveData.getFish() + 600);
					} else if(GlovalVariable.moneyType == 4) { 
						TAG_SaveData.setFish(TAG_SaveData.getFish() + 1500);
					} else if(GlovalVariable.moneyType == 5) { 
						TAG_SaveData.setFish(TAG_SaveData.getFish() + 5000);
					} 					
					TAG_SaveData.SaveData();
					GlovalVariable.g_store.displayTotalFish();
					errorCode = ack_value;
					showNetError1();
				} else if (ack_value < ACK_EXCEED_DATA_PAY) {
					netState = NET_STATE_REQ_EXCEPTION_MESSAGE;
					exceptionCode = ack_value;
				} else {
					errorCode = ack_value;
					showNetError1();
				}
				
				
			} else if(cmd == PG_SC_BUY_ITEM_ANDROID_REQUEST) {
				ack_value = inputPacket.readByte(POS_ACK);
				if(ack_value > 0) {
					// Purchase code int at offset 3, then the pay code as 12 bytes at offset 7.
					GlovalVariable.buycode = inputPacket.readInt(3);					
					payCode = inputPacket.readString(7, SIZE_OF_PAY_CODE);
					netState = NET_STATE_GET_ANDROID_REQUEST;
				} else if (ack_value < ACK_EXCEED_DATA_PAY) {
					netState = NET_STATE_REQ_EXCEPTION_MESSAGE;
					exceptionCode = ack_value;
				} else {
					errorCode = ack_value;
					showNetError1();
				}
				
			
			} else if(cmd == PG_SC_GET_EXCEPTION_MESSAGE ) {
				ack_value = inputPacket.readByte(POS_ACK);
				if(ack_value > 0) {
					
					// errorCode -100 matches no case in showNetError1, so its default branch shows
					// exceptionMessage, which is the text read here.
					GlovalVariable.g_popupMessage = exceptionMessage =inputPacket.readString(3, 200);
					errorCode=-100;
					showNetError1();
				} else {
					errorCode = ack_value;
					showNetError1();
				}
				
			} else if(cmd == PG_SC_BUY_ITEM_ANDROID_RESULT ) {
				// The ack is stored but not acted on; no state or popup change follows.
				ack_value = inputPacket.readByte(POS_ACK);
				
			} else if(cmd == PG_SC_BUY_ITEM_REG ) {
				ack_value = inputPacket.readByte(POS_ACK);
				Log.d("성공!", "성공! : "+ack_value);
				
			} else if(cmd == PG_SC_CHECK_GIFT) {
				
				ack_value = inputPacket.readByte(POS_ACK);
				if(ack_value > 0) {
					// The gift count is an int at offset 3, followed by 8-byte records of a type
					// int and a value int starting at offset 7.
					netState = NET_STATE_GET_GIFT;
					//선물있음
					GlovalVariable.g_lenGift = inputPacket.readInt(3);
					// Keeps reads inside the body: a 31-byte body allows (31 - 7) / 8 = 3 gifts.
					if(GlovalVariable.g_lenGift > (inputPacket.data.length - 7) / 8) {
						errorCode = ERROR_NET;
						showNetError1();
						return false;
					}
					if(GlovalVariable.g_lenGift > 0) {
						GlovalVariable.g_lenGiftValue = new int[GlovalVariable.g_lenGift];
						GlovalVariable.g_lenGiftType = new int[GlovalVariable.g_lenGift];
						
						
						for(int i=0;i<GlovalVariable.g_lenGift;i++) {
							GlovalVariable.g_lenGiftType[i] = inputPacket.readInt(7 + i*8);
							GlovalVariable.g_lenGiftValue[i] = inputPacket.readInt(11 + i*8);
							
							// Type 0 adds the value as fish. Type 1 unlocks an item by value: 1, 2
							// or 3 each set one saved flag, and other values change nothing.
							if(GlovalVariable.g_lenGiftType[i] == 0) {
								//물고기
								TAG_SaveData.setFish(TAG_SaveData.getFish() + GlovalVariable.g_lenGiftValue[i]);;
								
							} else if(GlovalVariable.g_lenGiftType[i] == 1) {
								if(GlovalVariable.g_lenGiftValue[i] == 1) {
									//펭귄맘
									TAG_SaveData.bPenguinMomBought = true;
								} else if(GlovalVariable.g_lenGiftValue[i] == 2) {
									TAG_SaveData.bAchievement[46] = true;
								} else if(GlovalVariable.g_lenGiftValue[i] == 3) {
									TAG_SaveData.bAchievement[43] = true;
								}
								
							}
						}
						TAG_SaveData.SaveData();
					}
				}
				else if( ack_value == ACK_NO_DATA ) {
					errorCode = ACK_NO_GIFT;
					showNetError1();					
				} else if (ack_value < ACK_EXCEED_DATA_PAY) {
					netState = NET_STATE_REQ_EXCEPTION_MESSAGE;
					exceptionCode = ack_value;
				} else {
					errorCode = ack_value;
					showNetError1();
				}
			} 
			
			return true;
		} catch(Exception e) {
			e.printStackTrace();
			errorCode = ERROR_NET;	
			showNetError1();
		}
		return result;
	}
	
	/**
	 * 네트워크 상태 점검.
	 * @return active network type, or -1 when not connected
	 */
	private static int isNetAvailable() {
		boolean _reachable = false;
		
		ConnectivityManager conn_manager = (ConnectivityManager) GlovalVariable.APactivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network_info = conn_manager.getActiveNetworkInfo();

		if(network_info != null) {			
			if(network_info.isConnected()) {
				_reachable = true;
			}
		}
		
		// getType is called only when reachable is true, which implies network_info was non-null.
		return _reachable ? network_info.getType() : -1;
	}
	
	/**
	 * Returns true without doing anything when a socket is already open. Otherwise it connects to
	 * SERVER_IP and PORT while real_server_ip is null, else to the address and port from the
	 * server-info reply.
	 */
	public boolean openTCPConnection() 
	{
		if(socketConnection == null ) {	
			try {		
				if(GlovalVariable.real_server_ip == null)
				{
					InetAddress serverAddr = InetAddress.getByName(SERVER_IP);
					socketConnection = new Socket(serverAddr, PORT);
				}
				else
				{
					InetAddress serverAddr = InetAddress.getByName(GlovalVariable.real_server_ip);
					socketConnection = new Socket(serverAddr, GlovalVariable.real_port);
				}
				// Makes blocking reads in readPacket throw after 50000 ms instead of waiting
				// forever.
				socketConnection.setSoTimeout(50000);
				if (socketConnection == null) {
					return false;
				}
			} catch (SocketTimeoutException e)
	        {
	            e.printStackTrace();
	            // Closing here clears any partial stream or socket state before the error popup is
	            // shown.
	            closeTCPConnection();
	            errorCode = ERROR_NET_TIMEOUT;	  
	            showNetError1();
	            return false;
	        } 
			catch (Exception e) 
			{	
				e.printStackTrace();
				closeTCPConnection();
				errorCode = ERROR_NET;	
				showNetError1();
				return false;
			}
		}

		return true;
	}
	
	/**
	 * Closes the output stream, then the input stream, then the socket, nulling each one so later
	 * calls rebuild them. If any close throws, all three are still nulled.
	 */
	public boolean closeTCPConnection() 
	{
		try {
			if (dataOutputStream!=null) {
				dataOutputStream.close();
				dataOutputStream = null;
			}
			if (dataInputStream!=null) {
				dataInputStream.close();
				dataInputStream = null;
			}
			if (socketConnection!=null) {
				socketConnection.close();
				socketConnection = null;
			}
			return true;
		}
		catch ( Exception e )
		{
			e.printStackTrace();
			dataOutputStream = null;
			dataInputStream = null;
			socketConnection = null;
			
			errorCode = ERROR_NET;	
			showNetError1();
			return false;
		}
	}
	
	
	/**
	 * Posts through mHandler, so the view lookup runs on the looper that created this task.
	 */
	public void hideItemBuyDialog() {
		mHandler.post(new Runnable() {
            public void run() {
            	LinearLayout layout = (LinearLayout)NetworkActivity.myActivity.findViewById(R.id.ItemBuyLayout);
    			layout.setVisibility(View.INVISIBLE);
            }
        });
	}	
	
	public void hideLoadingDialog() {
		if (NetworkActivity.myActivity != null) {
			NetworkActivity.myActivity.m_handler.post(new Runnable() {
	            public void run() {
	            	NetworkActivity.myActivity.mSpinner.hide();
	            }
	        });			 
		}
	}
	/**
	 * Holds the last server-supplied exception text. It is null until such a reply arrives, and
	 * the default case of showNetError1 shows it.
	 */
	String exceptionMessage = null;
	/**
	 * Also resets networkFeature so a failed gift run does not repeat. Besides that reset and
	 * hiding the spinner, it does nothing when NetworkActivity.myActivity is null. For example,
	 * ERROR_NET_TIMEOUT (-999) selects the connection-failure text, and dialog index 11 marks a
	 * network-error popup.
	 */
	public void showNetError1() {
		GlovalVariable.networkFeature = 0; 
		hideLoadingDialog();
		if (NetworkActivity.myActivity != null) {
			NetworkActivity.myActivity.finish();
			GlovalVariable.g_inxDialog = 11; // 네트워크 에러			
			switch( errorCode ) {				
				case ERROR_NET : 
					GlovalVariable.g_popupMessage = "네트워크 에러.\n네트워크 연결 상태 확인 후 다시 실행하여 주세요";
					break;
				case ERROR_NET_TIMEOUT : 
					GlovalVariable.g_popupMessage = "네트워크 연결에 실패 하였습니다.\n네트워크 연결 상태 확인 후 다시 실행하여 주세요";
					break;
				case ERROR_NET_NOT_AVAILABLE:
					GlovalVariable.g_popupMessage = "네트웍 접속 차단 상태입니다.\nWi-Fi 또는 3G 허용 여부를 확인바랍니다.";
					break;
				case ACK_NO_GIFT : 
					GlovalVariable.g_popupMessage = "선물이 없어요.";
					break;	
				case ACK_ERROR :
					GlovalVariable.g_popupMessage = "인증 에러가 발생하였습니다.\n다음에 다시 시도하세요.";
					break;				
				case ACK_DB_ERROR :
					GlovalVariable.g_popupMessage = "인증 데이터 에러가 발생하였습니다.\n다음에 다시 시도하세요.";
					break;			
				case ACK_NO_DATA :
					GlovalVariable.g_popupMessage = "요청하신 데이터가 없습니다.";
					break;		
				case ACK_EXCEED_DATA :
					GlovalVariable.g_popupMessage = "인증 데이터 에러가 발생하였습니다.\n다음에 다시 시도하세요.";
					break;	
				case ACK_EXCEED_BUY_LIMIT_MONTH:
					GlovalVariable.g_popupMessage = "고객님은 월 구매한도로 인해 현재 사용이 불가하니, 다음달에 다시 이용하시기 바랍니다.";
					break;
				case ACK_EXCEED_BUY_LIMIT_DAY :
					GlovalVariable.g_popupMessage = "고객님은 일 구매한도로 인해 현재 사용이 불가하니, 내일 다시 이용하시기 바랍니다.";
					break;	
				case ACK_DENY_CHARGE_USER :
					GlovalVariable.g_popupMessage = "LGT 임직원은 사용이 불가함을 양해바랍니다. 문의처:\nsupport@contact.example";
					break;
				case ACK_DENY_CHARGE_IP:
					GlovalVariable.g_popupMessage = "펌웨어 업그레이드 이후에 사용하세요.";
					break;
				case ACK_EXCEED_DATA_PAY:
					GlovalVariable.g_popupMessage = "정보료 상한금액이 초과되었습니다. 고객센터 [휴대폰 : 114/ 일반전화 : 1588-0010]";
					break;
				case 1:
					GlovalVariable.g_popupMessage = "정상적으로 처리되었습니다.";
					break;
				default:
					GlovalVariable.g_popupMessage = exceptionMessage;
					break;
			}		
			
			Intent intent = new Intent(GlovalVariable.APactivity, PopupActivity.class);
	        GlovalVariable.APactivity.startActivity(intent);	
		}
	}
	
	/**
	 * Builds a request body in memory. Every multi-byte value is written low byte first, to match
	 * GVInputPacket and the length header in flush.
	 */
	class GVOutputPacket {
		private ByteArrayOutputStream baos;
		
		public GVOutputPacket() {
			baos = new ByteArrayOutputStream();
		}
		
		public void reset() {
			baos.reset();
		}
		
		public byte[] toByteArray() {
			return baos.toByteArray();
		}
		
		/**
		 * Clears earlier content, so it must be called first; 0x020C is written as 0x0C then 0x02.
		 */
		public void initCommand(int value) {
			baos.reset();		
			baos.write( (byte)((value >>> 0) & 0xff));
			baos.write( (byte)((value >>> 8) & 0xff));
		}
		
		public void writeBoolean( boolean v ) {
			baos.write( (byte)(v ? 1 : 0));
		}
		
		public void writeByte( byte v ) {
			baos.write( v );
		}
		public void writeShort( short v ) {
			baos.write( (byte)((v >>> 0) & 0xff));
			baos.write( (byte)((v >>> 8) & 0xff));
		}
		public void writeInt( int v )  {
			baos.write( (byte)((v >>> 0) & 0xff));
			baos.write( (byte)((v >>> 8) & 0xff));
			baos.write( (byte)((v >>> 16) & 0xff));
			baos.write( (byte)((v >>> 24) & 0xff));
		}
		public void writeLong( long v )  {
			baos.write((byte)(v >>> 0 & 0xff));
			baos.write((byte)(v >>> 8 & 0xff));
			baos.write((byte)(v >>> 16 & 0xff));
			baos.write((byte)(v >>> 24 & 0xff));
			baos.write((byte)(v >>> 32 & 0xff));
			baos.write((byte)(v >>> 40 & 0xff));
			baos.write((byte)(v >>> 48 & 0xff));
			baos.write((byte)(v >>> 56 & 0xff));
		}
		
		/**
		 * Length-prefixed form: a 4-byte little-endian byte count, then the bytes in the platform
		 * default charset.
		 */
		public void writeString(String str) {
			byte[] temp = str.getBytes();
			writeInt(temp.length);
			for (int a = 0; a < temp.length; a++)
				baos.write(temp[a]);
		}
		
		
		/**
		 * Fixed-width form with no length field. "NONE" at width 20 writes 4 bytes then 16 zeros,
		 * and longer text is cut at charLength bytes.
		 */
		public void writeString( String str , int charLength) {
			byte[] temp = str.getBytes();
			for (int a = 0; a < charLength; a++) 
			{
				if (a < temp.length)
					baos.write(temp[a]);
				else
					baos.write(0);				
			}
		}
		
		public void writeData(byte[] src) {
			baos.write(src, 0, src.length);
		}
		
		public void writeData(byte[] src, final int off, final int len) {
			baos.write(src, off, len);
		}
		
		
		
		
		public void printPacket() {
			byte[] data = baos.toByteArray();
			for (int a = 0; a < data.length; a++)
				;
		}
	}
	
	/**
	 * Wraps one reply body. The next methods read sequentially from curPosition, while the read
	 * methods take absolute offsets and leave curPosition untouched; readPacket uses only the
	 * absolute ones.
	 */
	class GVInputPacket {
		public byte[] data;
		public int curPosition;
		
		public GVInputPacket(byte[] data) {
			curPosition = 0;
			this.data = data; 
		}
		
		public boolean nextBoolean() {
			return data[curPosition++] == 1;
		}
		
		public byte nextByte() {
			return data[curPosition++];
		}
		
		public short nextShort() {
			short b1 = data[curPosition++];
			short b2 = data[curPosition++];
			
			// Masking with 0xff undoes sign extension; bytes 0x09 and 0x03 combine to 0x0309.
			return (short)((b1 & 0xff) << 0 | (b2 & 0xff) << 8);
		}
		
		public int nextInt() {
			int b1 = data[curPosition++];
			int b2 = data[curPosition++];
			int b3 = data[curPosition++];
			int b4 = data[curPosition++];
			return (b1 & 0xff) << 0 | (b2 & 0xff) << 8 | (b3 & 0xff) << 16
							| (b4 & 0xff) << 24;
		}
		
		/**
		 * The first int is the low half. Masking both halves to 32 bits keeps a negative low int
		 * from filling the high bits with ones.
		 */
		public long nextLong() {
			long v1 = nextInt();
			long v2 = nextInt();
			
			return (v1 & 0x00000000ffffffffL) | (v2  & 0x00000000ffffffffL) << 32;
		}
		
		/**
		 * A bad length makes the String constructor throw and null is returned, but curPosition
		 * still advances by that length.
		 */
		public String nextString() {
			final int length = nextInt();
			String str = null;
			try {
				str = new String(data, curPosition, length);
			} catch (Exception ex) {
				
			}
			curPosition += length;
			return str;
		}
		
		public String nextString(int length) {
			String str = null;
			try {
				str = new String(data, curPosition, length);
			} catch (Exception ex) {
				
			}
			
			curPosition += length;
			return str.trim();
		}
		
		public byte[] nextData(int size) {
			byte[] ret = new byte[size];
			System.arraycopy(data, curPosition, ret, 0, size);
			curPosition += size;
			return ret;
		}
		
		public boolean readBoolean(int pos) {
			return data[pos] == 1;
		}
		
		public byte readByte(int pos) {
			return data[pos];
		}
		
		public short readShort(int pos) {
			short b1 = data[pos];
			short b2 = data[pos + 1];
			
			return (short)((b1 & 0xff) << 0 | (b2 & 0xff) << 8);
		}
		
		public int readInt(int pos) {
			int b1 = data[pos];
			int b2 = data[pos + 1];
			int b3 = data[pos + 2];
			int b4 = data[pos + 3];
			return (b1 & 0xff) << 0 | (b2 & 0xff) << 8 | (b3 & 0xff) << 16 | (b4 & 0xff) << 24;
		}
		
		/**
		 * Big-endian, unlike readInt: bytes 00 00 01 02 give 258.
		 */
		public int readBigInt(int pos) {
			int b4 = data[pos];
			int b3 = data[pos + 1];
			int b2 = data[pos + 2];
			int b1 = data[pos + 3];
			return (b1 & 0xff) << 0 | (b2 & 0xff) << 8 | (b3 & 0xff) << 16 | (b4 & 0xff) << 24;
		}

		public long readLong(int pos) {
			long v1 = readInt(pos);
			long v2 = readInt(pos + 4);
			
			return (v1 & 0x00000000ffffffffL) | (v2  & 0x00000000ffffffffL) << 32;
		}
		
		/**
		 * Returns null when pos or length fall outside data. trim drops leading and trailing
		 * characters up to U+0020, which removes the zero padding of fixed-width fields.
		 */
		public String readString(int pos, int length) {
			String str = null;
			try {
				str = new String(data, pos, length);
			} catch (Exception ex) {
				
			}
			return (str != null)?str.trim():null;
		}
		
		public void printPacket() {
			for (int a = 0; a < data.length; a++)
				;
		}
	}
}
