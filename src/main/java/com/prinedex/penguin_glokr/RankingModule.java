/*
 * Runs ranking and purchase exchanges with a game server over a TCP socket on a background thread,
 * and hands the parsed ranking tables to shared state in GlovalVariable. doInBackground picks a
 * flow from its first argument and steps through the requests in order. Each request method builds
 * a little-endian packet in GVOutputPacket, sends it with flush, then blocks in readPacket, which
 * parses the reply with GVInputPacket and moves netState to the matching GET state only on
 * success. Most flows first ask a lookup server for the real address, then close the socket and
 * reconnect there, because openTCPConnection prefers GlovalVariable.real_server_ip once it is set.
 * Finished tables are staged in the l_g_ and l_f_ fields and published by linkReference before the
 * HUD is told through OnReadyRankData; Disconnect sets NET_STATE_NONE so readPacket can stop
 * early.
 */
package com.prinedex.penguin_glokr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGSize;

/**
 * Each instance runs one flow. The socket, streams and netState belong to the instance, while
 * buffer is static and shared by every instance.
 */
public class RankingModule extends AsyncTask<String, String, String>
{	
	/**
	 * Accumulates an outgoing packet body in memory, with multi-byte numbers written
	 * little-endian. initCommand puts the two command bytes first, which flush and readPacket rely
	 * on. The length header is not written here; flush adds it.
	 */
	class GVOutputPacket {
		private ByteArrayOutputStream baos = new ByteArrayOutputStream();

		public GVOutputPacket() {

		}

		public void reset() {
			baos.reset();
		}
		
		public byte[] toByteArray() {
			return baos.toByteArray();
		}
		
		/**
		 * Clears any previous content so the command is always the first two bytes; for example,
		 * 1024 is written as 0x00, 0x04.
		 */
		public void initCommand(int command) {
			baos.reset();
			baos.write((byte) ((command >>> 0) & 0xFF));
			baos.write((byte) ((command >>> 8) & 0xFF));
		}

		public void writeBoolean(boolean v) {
			baos.write((byte) (v ? 1 : 0));
		}

		public void writeByte(byte v) {
			baos.write(v);
		}

		/**
		 * Low byte first: 0x1234 goes out as 0x34, 0x12.
		 */
		public void writeShort(short v) {
			baos.write((byte) ((v >>> 0) & 0xFF));
			baos.write((byte) ((v >>> 8) & 0xFF));
		}

		/**
		 * Low byte first: 1025 is written as 0x01, 0x04, 0x00, 0x00, which GVInputPacket.readInt
		 * reads back as 1025.
		 */
		public void writeInt(int v) {
			baos.write((byte) ((v >>> 0) & 0xFF));
			baos.write((byte) ((v >>> 8) & 0xFF));
			baos.write((byte) ((v >>> 16) & 0xFF));
			baos.write((byte) ((v >>> 24) & 0xFF));
		}

		/**
		 * Eight bytes, lowest first, matching GVInputPacket.readLong, which takes the low int
		 * first.
		 */
		public void writeLong(long v) {
			baos.write((byte) (v >>> 0 & 0xFF));
			baos.write((byte) (v >>> 8 & 0xFF));
			baos.write((byte) (v >>> 16 & 0xFF));
			baos.write((byte) (v >>> 24 & 0xFF));
			baos.write((byte) (v >>> 32 & 0xFF));
			baos.write((byte) (v >>> 40 & 0xFF));
			baos.write((byte) (v >>> 48 & 0xFF));
			baos.write((byte) (v >>> 56 & 0xFF));
		}

		/**
		 * Length-prefixed form: a four-byte count of the encoded bytes, then the bytes. The count
		 * comes from the platform default charset, so it can exceed the character count.
		 * GVInputPacket.nextString reads this form.
		 */
		public void writeString(String str) {
			byte[] temp = str.getBytes();
			writeInt(temp.length);
			for (int i = 0; i < temp.length; i++) {
				baos.write(temp[i]);
			}
		}

		// Fixed-size field, padded with zeros
		public void writeString(String str, int len) {
			// Longer strings are cut to len bytes, so the field always takes exactly len bytes; a
			// 5-byte value in a 20-byte field is followed by 15 zero bytes.
			byte[] temp = str.getBytes();
			for (int i = 0; i < len; i++) {
				if (i < temp.length) {
					baos.write(temp[i]);
				} else {
					baos.write((byte) 0);
				}
			}
		}

		/**
		 * Appends the whole array with no length prefix, so the reader must already know the size,
		 * as nextData(size) does.
		 */
		public void writeData(byte[] src) {
			for (int index = 0, length = src.length; index < length; index++) {
				baos.write(src[index]);
			}
			
		}

		/**
		 * Bounds follow ByteArrayOutputStream.write, which throws if off and len fall outside src.
		 */
		public void writeData(byte[] src, int off, int len) {
			baos.write(src, off, len);
		}
		
		public void printPacket() {
			byte[] data = baos.toByteArray();
			
			for(int i=0; i<data.length; i++) {
			}
		}
	}
	
	/**
	 * Parses a received body with the length header already stripped, so the command sits at
	 * offset 0. The next methods read in order and advance curPosition; the read methods take a
	 * fixed offset and leave curPosition alone, and readPacket uses only those. Reading past the
	 * end of data throws ArrayIndexOutOfBoundsException.
	 */
	class GVInputPacket {
		public byte[] data;
		public int curPosition = 0;

		public GVInputPacket(byte[] data) {
			this.data = data;
		}

		/**
		 * Only the byte value 1 counts as true; 2 or -1 read as false.
		 */
		public boolean nextBoolean() {
			return (data[curPosition++] == 1);
		}

		public byte nextByte() {
			return data[curPosition++];
		}

		/**
		 * Masking each byte with 0xFF stops sign extension; the bytes 0x34, 0x12 give 0x1234.
		 */
		public short nextShort() {
			short b1, b2;

			b1 = data[curPosition++];
			b2 = data[curPosition++];

			return (short) ((b1 & 0xFF) << 0 | (b2 & 0xFF) << 8);
		}

		public int nextInt() {
			int b1, b2, b3, b4;

			b1 = data[curPosition++];
			b2 = data[curPosition++];
			b3 = data[curPosition++];
			b4 = data[curPosition++];

			return (b1 & 0xFF) << 0 | (b2 & 0xFF) << 8 | (b3 & 0xFF) << 16
					| (b4 & 0xFF) << 24;
		}

		/**
		 * The first int read is the low half and the second is the high half. Masking v1 with
		 * 0xFFFFFFFFL stops a negative low int from filling the top 32 bits with ones.
		 */
		public long nextLong() {
			long v1, v2;

			v1 = nextInt();
			v2 = nextInt();

			return (v2 & 0xFFFFFFFFL) << 32 | (v1 & 0xFFFFFFFFL);
		}

		/**
		 * Reads the four-byte length written by GVOutputPacket.writeString, then that many bytes.
		 * If decoding throws, null is returned, but curPosition still moves past the bytes so
		 * later reads stay aligned.
		 */
		public String nextString() {
			String str = null;

			int len = nextInt();
			try {
				str = new String(data, curPosition, len);
			} catch (Exception e) {}
			curPosition += len;

			return str;
		}

		/**
		 * Fixed-width variant. trim removes the zero padding added by writeString(str, len),
		 * because trim drops every character up to and including the space.
		 */
		public String nextString(int len) {
			String str = null;

			try {
				str = new String(data, curPosition, len);
			} catch (Exception e) {}
			curPosition += len;

			return str.trim();
		}

		/**
		 * System.arraycopy throws if fewer than size bytes remain after curPosition.
		 */
		public byte[] nextData(int size) {
			byte[] ret;

			ret = new byte[size];
			System.arraycopy(data, curPosition, ret, 0, size);
			curPosition += size;

			return ret;
		}

		public boolean readBoolean(int pos) {
			return (data[pos] == 1);
		}

		public byte readByte(int pos) {
			return data[pos];
		}

		/**
		 * Returns a signed short, so callers that need 0 to 65535 must mask it. For example, the
		 * bytes 0x1F, 0xA8 read as -22497 and become 43039 after & 0xffff.
		 */
		public short readShort(int pos) {
			int s1, s2;

			s1 = data[pos];
			s2 = data[pos + 1];

			return (short) ((s1 & 0xFF) << 0 | (s2 & 0xFF) << 8);
		}

		/**
		 * Little-endian like writeInt. pos is a local copy, so advancing it does not touch
		 * curPosition.
		 */
		public int readInt(int pos) {
			int ch1 = data[pos++];
			int ch2 = data[pos++];
			int ch3 = data[pos++];
			int ch4 = data[pos++];

			return (ch1 & 0xFF) << 0 | (ch2 & 0xFF) << 8 | (ch3 & 0xFF) << 16
					| (ch4 & 0xFF) << 24;
		}
		
		/**
		 * Big-endian counterpart of readInt: the bytes 0x00, 0x00, 0x01, 0x02 give 258.
		 */
		public int readBigInt(int pos) {
			int ch4 = data[pos++];
			int ch3 = data[pos++];
			int ch2 = data[pos++];
			int ch1 = data[pos++];

			return (ch1 & 0xFF) << 0 | (ch2 & 0xFF) << 8 | (ch3 & 0xFF) << 16
					| (ch4 & 0xFF) << 24;
		}

		/**
		 * The low int is at pos and the high int at pos + 4, so an id stored at offset 5 spans
		 * bytes 5 to 12.
		 */
		public long readLong(int pos) {
			long v1 = readInt(pos);
			long v2 = readInt(pos + 4);

			return (v1 & 0xFFFFFFFFL) | (v2 & 0xFFFFFFFFL) << 32;
		}

		/**
		 * Decodes len bytes with the default charset and trims the padding. It returns null
		 * instead of throwing when the range or decoding fails, for example when pos + len passes
		 * the end of data.
		 */
		public String readString(int pos, int len) {
			String str = null;

			try {
				str = new String(data, pos, len);
			} catch (Exception e) {}

			return (str != null) ? str.trim() : null;
		}
		
		public void printPacket() {
			for(int i=0; i<data.length; i++) {
			}
		}
	}
	
	/**
	 * netState records how far the flow has got. doInBackground sets a REQ value before each
	 * request, and readPacket sets the matching GET value when the reply has a positive ack. Each
	 * later step in doInBackground runs only if the earlier GET value was reached. NET_STATE_NONE
	 * also marks a stop requested by Disconnect.
	 */
	private static final int NET_STATE_NONE = 0;
	
	private static final int NET_STATE_REQ_SERVER_INFO		= 1;
	private static final int NET_STATE_GET_SERVER_INFO		= 2;
	
	private static final int NET_STATE_REQ_CONNECT_REQUEST	= 3;	
	private static final int NET_STATE_GET_CONNECT_REQUEST= 4;
	
	private static final int NET_STATE_REQ_TOTALRANK	= 5;	
	private static final int NET_STATE_GET_TOTALRANK	= 6;
	
	private static final int NET_STATE_REQ_FRIENDS_LIST			= 7;	
	private static final int NET_STATE_GET_FRIENDS_LIST	= 8;	
	
	private static final int NET_STATE_REQ_UPDATE_FRIENDS_LIST 		= 9;	
	private static final int NET_STATE_GET_UPDATE_FRIENDS_LIST	= 10;	
	
	private static final int NET_STATE_REQ_FACEBOOK_RANK = 11;	
	private static final int NET_STATE_GET_FACEBOOK_RANK	= 12;
	
	/**
	 * readPacket sets NET_STATE_GET_BILLING_ECEPTION when a PG_SC_BUY_ITEM_REG reply carries an
	 * ack below -2; that state makes doInBackground send requestBillingException.
	 */
	private static final int NET_STATE_REQ_BILLING = 55;	
	private static final int NET_STATE_GET_BILLING_ECEPTION	= 56;	
	
	
	/**
	 * Command codes, sent as the first two bytes of a body; each reply code is its request code
	 * plus one. Most requests send the FRS_ code when isEnc is false and the PG_ code when it is
	 * true. requestBilling chooses its command by GlovalVariable.COMPANY, and
	 * requestBillingException always sends PG_CS_GET_EXCEPTION_MESSAGE.
	 */
	private static final int FRS_CS_GET_SERVER_INFO 			= 256;
	private static final int FRS_SC_GET_SERVER_INFO 			= 257;
	private static final int FRS_CS_CONNECT						= 258;
	private static final int FRS_SC_CONNECT						= 259;
	
	private static final int FRS_CS_BUY_ITEM_GB_AN				= 1280;
	private static final int FRS_SC_BUY_ITEM_GB_AN				= 1281;
	
	private static final int FRS_CS_UPDATE_FRIEND_INFO			= 768;
	private static final int FRS_SC_UPDATE_FRIEND_INFO			= 769;		    
	private static final int FRS_CS_RANK_FACEBOOK               = 770;
	private static final int FRS_SC_RANK_FACEBOOK               = 771;
	private static final int FRS_CS_FRIEND_LIST                 = 772;
	private static final int FRS_SC_FRIEND_LIST					= 773;
	
	
	private static final int FRS_CS_RANK_TOTAL 					= 1024;
	private static final int FRS_SC_RANK_TOTAL 					= 1025;
	
	private static final int PG_CS_BUY_ITEM_REG					= 520;
	private static final int PG_SC_BUY_ITEM_REG					= 521;
	private static final int PG_CS_GET_SERVER_INFO				= 262;
	private static final int PG_SC_GET_SERVER_INFO				= 263;
	private static final int PG_CS_GET_EXCEPTION_MESSAGE		= 260;
	private static final int PG_SC_GET_EXCEPTION_MESSAGE		= 261;
	
	private static final int PG_CS_FRIEND_LIST			= 1544;
	private static final int PG_SC_FRIEND_LIST			= 1545;
	private static final int PG_CS_UPDATE_FRIEND_INFO	= 1540;
	private static final int PG_SC_UPDATE_FRIEND_INFO	= 1541;
	private static final int PG_CS_RANK_FACEBOOK		= 1542;
	private static final int PG_SC_RANK_FACEBOOK		= 1543;
	private static final int PG_CS_AP_RANK_TOTAL        = 1538;
	private static final int PG_SC_AP_RANK_TOTAL        = 1539;
	
	
	private static final int PG_CS_AP_CONNECT				= 1536;
	private static final int PG_SC_AP_CONNECT				= 1537;
	
	
	/**
	 * Widths in bytes of the fixed, zero-padded string fields written with writeString(str, len)
	 * or read with readString. The isEnc requests widen the phone field by 8 bytes, to 64.
	 */
	private static final int SIZE_OF_PHONE_NUMBER				= 56;
	private static final int SIZE_OF_PAY_CODE					= 12;
	private static final int SIZE_OF_CERTIFICATION_CODE			= 40;	
	private static final int SIZE_OF_APP_VERSION				= 10;
	private static final int SIZE_OF_PHONE_MODEL		= 20; 
	private static final int SIZE_OF_PHONE_ESN			= 16;
	private static final int SIZE_OF_SKT_MCID			= 20;
	private static final int SIZE_OF_SERVER_ADDR		= 16;
	
	/**
	 * Offsets inside a reply body once readPacket has stripped the length header. The command
	 * short is at 0 and the ack at 2; the ack is one byte in most replies but a four-byte int in
	 * PG_SC_GET_SERVER_INFO.
	 */
	private static final int POS_COMMAND				= 0;
	private static final int POS_ACK					= 2;	
	
	/**
	 * readPacket treats any ack above 0 as success. For PG_SC_BUY_ITEM_REG, an ack below -2, such
	 * as -3 or -11, starts the exception-message request.
	 */
	private static final int ACK_OK						= 1;
	private static final int ACK_ERROR					= -1;
	private static final int ACK_DB_ERROR				= -2;
	private static final int ACK_HACKING_USER	 		= -3;
	private static final int ACK_INVALID_FACEBOOK_ID 	= -11;

	/**
	 * Values stored in errorCode before showNetError1 runs: ERROR_NET_NOT_AVAILABLE when no
	 * network is connected, ERROR_NET_TIMEOUT for a timeout while opening the socket, and
	 * ERROR_NET for any other failure.
	 */
	private static final int ERROR_NET					= -9999;
	private static final int ERROR_NET_NOT_AVAILABLE	= -99;
	private static final int ERROR_NET_TIMEOUT			= -999;
	
	
	/**
	 * Static and computed once, when the class loads, so GlovalVariable.COMPANY must already hold
	 * its final value by then. isEnc selects the PG_ request layouts; flush checks COMPANY
	 * separately to choose the Base64 framing.
	 */
	private static boolean isEnc = (GlovalVariable.COMPANY.compareTo("KTF")==0 ? true : false );
	/**
	 * Lookup-server port: 28022 when isEnc is true, 43063 for GLO, SAM, JST and AMA, and 43003 for
	 * any other COMPANY. Once a reply sets GlovalVariable.real_port, openTCPConnection uses that
	 * instead.
	 */
	private static int PORT = (isEnc == false ? (( GlovalVariable.COMPANY.compareTo("GLO") == 0 || 
														   GlovalVariable.COMPANY.compareTo("SAM") == 0 ||
														   GlovalVariable.COMPANY.compareTo("JST") == 0 ||
														   GlovalVariable.COMPANY.compareTo("AMA") == 0
														   ) ? 43063 : 43003) : 28022);
	
	/**
	 * Holds the bytes of the packet being sent. Each request nulls it before flush, and flush
	 * nulls it again after writing, so it is empty between requests.
	 */
	private static byte[] buffer = null;

	/**
	 * Lookup-server host, taken from the server.host system property when that is set and
	 * otherwise from the built-in default. It is used only while GlovalVariable.real_server_ip is
	 * null.
	 */
	private String SERVER_IP = System.getProperty("server.host", "203.0.113.10");
	/**
	 * When true, showNetError1 skips the ranking HUD callback, so purchase failures are not shown
	 * as ranking errors.
	 */
	private boolean isBilling = false;
	
	/**
	 * openTCPConnection creates a socket only when this is null. closeTCPConnection nulls it
	 * together with both streams, so the request methods build fresh streams for the next socket.
	 */
	private Socket socketConnection = null;
	private DataInputStream dataInputStream = null;
	private DataOutputStream dataOutputStream = null;
	private GVOutputPacket outputPacket = null;
	private GVInputPacket inputPacket = null;	
	private int netState = NET_STATE_NONE;
	private int ack_value = 0;
	
	/**
	 * Filled by compareFriendList and read by requestUpdataFriendsList, so the comparison must run
	 * first.
	 */
	ArrayList<Long>  newFriendID = null;
	ArrayList<Long>  removeFriendID = null;
	int errorCode = 0;
	/**
	 * The negative ack copied from a PG_SC_BUY_ITEM_REG reply, sent back by
	 * requestBillingException.
	 */
	int exceptionCode = 0;

	/**
	 * Row of the player in the table being built. getName sets it when the player's own id
	 * appears, it is forced to the last row when the player is appended, or it is derived from the
	 * rank in the total table. linkReference copies it to g_myIndex or f_myIndex.
	 */
	int l_myIndex = 0;
	
	
	
	/**
	 * Total-ranking table built by readPacket, at most 10 rows. It stays here until
	 * linkReference(0) hands the same array objects to GlovalVariable.
	 */
	int l_g_lenUser = 0;
	int[] l_g_ranks = null;
	String[] l_g_names = null;
	int[] l_g_scores = null;
	
	CCLabel[] l_g_rankLable_Name=null;
	CCLabel[] l_g_rankLable_Rank=null;
	CCLabel[] l_g_rankLable_Score=null;
	
	
	/**
	 * Friend-ranking table built by readPacket from a rank-facebook reply. l_f_ids keeps each
	 * row's id, and each l_f_rankFace entry holds a sprite or null when the picture could not be
	 * loaded. linkReference(1) publishes the table.
	 */
	int l_f_lenUser = 0;
	int[] l_f_ranks = null;
	String[] l_f_names =null;
	int[] l_f_scores = null;
	long [] l_f_ids = null;
	
	CCLabel[] l_f_rankLable_Name=null;
	CCLabel[] l_f_rankLable_Rank=null;
	CCLabel[] l_f_rankLable_Score=null;
	CCSprite[] l_f_rankFace =null;
	
	/**
	 * Clearing the shared real address and port makes the next openTCPConnection go to the lookup
	 * server at SERVER_IP and PORT.
	 */
	public RankingModule()
	{
		GlovalVariable.real_server_ip = null;
		GlovalVariable.real_port = 0;
		
		netState = NET_STATE_NONE;
	}
	
	/**
	 * Finds a display name for an id. The player's own id returns f_myName and also stores index
	 * in l_myIndex. An id found in g_FacebookID returns the name at the same position in
	 * g_FacebookName, and any other id returns "UNKNOWN". g_FacebookID must be non-null whenever
	 * the id is not the player's.
	 */
	String getName( long id,int index )
	{
		if( id == GlovalVariable.g_myFacebookID)
		{
			l_myIndex = index;
			return GlovalVariable.f_myName;	
		}
		else
		{

			for( int i=0; i< GlovalVariable.g_FacebookID.length;i++ )
			{
				if( GlovalVariable.g_FacebookID[i] == id)
				{
					return GlovalVariable.g_FacebookName[i];	
					
				}
			}
		}
		
		return "UNKNOWN";
	}
	
	/**
	 * Diffs the locally known friend ids (g_FacebookID) against the server's list (g_GamevilID,
	 * filled from the friend-list reply). Ids only in the first list go to newFriendID; ids only
	 * in the second go to removeFriendID unless they are the player's own id. For example, {1, 2,
	 * 3} against {2, 3, 4, me} gives new {1} and remove {4} and returns false. Both lists are
	 * rebuilt on every call, and both arrays must be non-null.
	 */
	boolean compareFriendList()
	{
		boolean isSame = true;
		
		newFriendID = new ArrayList<Long>();
		removeFriendID = new ArrayList<Long>();
		
		int i=0,j=0;
		
		for( i=0;i<GlovalVariable.g_FacebookID.length;i++)
		{
			for( j=0;j<GlovalVariable.g_GamevilID.length;j++)
			{
				if( GlovalVariable.g_FacebookID[i] == GlovalVariable.g_GamevilID[j]) break;
			}
			
			// j reaches the length only when the inner loop found no match, so this id is missing
			// from the server list.
			if( j >= GlovalVariable.g_GamevilID.length )
			{
				newFriendID.add( new Long( GlovalVariable.g_FacebookID[i]) );
				isSame = false;
			}
		}
		
		for( i=0;i<GlovalVariable.g_GamevilID.length;i++)
		{
			for( j=0;j<GlovalVariable.g_FacebookID.length;j++)
			{
				if( GlovalVariable.g_FacebookID[j] == GlovalVariable.g_GamevilID[i] ) break;
			}
			
			// The player's own id stays on the server list even though it is absent from
			// g_FacebookID.
			if( j >= GlovalVariable.g_FacebookID.length &&
				GlovalVariable.g_myFacebookID != GlovalVariable.g_GamevilID[i])
			{
				removeFriendID.add( new Long( GlovalVariable.g_GamevilID[i]) );
				isSame = false;
			}
			
		}
		
		
		return isSame;
		
	}
	
	/**
	 * Runs one flow chosen by params[0]. "0" fetches the total ranking, "1" syncs the friend list
	 * and fetches the friend ranking, "AMA" and "SAM" send a purchase straight to a fixed billing
	 * address, and "BILL" finds the billing address through the lookup server first. The result is
	 * always null; outcomes reach the HUD through OnReadyRankData.
	 */
	@Override
	protected String doInBackground(String... params) 
	{
		if(params[0].equals("0"))
		{
			isBilling = false;
			
			// Any value of 0 or more is a connected network type; -1 means none.
			int netType = isNetAvailable();
			if (netType >= 0)
			{
				// The first socket goes to the lookup server because the constructor cleared
				// real_server_ip. If opening fails, openTCPConnection has already reported it and
				// netState does not reach a GET value, so every later step is skipped.
				if (openTCPConnection())
				{
					netState = NET_STATE_REQ_SERVER_INFO;
					if (requestServerInfo() == false)
					{
						closeTCPConnection();
						return null;
					}
				}
				if (netState == NET_STATE_GET_SERVER_INFO)
				{
					// The lookup reply has set real_server_ip and real_port, so closing and
					// reopening moves the connection to the game server. Without the close,
					// openTCPConnection would keep the old socket.
					closeTCPConnection();
					if (openTCPConnection())
					{
						netState = NET_STATE_REQ_CONNECT_REQUEST;
						if (requestConnect() == false)
						{
							closeTCPConnection();
							return null;
						}
					}
				}
				// Connect and the ranking request share the same socket; there is no reconnect
				// between them.
				if (netState == NET_STATE_GET_CONNECT_REQUEST)
				{
					netState = NET_STATE_REQ_TOTALRANK;
					if (requestTotalRank() == false)
					{
						closeTCPConnection();
						return null;
					}
				}
				if (netState == NET_STATE_GET_TOTALRANK)
				{
					// The tables are published before the notification, so the HUD finds the new
					// arrays when it handles code 2.
					linkReference(0);
					GlovalVariable.g_hud.OnReadyRankData( 2 );

					closeTCPConnection();
				}
				closeTCPConnection();
			}
			else
			{
				errorCode = ERROR_NET_NOT_AVAILABLE;
				showNetError1();
			}
		}
		else if(params[0].equals("1"))
		{
			isBilling = false;
			
			int netType = isNetAvailable();
			if (netType >= 0) 
			{				
				if (openTCPConnection())
				{
					netState = NET_STATE_REQ_SERVER_INFO;
					if (requestServerInfo() == false)
					{
						closeTCPConnection();
						return null;
					}
				}
				if (netState == NET_STATE_GET_SERVER_INFO)
				{
					closeTCPConnection();
					if (openTCPConnection())
					{
						netState = NET_STATE_REQ_CONNECT_REQUEST;
						if (requestConnect() == false)
						{
							closeTCPConnection();
							return null;
						}
					}
				}
				if( netState == NET_STATE_GET_CONNECT_REQUEST)
				{
					netState = NET_STATE_REQ_FRIENDS_LIST;
					if( requestFriendsList() == false)
					{
						closeTCPConnection();
						return null;
					}
				}
				if( netState == NET_STATE_GET_FRIENDS_LIST )
				{
					// The update is sent only when the lists differ. Otherwise netState jumps
					// straight to the state the update reply would have set, so the rank request
					// still runs.
					if( compareFriendList() == false)
					{
						netState = NET_STATE_REQ_UPDATE_FRIENDS_LIST;
						if( requestUpdataFriendsList() == false)
						{
							closeTCPConnection();
							return null;
						}
					}
					else
						netState = NET_STATE_GET_UPDATE_FRIENDS_LIST;
				}
				if (netState == NET_STATE_GET_UPDATE_FRIENDS_LIST)
				{
					netState = NET_STATE_REQ_FACEBOOK_RANK;
					if (requestFaceRank() == false)
					{
						closeTCPConnection();
						return null;
					}
				}
				if (netState == NET_STATE_GET_FACEBOOK_RANK)
				{
					linkReference(1);
					GlovalVariable.g_hud.OnReadyRankData( 2 );
					
					closeTCPConnection();
				}
				
			}
			else
			{
				errorCode = ERROR_NET_NOT_AVAILABLE;
				showNetError1();
			}
		}
		else if(params[0].equals("AMA"))
		{
			// The billing address is set directly, so the first socket goes there and the lookup
			// step is skipped.
			GlovalVariable.real_server_ip = System.getProperty("server.host", "203.0.113.11");
			GlovalVariable.real_port = 43007;
			
			isBilling = true;
		
			int netType = isNetAvailable(); 
			if (netType >= 0)
			{
				// Closes any socket left open, so openTCPConnection makes a new one to the address
				// just set.
				closeTCPConnection();							
				if (openTCPConnection())
				{
					netState = NET_STATE_REQ_BILLING;
					// The return value is not checked. Only the GET_BILLING_ECEPTION state, set
					// from the reply, leads to the exception request.
					requestBilling();
				}
				if (netState == NET_STATE_GET_BILLING_ECEPTION)
				{
					// Sent on the same socket, carrying the exceptionCode taken from the purchase
					// reply.
					requestBillingException();
				}
		
				closeTCPConnection();
			}
			else 
			{			
				errorCode = ERROR_NET_NOT_AVAILABLE;
				showNetError1();
			}
		}
		else if(params[0].equals("SAM"))
		{
			GlovalVariable.real_server_ip = System.getProperty("server.host", "203.0.113.12");
			GlovalVariable.real_port = 44000;
			
			isBilling = true;
		
			int netType = isNetAvailable(); 
			if (netType >= 0)
			{
				closeTCPConnection();							
				if (openTCPConnection())
				{
					netState = NET_STATE_REQ_BILLING;
					requestBilling();
				}
				if (netState == NET_STATE_GET_BILLING_ECEPTION)
				{
					requestBillingException();
				}
		
				closeTCPConnection();
			}
			else 
			{			
				errorCode = ERROR_NET_NOT_AVAILABLE;
				showNetError1();
			}
		}
		else if(params[0].equals("BILL"))
		{
			// Like "AMA" and "SAM", except that the billing address comes from the lookup reply
			// rather than being fixed here.
			isBilling = true;
			
			int netType = isNetAvailable();
			if (netType >= 0)
			{
				if (openTCPConnection()) {
					netState = NET_STATE_REQ_SERVER_INFO;
					if (requestServerInfo() == false) {
						closeTCPConnection();
						return null;
					}
				}
				if (netState == NET_STATE_GET_SERVER_INFO)
				{
					closeTCPConnection();
					if (openTCPConnection()) {
						netState = NET_STATE_REQ_BILLING;
						requestBilling();
					}
					
					if (netState == NET_STATE_GET_BILLING_ECEPTION)
					{
						requestBillingException();
					}
				}
				closeTCPConnection();
			}
			else
			{
				errorCode = ERROR_NET_NOT_AVAILABLE;
				showNetError1();
			}
		}

		hideLoadingDialog();
		
		return null;
	}	
	
	/**
	 * Copies the staged table references into GlovalVariable. 0 publishes the total-ranking
	 * fields; any other value publishes the friend-ranking fields, including ids and pictures.
	 * Only references are assigned, so both names point at the same arrays afterwards.
	 */
	public void linkReference( int inx )
	{
		if( inx == 0 )
		{
			GlovalVariable.g_lenUser = l_g_lenUser;
			GlovalVariable.g_ranks = l_g_ranks;
			GlovalVariable.g_names = l_g_names;
			GlovalVariable.g_scores = l_g_scores;
			GlovalVariable.g_myIndex = l_myIndex;
			
			GlovalVariable.g_rankLable_Name = l_g_rankLable_Name;
			GlovalVariable.g_rankLable_Rank = l_g_rankLable_Rank;
			GlovalVariable.g_rankLable_Score = l_g_rankLable_Score;		
		}
		else
		{
			GlovalVariable.f_lenUser = l_f_lenUser;
			GlovalVariable.f_ranks = l_f_ranks;
			GlovalVariable.f_names = l_f_names;
			GlovalVariable.f_scores = l_f_scores;
			GlovalVariable.f_ids = l_f_ids;
			GlovalVariable.f_myIndex = l_myIndex;
			
			GlovalVariable.f_rankLable_Name = l_f_rankLable_Name;
			GlovalVariable.f_rankLable_Rank = l_f_rankLable_Rank;
			GlovalVariable.f_rankLable_Score = l_f_rankLable_Score;		
			GlovalVariable.f_rankFace = l_f_rankFace;			
		}
	}
	

	/**
	 * Asks the lookup server for the game-server address, identifying the device by
	 * getPhoneNumber. On a positive ack, readPacket stores the address and port and sets
	 * NET_STATE_GET_SERVER_INFO. Returns false when the reply fails or an exception, including one
	 * thrown by flush, is reported.
	 */
	public boolean requestServerInfo()
	{
		boolean r = false;
		try {
			outputPacket = new GVOutputPacket();

			// Streams are created lazily on the current socket. closeTCPConnection nulls them, so
			// a new socket always gets new streams.
			if (dataOutputStream == null) {
				dataOutputStream = new DataOutputStream(socketConnection.getOutputStream());
			}
			
			if (isEnc)
			{
				// The isEnc layout uses a 64-byte phone field followed by a trailing zero byte.
				outputPacket.initCommand(PG_CS_GET_SERVER_INFO);	
				outputPacket.writeInt(19617);
				outputPacket.writeString(getPhoneNumber(), SIZE_OF_PHONE_NUMBER + 8);
				outputPacket.writeByte((byte)0);
			}
			else
			{
				outputPacket.initCommand(FRS_CS_GET_SERVER_INFO);	
				outputPacket.writeInt(19617);
				outputPacket.writeString(getPhoneNumber(), SIZE_OF_PHONE_NUMBER);
			}
			
			buffer = null;
			flush();
			
			if (dataInputStream == null) {
				dataInputStream = new DataInputStream(socketConnection.getInputStream());
			}

			// Blocks until the whole reply arrives or the 50-second socket timeout fires.
			if (readPacket() == true) {
				r = true;
			}
			else {
				r = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			errorCode = ERROR_NET;
			showNetError1();
		}
		return r;
	}
	
	/**
	 * Registers the device with the game server, sending the id from getPhoneNumber, Build.MODEL,
	 * the fixed version string and TAG_SaveData.name in fixed-width fields. A positive ack sets
	 * NET_STATE_GET_CONNECT_REQUEST. In the ranking flows, this runs on the socket reopened to the
	 * address from requestServerInfo.
	 */
	public boolean requestConnect()
	{
		boolean r = false;

		try
		{
			outputPacket = new GVOutputPacket();

			if (dataOutputStream == null) {
				dataOutputStream = new DataOutputStream(socketConnection.getOutputStream());
			}
			
			if( isEnc )
			{
				outputPacket.initCommand(PG_CS_AP_CONNECT);
				// Same fields as the FRS layout, except that the phone field is 64 bytes instead
				// of 56.
				outputPacket.writeString(getPhoneNumber(), 64);
				outputPacket.writeString(Build.MODEL, SIZE_OF_PHONE_MODEL);
				outputPacket.writeString("1.0.2", SIZE_OF_APP_VERSION);
				outputPacket.writeString(TAG_SaveData.name, 32);
			}
			else
			{
				outputPacket.initCommand(FRS_CS_CONNECT);
				
				outputPacket.writeString(getPhoneNumber(), SIZE_OF_PHONE_NUMBER);
				outputPacket.writeString(Build.MODEL, SIZE_OF_PHONE_MODEL);
				outputPacket.writeString("1.0.2", SIZE_OF_APP_VERSION);
				outputPacket.writeString(TAG_SaveData.name, 32);
			}
			
			buffer = null;
			flush();
			
			if (dataInputStream == null) {
				dataInputStream = new DataInputStream(socketConnection.getInputStream());
			}

			if (readPacket() == true) {
				r = true;
			}
			else {
				r = false;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			errorCode = ERROR_NET;
			showNetError1();
		}
		return r;
	}
	
	/**
	 * Sends the differences found by compareFriendList; newFriendID is null until that has run.
	 * The body is the player's id as a long and a one-byte count, then for each entry a flag byte
	 * and an id long, 9 bytes per entry. A positive ack sets NET_STATE_GET_UPDATE_FRIENDS_LIST.
	 */
	public boolean requestUpdataFriendsList()
	{
		boolean r = false;
		int newFriendCnt = newFriendID.size();
		int removeFriendCnt = removeFriendID.size();
		try
		{
			int cnt = newFriendCnt+removeFriendCnt;
			
			// The count must fit the one-byte field, so at most 100 entries are sent. With 70
			// added and 40 removed, all 70 added and the first 30 removed go out, and the last 10
			// are dropped.
			if( cnt > 100 ) 
				cnt = 100;
						
			outputPacket = new GVOutputPacket();
			
			if (dataOutputStream == null) {
				dataOutputStream = new DataOutputStream(socketConnection.getOutputStream());
			}
			
			if( isEnc )
			{
				outputPacket.initCommand(PG_CS_UPDATE_FRIEND_INFO);
				outputPacket.writeLong(GlovalVariable.g_myFacebookID);
				outputPacket.writeByte((byte) cnt);
			}
			else
			{
				outputPacket.initCommand(FRS_CS_UPDATE_FRIEND_INFO);
				outputPacket.writeLong(GlovalVariable.g_myFacebookID);
				outputPacket.writeByte((byte) cnt);
			}
			
			// Added friends (flag 0), then removed friends (flag 1), up to cnt entries
			for( int i=0;i<newFriendID.size();i++)
			{
				// The pre-decrement stops the loops after exactly cnt entries across both lists.
				if( --cnt < 0 )
					break;
				
				outputPacket.writeByte((byte) 0);
				outputPacket.writeLong(newFriendID.get(i).longValue());
			}
			
			for( int i=0;i<removeFriendID.size();i++)
			{
				if( --cnt < 0 )
					break;
				
				outputPacket.writeByte((byte) 1);
				outputPacket.writeLong(removeFriendID.get(i).longValue());
			}
			
			
			buffer = null;
			flush();
			
			if (dataInputStream == null) {
				dataInputStream = new DataInputStream(socketConnection.getInputStream());
			}

			if (readPacket() == true) {
				r = true;
			} 
			else {
				r = false;
			}			
		} catch (Exception e) {
			e.printStackTrace();
			errorCode = ERROR_NET;
			showNetError1();
		}
		return r;
	}
	
	/**
	 * Asks for the friend ids the server holds for g_myFacebookID. readPacket stores them in
	 * g_GamevilID and sets NET_STATE_GET_FRIENDS_LIST, and compareFriendList then uses that list.
	 */
	public boolean requestFriendsList()
	{
		boolean r = false;
		
		try
		{
			outputPacket = new GVOutputPacket();	
			
			if (dataOutputStream == null) {
				dataOutputStream = new DataOutputStream(socketConnection.getOutputStream());
			}
			
			if( isEnc )
			{
				outputPacket.initCommand(PG_CS_FRIEND_LIST);
				outputPacket.writeLong(GlovalVariable.g_myFacebookID);
			}
			else
			{
				outputPacket.initCommand(FRS_CS_FRIEND_LIST);
				outputPacket.writeLong(GlovalVariable.g_myFacebookID);
			}
			
			buffer = null;
			flush();
			
			if (dataInputStream == null) {
				dataInputStream = new DataInputStream(socketConnection.getInputStream());
			}

			if (readPacket() == true) {
				r = true;
			} 
			else {
				r = false;
			}
			
		} catch (Exception e) {		
			e.printStackTrace();
			errorCode = ERROR_NET;
			showNetError1();
		}
		return r;
	}
	
	/**
	 * Sends the player's id and best record and asks for the friend ranking. readPacket builds the
	 * l_f_ tables, loading a picture for each row, and sets NET_STATE_GET_FACEBOOK_RANK. The FRS
	 * layout adds three zero ints after the record.
	 */
	public boolean requestFaceRank()
	{
		boolean r = false;
		
		try
		{
			outputPacket = new GVOutputPacket();		
			
			if (dataOutputStream == null) {
				dataOutputStream = new DataOutputStream(socketConnection.getOutputStream());
			}
			
			if( isEnc )
			{
				outputPacket.initCommand(PG_CS_RANK_FACEBOOK);
				outputPacket.writeLong(GlovalVariable.g_myFacebookID);
				outputPacket.writeInt(TAG_SaveData.bestRecord);
			}
			else
			{
				outputPacket.initCommand(FRS_CS_RANK_FACEBOOK);
				outputPacket.writeLong(GlovalVariable.g_myFacebookID);
				
				outputPacket.writeInt(TAG_SaveData.bestRecord);
				outputPacket.writeInt(0);
				outputPacket.writeInt(0);
				outputPacket.writeInt(0);
			}
			
			buffer = null;
			flush();
			
			if (dataInputStream == null) {
				dataInputStream = new DataInputStream(socketConnection.getInputStream());
			}

			if (readPacket() == true) {
				r = true;
			}
			else {
				r = false;
			} 			
		} catch (Exception e) {
			e.printStackTrace();
			errorCode = ERROR_NET;
			showNetError1();
		}			
		return r;
	}
	
	/**
	 * Sends the best record and asks for the overall ranking. readPacket fills the l_g_ tables,
	 * capped at 10 rows, and sets NET_STATE_GET_TOTALRANK.
	 */
	public boolean requestTotalRank()
	{
		boolean r = false;
		
		try {
			outputPacket = new GVOutputPacket();			

			if (dataOutputStream == null) {
				dataOutputStream = new DataOutputStream(socketConnection.getOutputStream());
			}
			
			if( isEnc )
			{
				outputPacket.initCommand( PG_CS_AP_RANK_TOTAL );
				outputPacket.writeInt(TAG_SaveData.bestRecord);
			}
			else
			{
				outputPacket.initCommand( FRS_CS_RANK_TOTAL  );
				outputPacket.writeInt(TAG_SaveData.bestRecord);
				outputPacket.writeInt(0);
				outputPacket.writeInt(0);
				outputPacket.writeInt(0);
			}

			buffer = null;
			flush();

			if (dataInputStream == null) {
				dataInputStream = new DataInputStream(socketConnection.getInputStream());
			}

			if (readPacket() == true) {
				r = true;
			} 
			else {
				r = false;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			errorCode = ERROR_NET;
			showNetError1();
		}
		return r;
	}
	/**
	 * Reports a purchase for GlovalVariable.moneyType, with the layout chosen by COMPANY: GLO
	 * sends FRS_CS_BUY_ITEM_GB_AN, and SAM sends PG_CS_BUY_ITEM_REG with a product id.
	 * doInBackground ignores the return value; the outcome shows in netState and exceptionCode.
	 */
	public boolean requestBilling() {
		boolean r = false;
		try
		{			

			outputPacket = new GVOutputPacket();
			
			if (dataOutputStream == null) {
				dataOutputStream = new DataOutputStream(socketConnection.getOutputStream());
			}

			if (GlovalVariable.COMPANY.compareTo("GLO") == 0)
			{
				outputPacket.initCommand(FRS_CS_BUY_ITEM_GB_AN);
				outputPacket.writeString(getPhoneNumber(), SIZE_OF_PHONE_NUMBER);
				
				outputPacket.writeString(Build.MODEL, SIZE_OF_PHONE_MODEL);
				
				String itemName = "unknown";
				
				int itemCost = 0;
				
				// moneyType 1 to 8 selects a name and a cost; any other value keeps "unknown" and
				// 0.
				if(GlovalVariable.moneyType == 1) {
					itemName = "100Fishes";
					itemCost = 99;
				}
				else if(GlovalVariable.moneyType == 2) {
					itemName = "350Fishes";
					itemCost = 299;					
				}
				else if(GlovalVariable.moneyType == 3) {
					itemName = "650Fishes";
					itemCost = 499;
				}
				else if(GlovalVariable.moneyType == 4) {
					itemName = "1500Fishes";
					itemCost = 999;
				}
				else if(GlovalVariable.moneyType == 5) {
					itemName = "10000Fishes";
					itemCost = 4999;
				}				
				else if(GlovalVariable.moneyType == 6) {
					itemName = "Mommy";
					itemCost = 99;
				}
				else if(GlovalVariable.moneyType == 7) {
					itemName = "Bear";
					itemCost = 299;
				}
				else if(GlovalVariable.moneyType == 8) {
					itemName = "Black";
					itemCost = 499;
				}
				
				// The item name goes into the 40-byte field, followed by the cost as an int and a
				// fixed trailing byte.
				outputPacket.writeString(itemName, SIZE_OF_CERTIFICATION_CODE);
				outputPacket.writeInt(itemCost);						
				outputPacket.writeByte((byte)14);						
			}
			else if( GlovalVariable.COMPANY.compareTo("SAM") == 0 )
			{
				outputPacket.initCommand(PG_CS_BUY_ITEM_REG);
				outputPacket.writeString(getPhoneNumber(), (SIZE_OF_PHONE_NUMBER +  8));
				
				outputPacket.writeString(Build.MODEL, SIZE_OF_PHONE_MODEL);
				
				outputPacket.writeInt(17211);
				
				String itemName = "unknown";
				
				int itemCost = 0;
				
				if(GlovalVariable.moneyType == 1) {
					itemName = "200_fish";
					itemCost = 1;
				}
				else if(GlovalVariable.moneyType == 2) {
					itemName = "700_fish";
					itemCost = 3;					
				}
				else if(GlovalVariable.moneyType == 3) {
					itemName = "1300_fish";
					itemCost = 5;
				}
				else if(GlovalVariable.moneyType == 4) {
					itemName = "3000_fish";
					itemCost = 10;
				}
				else if(GlovalVariable.moneyType == 5) {
					itemName = "20000_fish";
					itemCost = 50;
				}				
				else if(GlovalVariable.moneyType == 6) {
					itemName = "mommy";
					itemCost = 1;
				}
				else if(GlovalVariable.moneyType == 7) {
					itemName = "bear";
					itemCost = 3;
				}
				else if(GlovalVariable.moneyType == 8) {
					itemName = "black";
					itemCost = 5;
				}
				
				// Indexed directly by moneyType, with slot 0 holding "0". A moneyType outside 0 to
				// 8 throws ArrayIndexOutOfBoundsException, which the catch below reports as
				// ERROR_NET.
				String PID[] = { "0" , 
						"000000013102" , "000000013103" , "000000013104" , "000000013105" , "000000013106" , 
						"000000013107" , "000000013108" , "000000013109" };
				
				outputPacket.writeString(itemName, (SIZE_OF_CERTIFICATION_CODE ));
				outputPacket.writeInt(itemCost);						
				outputPacket.writeString(PID[GlovalVariable.moneyType], 12);						
				outputPacket.writeByte((byte)24);					
				outputPacket.writeString("AIRPENGUIN", 20);			
			}
	
			buffer = null;
			flush();
			
			if (dataInputStream == null) {
				dataInputStream = new DataInputStream(socketConnection.getInputStream());
			}

			if (readPacket() == true) {
				r = true;
			} 
			else {
				r = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			errorCode = ERROR_NET;
			showNetError1();
		}
		return r;
	}
	
	/**
	 * Asks, on the same socket, for the message for exceptionCode, which was set from the purchase
	 * reply. readPacket reads the ack and a 200-byte message but only logs them, and it returns
	 * true for this reply whatever the ack.
	 */
	public boolean requestBillingException() {
		boolean r = false;
		
		try {
			outputPacket = new GVOutputPacket();			

			if (dataOutputStream == null) {
				dataOutputStream = new DataOutputStream(this.socketConnection.getOutputStream());
			}
			
			outputPacket.initCommand(PG_CS_GET_EXCEPTION_MESSAGE);
			outputPacket.writeInt(19617);
			outputPacket.writeInt(exceptionCode);
			
			buffer = null;
			flush();
			
			if (dataInputStream == null) {
				dataInputStream = new DataInputStream(socketConnection.getInputStream());
			}

			if (readPacket() == true) {
				r = true;
			}
			else {				
				r = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			errorCode = ERROR_NET;
			showNetError1();
			r = false;
		}
		
		return r;
	}
	
	public void showLoadingDialog() 
	{

	}

	/**
	 * Frames and writes the current outputPacket, then empties it. For any COMPANY except "KTF",
	 * the frame is a two-byte little-endian total length followed by the body. For "KTF", the
	 * bytes after the command are encoded with Base64Nexus2, and the frame is the encoded length,
	 * the two raw command bytes, then the encoded text.
	 */
	public void flush() 
	{
		try 
		{
			if (GlovalVariable.COMPANY.compareTo("KTF") != 0)
			{				
				// Prefix the packet with its total length (including the 2-byte header)
				buffer = outputPacket.toByteArray();
				outputPacket.reset();
				// The 2 covers the length field itself, the same convention readPacket expects on
				// replies. A 10-byte body is sent as 12 bytes starting 0x0C, 0x00.
				int totalLength = buffer.length + 2;
				byte[] outputData = null;						

				outputData = new byte[totalLength];
				
				outputData[0] = (byte) ((totalLength >>> 0) & 0xFF);
				outputData[1] = (byte) ((totalLength >>> 8) & 0xFF);
				System.arraycopy(buffer, 0, outputData, 2, buffer.length);
				dataOutputStream.write(outputData, 0, totalLength);
				dataOutputStream.flush();	
				
				buffer = null;
			}
			else
			{
				// Base64-encode the body; header is encoded body length followed by the raw command
				buffer = outputPacket.toByteArray();
				outputPacket.reset();
	
				System.out.println("[Base64] buffer :" + new String(buffer));
				
				// The first two bytes are the command written by initCommand; they are sent
				// unencoded.
				byte[] bodyData = new byte[buffer.length - 2];
				System.arraycopy(buffer, 2, bodyData, 0, buffer.length - 2);
	
				String enStr = Base64Nexus2.encode(bodyData);
				System.out.println("[Base64] Encoded :" + enStr);
	
				byte[] enStrBodyData = enStr.getBytes();
				int enBodyLength = enStrBodyData.length;
	
				// Four header bytes: two of encoded length and two of command. The length here
				// excludes the header, unlike the other framing. With 12 encoded bytes, the header
				// starts 0x0C, 0x00 and 16 bytes are written.
				int totalLength = enBodyLength + 4;
				byte[] outputData;
				outputData = new byte[totalLength];
	
				outputData[0] = (byte) ((enBodyLength >>> 0) & 0xFF);
				outputData[1] = (byte) ((enBodyLength >>> 8) & 0xFF);
				outputData[2] = buffer[0];
				outputData[3] = buffer[1];
				System.arraycopy(enStrBodyData, 0, outputData, 4, enBodyLength);
	
				System.out.println("[Base64] output Data :" + new String(outputData));
	
				dataOutputStream.write(outputData, 0, totalLength);
				dataOutputStream.flush();
				buffer = null;
			}
		} catch (Exception ex) {
			// The caller reports it, instead of waiting for a reply to a request never sent
			throw new RuntimeException(ex);
		}
	};
	
	/**
	 * Reads one length-prefixed reply, dispatches on its command and stores what the reply
	 * carries: addresses in GlovalVariable, friend ids in g_GamevilID, or the staged ranking
	 * tables. netState moves on only for a positive ack. Returns true on success and reports
	 * failures itself through showNetError1, so callers only need to close the socket. Checks for
	 * NET_STATE_NONE let Disconnect stop it between steps.
	 */
	private boolean readPacket() {
		boolean result = false;
		try {
			// Polls every 200 ms until a stream exists. The request methods create it before
			// calling, so in their flows this does not wait.
			while( dataInputStream == null ) {										    	
				Thread.sleep(200);
			}
			
			// A stop from Disconnect before the read skips it without reporting an error.
			if (this.netState == NET_STATE_NONE) {
				return false;
			}

			int HEADER_LENGTH = 2;
			byte[] readTemp = new byte[1024];
			// readFully blocks until both bytes arrive. It throws EOFException if the server
			// closes first, or SocketTimeoutException after the socket timeout.
			dataInputStream.readFully(readTemp, 0, HEADER_LENGTH);
			
			int ch1 = readTemp[0];
			int ch2 = readTemp[1];
			// The length in the header counts the header itself
			int length = (ch1 & 0xFF) << 0 | (ch2 & 0xFF) << 8;				
			// Example: the header 0x10, 0x00 gives 16, so 14 body bytes are read.
			byte[] inputData = new byte[length - HEADER_LENGTH];			
			for (int index = 0, inputDataSize = inputData.length; index < inputDataSize; index++) {
				inputData[index] = 0;
			}							
			dataInputStream.readFully(inputData, 0, length - (HEADER_LENGTH));

			// Offsets from here on count from the start of the body: the command at POS_COMMAND 0
			// and the ack at POS_ACK 2.
			inputPacket = new GVInputPacket(inputData);
			int command = inputPacket.readShort(POS_COMMAND);
			System.out.println("=========================");
			System.out.println("|readPacket() ");
			System.out.println("|command = " + command);			
			System.out.println("=========================");
			
			
			if (this.netState == NET_STATE_NONE) {
				return false;
			}else if( command == PG_SC_GET_SERVER_INFO ) {				
				// This reply carries a four-byte ack, so the address starts at 6 and the port
				// short at 22 (6 + 16).
				this.ack_value = inputPacket.readInt( POS_ACK );
				
				if( ack_value > 0 )
				{
					GlovalVariable.real_server_ip = inputPacket.readString( 6,SIZE_OF_SERVER_ADDR );
					// Masking keeps ports above 32767 positive.
					GlovalVariable.real_port = inputPacket.readShort( 22 ) & 0xffff;
			
					this.netState = NET_STATE_GET_SERVER_INFO;
					
					System.out.println("=========================");
					System.out.println("|readPacket() : PG_SC_GET_SERVER_INFO");
					System.out.println("|real_server_ip = " + GlovalVariable.real_server_ip);
					System.out.println("|real_port = " + GlovalVariable.real_port);
					System.out.println("=========================");
	
					result = true;
				}
			} else if( command == FRS_SC_GET_SERVER_INFO ) {				
				// Here the ack is one byte, so the address starts at 3 and the port at 19 (3 +
				// 16).
				this.ack_value = inputPacket.readByte( POS_ACK );
				
				System.out.println("=========================");
				System.out.println("|readPacket() : FRS_SC_GET_SERVER_INFO");
				System.out.println("|ack_value = " + ack_value);			
				System.out.println("=========================");
				
				if( ack_value > 0 )
				{
					GlovalVariable.real_server_ip = inputPacket.readString( 3,SIZE_OF_SERVER_ADDR );
					GlovalVariable.real_port = inputPacket.readShort( 19 ) & 0xffff;
			
					this.netState = NET_STATE_GET_SERVER_INFO;
					
					System.out.println("=========================");
					System.out.println("|readPacket() : FRS_SC_GET_SERVER_INFO");
					System.out.println("|real_server_ip = " + GlovalVariable.real_server_ip);
					System.out.println("|real_port = " + GlovalVariable.real_port);
					System.out.println("=========================");
	
					result = true;
				}			
			}
			else if( command == FRS_SC_CONNECT || command == PG_SC_AP_CONNECT )	{
				this.ack_value = inputPacket.readByte( POS_ACK );
				
				System.out.println("=========================");
				System.out.println("|readPacket() : FRS_SC_CONNECT");
				System.out.println("|ack_value = " + ack_value);			
				System.out.println("=========================");
				
				if( ack_value > 0 )
					{
					this.netState = NET_STATE_GET_CONNECT_REQUEST;
					
					result = true;
				}				
			}
			else if( command == FRS_SC_UPDATE_FRIEND_INFO || command == PG_SC_UPDATE_FRIEND_INFO )	{
				this.ack_value = inputPacket.readByte( POS_ACK );
				
				System.out.println("=========================");
				System.out.println("|readPacket() : FRS_SC_UPDATE_FRIEND_INFO");
				System.out.println("|ack_value = " + ack_value);			
				System.out.println("=========================");
				
				if( ack_value > 0 )
					{
					this.netState = NET_STATE_GET_UPDATE_FRIENDS_LIST;
					
					result = true;
				}		
			}else if(command == FRS_SC_BUY_ITEM_GB_AN)
			{
				// Any reply to this purchase counts as success whatever the ack; the ack is only
				// logged.
				this.ack_value = inputPacket.readByte( POS_ACK );
				
				System.out.println("=========================");
				System.out.println("|readPacket() : FRS_SC_BUY_ITEM_GB_AN");
				System.out.println("|ack_value = " + ack_value);			
				System.out.println("=========================");
				
				result = true;
			}else if( command == PG_SC_GET_EXCEPTION_MESSAGE )
			{
				this.ack_value = inputPacket.readByte(POS_ACK);
				// The message is read as 200 bytes right after the ack. If the body is shorter,
				// readString returns null.
				String exceptionMsg = inputPacket.readString(POS_ACK+1, 200);
				
				System.out.println("=========================");
				System.out.println("|readPacket() : FRS_SC_BUY_ITEM_GB_AN");
				System.out.println("|ack_value = " + ack_value + exceptionMsg);			
				System.out.println("=========================");
				
				result = true;
			}
			else if( command == PG_SC_BUY_ITEM_REG )
			{
				// result is true whatever the ack. Only an ack below -2 changes netState and keeps
				// the code for requestBillingException.
				this.ack_value = inputPacket.readByte(POS_ACK)
;				
				System.out.println("=========================");
				System.out.println("|readPacket() : PG_SC_BUY_ITEM_REG");
				System.out.println("|ack_value = " + ack_value);			
				System.out.println("=========================");
				
				result = true;
				
				if( ack_value < -2 )
				{
					this.netState = NET_STATE_GET_BILLING_ECEPTION;
					this.exceptionCode = ack_value;
				}
			}
			else if( command == PG_SC_FRIEND_LIST || command == FRS_SC_FRIEND_LIST )
			{
				this.ack_value = inputPacket.readByte( POS_ACK );
				
				System.out.println("=========================");
				System.out.println("|readPacket() : PG_SC_FRIEND_LIST");
				System.out.println("|ack_value = " + ack_value);			
				System.out.println("=========================");
				
				if( ack_value > 0 )
					{
					this.netState = NET_STATE_GET_FRIENDS_LIST;
					
					// Layout: the count is a short at 3, then one eight-byte id per friend from
					// offset 5, so id i sits at 5 + 8 * i. A count of 3 needs 29 body bytes.
					int lenFriends = inputPacket.readShort(3);
					// Replaces any earlier list entirely.
					GlovalVariable.g_GamevilID = new long[lenFriends ];
					
					System.out.println("=========================");
					System.out.println("|readPacket() : FRS_SC_FRIEND_LIST");
					System.out.println("=========================");
					
					for( int i=0;i<GlovalVariable.g_GamevilID.length;i++)
					{
						GlovalVariable.g_GamevilID[i] = inputPacket.readLong(5+i*8);
						System.out.println("GAMEVIL ID : " + GlovalVariable.g_GamevilID[i]);
					}
	
					result = true;
				}
			}
			else if( command == PG_SC_RANK_FACEBOOK || command == FRS_SC_RANK_FACEBOOK)
			{
				this.ack_value = inputPacket.readByte( POS_ACK );
				
				System.out.println("=========================");
				System.out.println("|readPacket() : PG_SC_GET_SERVER_INFO");
				System.out.println("|ack_value = " + ack_value);			
				System.out.println("=========================");
				
				if( ack_value > 0 )
					{
					this.netState = NET_STATE_GET_FACEBOOK_RANK;
					
					// Reset so that getName can mark the player's row during the loop; it stays -1
					// if the player's id never appears.
					l_myIndex = -1;
					
					// The fixed part is the player's rank as an int at 3, the player's score as an
					// int at 7 and the row count as a short at 11; rows start at 13.
					GlovalVariable.g_myRank = inputPacket.readInt(3);
					GlovalVariable.g_myScore = inputPacket.readInt(7);						
						
					l_f_lenUser = inputPacket.readShort(11);
					
					System.out.println("|l_f_lenUser = " + l_f_lenUser);					
					

					l_f_scores = new int[l_f_lenUser];
					l_f_names = new String[l_f_lenUser];
					l_f_ranks = new int[l_f_lenUser];
					l_f_ids = new long[l_f_lenUser];
					
					l_f_rankLable_Name = new  CCLabel[l_f_lenUser];
					l_f_rankLable_Rank = new  CCLabel[l_f_lenUser];
					l_f_rankLable_Score = new  CCLabel[l_f_lenUser];
					l_f_rankFace = new CCSprite[l_f_lenUser];
					
					Drawable uiImage = null;
					Bitmap bitmap = null;
					
					int index = 0;
					for (index= 0; index < l_f_lenUser; index++)
					{
						if( this.netState == this.NET_STATE_NONE )
							return false;
						
						// Rows are 14 bytes: a rank short, an id long and a score int. Row 2 has
						// its rank at 41, its id at 43 and its score at 51.
						l_f_ranks[index] = inputPacket.readShort( index*14+13 );
						l_f_ids[index] = inputPacket.readLong(  index*14+15 );
						// getName also sets l_myIndex here when the row is the player's.
						l_f_names[index] = getName(l_f_ids[index],index);						
						l_f_scores[index] = inputPacket.readInt( index*14+23 );
						l_f_rankLable_Name[index] = CCLabel.makeLabel(l_f_names[index], CGSize.make(155, 25),CCLabel.TextAlignment.LEFT, "DroidSans", 18);
		    	    	l_f_rankLable_Rank[index] = CCLabel.makeLabel(""+l_f_ranks[index], CGSize.make(76, 25),CCLabel.TextAlignment.RIGHT, "DroidSans", 20);	   		     
		    	    	l_f_rankLable_Score[index] = CCLabel.makeLabel(""+l_f_scores[index], CGSize.make(155, 25),CCLabel.TextAlignment.RIGHT, "DroidSans", 20);
		
		    	    	
		    	    	if( this.netState == this.NET_STATE_NONE )
		    				return false;
		    	    	
		    	    	uiImage = null;
		    	    	bitmap = null;
						// Loads the row's picture from the public profile-picture address when
						// server.host is unset, and otherwise from port 28080 on that host. Any
						// failure, including a drawable that is not a BitmapDrawable, is logged
						// and leaves bitmap null.
						try 
						{
							URL url = new URL(System.getProperty("server.host") == null ? "https://graph.facebook.com/"+ l_f_ids[index]+"/picture" : "http://" + System.getProperty("server.host") + ":28080/" + l_f_ids[index] + "/picture");
							InputStream is = url.openStream();

							if( is != null ) {
								uiImage = Drawable.createFromStream(is, "none");	
								is.close();
								bitmap = ((BitmapDrawable) uiImage).getBitmap();		
							}			
						} catch (Exception e) {
							Log.e("LOG_TAG", "error,in loadDrawable \n"+e.toString());
						}
												
						if( this.netState == this.NET_STATE_NONE )
							return false;
						
						// If the picture cannot be turned into a sprite, that row's face stays
						// null, so code that reads l_f_rankFace must allow for null.
						if( uiImage != null && bitmap != null ){
							try
							{
								l_f_rankFace[index] = CCSprite.sprite( bitmap );
							}catch(Exception e ) {
								l_f_rankFace[index] = null;
							}
						}
						else if( bitmap == null )
							l_f_rankFace[index] = null;
					}					

					// The player is not among the listed friends: put them in the last slot
					if( l_myIndex == -1 )
					{
						// The player's rank, name and score replace whatever the last row held.
						l_f_ranks[l_f_lenUser-1] = GlovalVariable.g_myRank;
						l_f_names[l_f_lenUser-1] = GlovalVariable.f_myName;
						l_f_scores[l_f_lenUser-1] = GlovalVariable.g_myScore;					
						l_myIndex = l_f_lenUser-1;						
		    	    	
						if( this.netState == this.NET_STATE_NONE )
							return false;
						
						l_f_rankLable_Name[ l_myIndex ] = CCLabel.makeLabel(l_f_names[l_myIndex], CGSize.make(155, 25),CCLabel.TextAlignment.LEFT, "DroidSans", 18);
		    	    	l_f_rankLable_Rank[ l_myIndex ] = CCLabel.makeLabel(""+l_f_ranks[l_myIndex], CGSize.make(76, 25),CCLabel.TextAlignment.RIGHT, "DroidSans", 20);	   		     
		    	    	l_f_rankLable_Score[ l_myIndex ] = CCLabel.makeLabel(""+l_f_scores[l_myIndex], CGSize.make(155, 25),CCLabel.TextAlignment.RIGHT, "DroidSans", 20);
		    	    	
						if( this.netState == this.NET_STATE_NONE )
							return false;
						
		    	    	uiImage = null;
		    	    	bitmap = null;
						try 
						{
							// The player's picture is fetched the same way, using g_myFacebookID.
							URL url = new URL(System.getProperty("server.host") == null ? "https://graph.facebook.com/"+ GlovalVariable.g_myFacebookID +"/picture" : "http://" + System.getProperty("server.host") + ":28080/" + GlovalVariable.g_myFacebookID + "/picture");
							InputStream is = url.openStream();
							if( is != null ){
								uiImage = Drawable.createFromStream(is, "none");	
								is.close();
								bitmap = ((BitmapDrawable) uiImage).getBitmap();		
							}			
						} catch (Exception e) {
							Log.e("LOG_TAG", "error,in loadDrawable \n"+e.toString());
						}
						
						
						if( this.netState == this.NET_STATE_NONE )
							return false;
						
						if( uiImage != null ) 
							l_f_rankFace[ l_myIndex] = CCSprite.sprite( bitmap ); 
				    	
						if( this.netState == this.NET_STATE_NONE )
							return false;
					}

					
					System.out.println("=========================");
					System.out.println("|readPacket() : FRS_SC_CONNECT");
					System.out.println("=========================");
					
					// Returns directly, so the shared error report at the end of the try is not
					// reached on success.
					return true;
				}
			}
			else if( command == PG_SC_AP_RANK_TOTAL || command == FRS_SC_RANK_TOTAL )
			{
				this.ack_value = inputPacket.readByte( POS_ACK );
				
				System.out.println("=========================");
				System.out.println("|readPacket() : FRS_SC_RANK_TOTAL");
				System.out.println("|ack_value = " + ack_value);			
				System.out.println("=========================");

				if( ack_value > 0 )
					{					
					this.netState = NET_STATE_GET_TOTALRANK;
					
					GlovalVariable.g_myRank = inputPacket.readInt(3);
					GlovalVariable.g_myScore = inputPacket.readInt(7);					
					
					// Same fixed part as the friend reply: the player's rank at 3, the player's
					// score at 7 and the row count at 11.
					l_g_lenUser = inputPacket.readShort(11);
					
					// At most 10 rows are kept, even when the server sends more.
					if( l_g_lenUser > 10 )
						l_g_lenUser = 10;

					l_g_scores = new int[l_g_lenUser];
					l_g_names = new String[l_g_lenUser];
					l_g_ranks = new int[l_g_lenUser];
					l_g_rankLable_Name = new  CCLabel[l_g_lenUser];
					l_g_rankLable_Rank = new  CCLabel[l_g_lenUser];
					l_g_rankLable_Score = new  CCLabel[l_g_lenUser];					
					
					int index = 0;
					for (index = 0; index < l_g_lenUser; index++)
					{
						if( this.netState == this.NET_STATE_NONE )
							return false;
						
						// Rows are 38 bytes: a rank short, a 32-byte name and a score int. Row 1
						// has its rank at 51, its name at 53 and its score at 85.
						l_g_ranks[index] = inputPacket.readShort( index*38+13 );
						l_g_names[index] = inputPacket.readString( index*38+15,32 );						
						l_g_scores[index] = inputPacket.readInt( index*38+47 );		
						l_g_rankLable_Name[index]	= CCLabel.makeLabel(l_g_names[index], CGSize.make(155, 25),CCLabel.TextAlignment.LEFT, "DroidSans", 18);
		    	    	l_g_rankLable_Rank[index]	= CCLabel.makeLabel(""+l_g_ranks[index], CGSize.make(76, 25),CCLabel.TextAlignment.RIGHT, "DroidSans", 20);	   		     
		    	    	l_g_rankLable_Score[index] = CCLabel.makeLabel(""+l_g_scores[index], CGSize.make(155, 25),CCLabel.TextAlignment.RIGHT, "DroidSans", 20);
					}					
					
					// Player ranked at or below the last listed entry: show the player in the last slot
					if( l_g_ranks[l_g_lenUser-1] <= GlovalVariable.g_myRank) {
						if( this.netState == this.NET_STATE_NONE )
							return false;
						
						l_g_ranks[l_g_lenUser-1] = GlovalVariable.g_myRank;
						l_g_names[l_g_lenUser-1] = TAG_SaveData.name;
						l_g_scores[l_g_lenUser-1] = GlovalVariable.g_myScore;
						l_myIndex = l_g_lenUser-1;					
						
						l_g_rankLable_Name[l_myIndex] = CCLabel.makeLabel(l_g_names[l_myIndex], CGSize.make(155, 25),CCLabel.TextAlignment.LEFT, "DroidSans", 18);
		    	    	l_g_rankLable_Rank[l_myIndex] = CCLabel.makeLabel(""+l_g_ranks[l_myIndex], CGSize.make(76, 25),CCLabel.TextAlignment.RIGHT, "DroidSans", 20);	   		     
		    	    	l_g_rankLable_Score[l_myIndex] = CCLabel.makeLabel(""+l_g_scores[l_myIndex], CGSize.make(155, 25),CCLabel.TextAlignment.RIGHT, "DroidSans", 20);
						
					}
					else
					{
						// Here the player's rank lies inside the listed ranks, so the player's row
						// is the rank minus one: rank 4 maps to row 3. With 10 rows whose last
						// rank is 10, a rank of 57 takes the last-slot branch instead.
						l_myIndex = GlovalVariable.g_myRank-1;
					}
					
					
					System.out.println("=========================");
					System.out.println("|readPacket() : FRS_SC_CONNECT");
					System.out.println("=========================");

					result = true;
				}	
			}			
			
			// An error ack (or a reply to another command) is reported like a failed connection
			if (result == false) {
				errorCode = ERROR_NET;
				showNetError1();
			}
		} catch (Exception e) {
			// Read timeouts, a closed stream and out-of-range offsets from a short reply all land
			// here and are reported as ERROR_NET.
			e.printStackTrace();
			errorCode = ERROR_NET;
			showNetError1();
			result = false;
		}

		return result;
	}
	
	/**
	 * Can be called from outside the background flow. Setting NET_STATE_NONE makes readPacket
	 * return false at its next check, and closing the socket makes a read that is blocked on it
	 * throw.
	 */
	public void Disconnect()
	{		
		netState = NET_STATE_NONE;
		
		closeTCPConnection();
	}
	
	/**
	 * Returns the active network's type, which is 0 or more, when that network is connected, and
	 * -1 otherwise. Callers only test for a negative value.
	 */
	private static int isNetAvailable() 
	{
		boolean _reachable = false;
		ConnectivityManager conn_manager = (ConnectivityManager)(GlovalVariable.APactivity.getSystemService(Context.CONNECTIVITY_SERVICE));
		NetworkInfo network_info = conn_manager.getActiveNetworkInfo();

		if ( network_info != null &&	network_info.isConnected() ) 
		{
			_reachable = true;
		}

		return ( _reachable ) ? network_info.getType() : -1;
	}
	
	/**
	 * Connects to real_server_ip and real_port when they are set, and otherwise to SERVER_IP and
	 * PORT. An existing socket is reused as it is and also returns true, so callers close first
	 * when they need a different address. Failures are reported and return false.
	 */
	public boolean openTCPConnection() 
	{
		boolean r = true;		
		
		if (socketConnection == null) 
		{
			try 
			{					
				System.out.println("=========================");
				System.out.println("|openTCPConnection ");
				System.out.println("|ServerIP = "+SERVER_IP);
				System.out.println("|ServerPort = "+PORT);
				System.out.println("=========================");
				
				if (GlovalVariable.real_server_ip == null) 
				{
					InetAddress serverAddr = InetAddress.getByName(SERVER_IP);
					socketConnection = new Socket(serverAddr, PORT);					
				} 
				else
				{
					InetAddress serverAddr = InetAddress.getByName(GlovalVariable.real_server_ip);
					socketConnection = new Socket(serverAddr, GlovalVariable.real_port);									
				}
				
				// Reads on this socket throw SocketTimeoutException after 50 seconds without data,
				// and readPacket reports that as ERROR_NET.
				socketConnection.setSoTimeout(50000);
				
				if (socketConnection != null) 
				{
					System.out.println("[ProfileData][DEBUG] openTCPConnection Connected");
				} 
				else
				{
					r = false;
				}
			} 
			catch (SocketTimeoutException e) 
			{
				e.printStackTrace();
				// Drops any half-open state, so a later call opens a new socket.
				closeTCPConnection();
				errorCode = ERROR_NET_TIMEOUT;
				showNetError1();
				r = false;
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				closeTCPConnection();
				errorCode = ERROR_NET;
				showNetError1();
				r = false;
			}
		}

		return r;
	}

	/**
	 * Closes the output stream, the input stream and the socket in that order and nulls each, so a
	 * second call does nothing. If any close throws, all three references are dropped anyway and
	 * the failure is reported.
	 */
	public boolean closeTCPConnection() 
	{
		boolean r = true;

		try 
		{
			if (dataOutputStream != null) 
			{
				dataOutputStream.close();
				dataOutputStream = null;
			}
			
			if (dataInputStream != null) 
			{
				dataInputStream.close();
				dataInputStream = null;
			}
			
			if (socketConnection != null) 
			{
				socketConnection.close();
				socketConnection = null;
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			dataOutputStream = null;
			dataInputStream = null;
			socketConnection = null;
			errorCode = ERROR_NET;
			showNetError1();
			r = false;
		}
		
		return r;
	}
	
	public void hideLoadingDialog() 
	{

	}
	
	/**
	 * Tells the ranking HUD about a failure with code -1, but only outside billing flows. Callers
	 * set errorCode, but it is not passed on here.
	 */
	public void showNetError1() 
	{

		hideLoadingDialog();
		
		if(!isBilling)
			GlovalVariable.g_hud.OnReadyRankData( -1 );
	}
	
	/**
	 * Builds the device identifier sent in the server-info, connect and billing requests. For GLO,
	 * SAM, JST and AMA, it tries the telephony device id, then the Wi-Fi MAC address when that is
	 * blank, then the Android ID when the value is still shorter than 5 characters, and finally
	 * the literal "TABLET". Other COMPANY values use the line number, then the MAC, then the
	 * device id.
	 */
	private String getPhoneNumber() 
	{
		String phoneNumber = null;
		
		if( ( GlovalVariable.COMPANY.compareTo("GLO") == 0 ||
				 GlovalVariable.COMPANY.compareTo("SAM") == 0 || 
				 GlovalVariable.COMPANY.compareTo("JST") == 0 ||
				 GlovalVariable.COMPANY.compareTo("AMA") == 0
				 ) )
		{
			phoneNumber = ((TelephonyManager) GlovalVariable.APactivity.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			Log.d("MacAddress1", "MacAddress : "+ phoneNumber);
			
			if(phoneNumber == null || phoneNumber.equals(" ") || phoneNumber.equals("")) {
				WifiManager wm = (WifiManager) GlovalVariable.APactivity.getSystemService(Context.WIFI_SERVICE);
				phoneNumber = wm.getConnectionInfo().getMacAddress();
				Log.d("MacAddress2", "MacAddress : "+ phoneNumber);
			}
			
			if(phoneNumber == null || phoneNumber.length() < 5) {
				phoneNumber = Settings.Secure.getString(GlovalVariable.APactivity.getContentResolver(), Settings.Secure.ANDROID_ID);
				Log.d("MacAddress3", "MacAddress : "+phoneNumber);
			}
			
			if(phoneNumber == null || phoneNumber.length() < 5) {
				phoneNumber = "TABLET";
				Log.d("MacAddress4", "MacAddress : "+phoneNumber);
			}
			Log.d("MacAddress5", "MacAddress : " + phoneNumber);
		}
		else
		{
			phoneNumber = ((TelephonyManager) GlovalVariable.APactivity.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
			
			// length is 0 for a null number, which skips the normalization below. Example: a
			// 12-character value not starting with "01" becomes "01" plus its last 9 characters,
			// 11 characters in all.
			int length = phoneNumber != null ? phoneNumber.length() : 0;
			
			// Normalize to a local number starting with "01"
			if( length >= 10 && phoneNumber.substring(0,2).equals("01") == false )
				phoneNumber = "01" + phoneNumber.substring(length-9,length);
			
			if( phoneNumber == null || phoneNumber.equals(" ") || phoneNumber.equals("") )
			{
				WifiManager wm = (WifiManager) GlovalVariable.APactivity.getSystemService(Context.WIFI_SERVICE);
				phoneNumber = wm.getConnectionInfo().getMacAddress();
			}	
			
			// In this branch the device id is the last fallback, and whatever it returns, null
			// included, is returned as it is.
			if( phoneNumber == null || phoneNumber.length() < 5 )
			{
				phoneNumber = ((TelephonyManager) GlovalVariable.APactivity.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			}
		}
				
		return phoneNumber;
	}
	
}
