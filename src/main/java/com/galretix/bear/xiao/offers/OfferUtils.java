/*
 * Static, stateless helpers that describe the device's connection and SIM operator, and convert
 * between bytes, hex text, MD5 digests and Base64. getNetworkName relies on isThirdGeneration to
 * split mobile connections into 2G and 3G. The other methods stand alone.
 */
package com.galretix.bear.xiao.offers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Offer Utils class
 * 
 */
public class OfferUtils {

	/**
	 * Function to get the network name to which Device is connected.
	 * 
	 * @param con
	 *            - Context of the calling activity
	 * @return Network Name - 3G, 2G, WIFI or 0
	 */
	protected static String getNetworkName(Context con) {
		// Stays "0" when there is no active network, when it is unavailable, or when its type is
		// neither Wi-Fi nor mobile.
		String au_strNetName = "0";
		try {
			ConnectivityManager au_objCMgr = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo aup_objNetInfo = au_objCMgr.getActiveNetworkInfo();
			if (aup_objNetInfo != null && aup_objNetInfo.isAvailable()) {
				int aup_iNetType = aup_objNetInfo.getType();
				if (aup_iNetType == ConnectivityManager.TYPE_WIFI) {
					au_strNetName = "WIFI";
				} else if (aup_iNetType == ConnectivityManager.TYPE_MOBILE) {
					au_strNetName = isThirdGeneration(con) ? "3G" : "2G";
				}
			}
		} catch (Exception es) {
			es.printStackTrace();
			// Any failure, such as a missing system service, also yields "0".
			au_strNetName = "0";
		}
		return au_strNetName;
	}

	public static String md5(String au_strString) {
		String aup_strMD5 = null;
		try {
			MessageDigest aup_objMD5 = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so non-ASCII input is hashed in that
			// encoding. A null input throws NullPointerException here, which is not caught.
			aup_objMD5.update(au_strString.getBytes());
			byte[] aup_bMessageDigest = aup_objMD5.digest();
			StringBuffer aup_objHexString = new StringBuffer("");
			for (int i = 0; i < aup_bMessageDigest.length; i++) {
				// Java bytes are signed; adding 256 maps negatives into 0..255, e.g. -1 becomes
				// 255 and prints as "ff".
				int aup_iByte = aup_bMessageDigest[i];
				if (aup_iByte < 0) {
					aup_iByte += 256;
				}
				// Pads single-digit values so each byte gives exactly two hex characters, e.g. 10
				// becomes "0a". The whole digest is then 32 lowercase characters.
				if (aup_iByte < 16) {
					aup_objHexString.append("0");
				}
				aup_objHexString.append(Integer.toHexString(aup_iByte));
			}
			aup_strMD5 = aup_objHexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Null only when the MD5 algorithm is unavailable.
		return aup_strMD5;
	}

	public static String bytesToHex(byte[] aup_bByteArray) {
		StringBuilder aup_objBuilder = new StringBuilder();
		// A null array yields an empty string instead of throwing.
		for (int i = 0; aup_bByteArray != null && i < aup_bByteArray.length; i++) {
			// Masking with 0xFF gives the unsigned value. Output is uppercased at the end, e.g.
			// {10, -1} becomes "0AFF".
			String  aup_strHexTmp = Integer.toHexString(0xFF & aup_bByteArray[i]);
			if (aup_strHexTmp.length() == 1){
				aup_objBuilder.append('0');
			}
			aup_objBuilder.append(aup_strHexTmp);
		}
		return aup_objBuilder.toString().toUpperCase();
	}
	
	public static byte[] hexToBytes(byte[] au_bHexString) {
        // Input is ASCII hex text with two characters per output byte, so an odd length is
        // rejected. A pair that is not hex makes parseInt throw NumberFormatException.
        if(au_bHexString.length % 2 != 0)
            throw new IllegalArgumentException();
        byte aup_bBuffer[] = new byte[au_bHexString.length / 2];
        for(int i = 0; i < au_bHexString.length; i += 2)
        {
            String aup_strObject = new String(au_bHexString, i, 2);
            // Each pair is parsed in base 16, then narrowed to a byte, e.g. "0A" gives 10 and "FF"
            // gives 255, which the cast turns into -1.
            aup_bBuffer[i / 2] = (byte)Integer.parseInt(aup_strObject, 16);
        }

        return aup_bBuffer;
    }
	

	/**
	 * Get SIM Card Operator Name
	 * 
	 * @return Operator name
	 */
	public static String getOperatorName(Context au_objContext) {
		String aup_strOperatorName = "";
		try {
			TelephonyManager telManager = (TelephonyManager) au_objContext.getSystemService(Context.TELEPHONY_SERVICE);
			aup_strOperatorName = telManager.getSimOperatorName();
			// When the SIM reports no name, the prefix of the subscriber ID picks one of the fixed
			// names. An unknown prefix leaves the value the SIM returned, which may be empty or
			// null.
			if (aup_strOperatorName == null || "".equals(aup_strOperatorName)) {
				// Reading the subscriber ID needs a telephony permission. If that permission is
				// missing, the SecurityException is caught below and the name stays as already
				// read.
				String aup_strSubscriberId = telManager.getSubscriberId();
				if (aup_strSubscriberId == null) {
					aup_strOperatorName = "";
				} else if (aup_strSubscriberId.startsWith("46000")) {
					aup_strOperatorName = "中国移动";
				} else if (aup_strSubscriberId.startsWith("46002")) {
					aup_strOperatorName = "中国移动";
				} else if (aup_strSubscriberId.startsWith("46001")) {
					aup_strOperatorName = "中国联通";
				} else if (aup_strSubscriberId.startsWith("46003")) {
					aup_strOperatorName = "中国电信";
				}
			}
		} catch (Exception aup_objException) {
			aup_objException.printStackTrace();
		}
		return aup_strOperatorName;
	}
	
	protected static String base64Decode(String encoded) {
		// Uses the default Base64 flags and builds the String in the platform default charset.
		// Malformed input makes Base64.decode throw IllegalArgumentException.
		return new String(Base64.decode(encoded, Base64.DEFAULT));
	}

	/**
	 * Check if the Network is of 3G or 2G
	 * 
	 * @param context
	 *            - Context of the calling Activity
	 * @return True if it is 3G or false
	 */
	private static boolean isThirdGeneration(Context context) {
		// Unknown, 1xRTT, CDMA, EDGE, GPRS and iDEN count as 2G. EVDO 0/A/B, HSDPA, HSUPA, HSPA,
		// HSPA+, UMTS and LTE count as 3G. Any type not listed falls to the default and also
		// counts as 2G.
		boolean is3G;
		switch (((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType()) {
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			is3G = false;
			break;
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			is3G = false;
			break;
		case TelephonyManager.NETWORK_TYPE_CDMA:
			is3G = false;
			break;
		case TelephonyManager.NETWORK_TYPE_EDGE:
			is3G = false;
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			is3G = true;
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			is3G = true;
			break;
		case TelephonyManager.NETWORK_TYPE_GPRS:
			is3G = false;
			break;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			is3G = true;
			break;
		case TelephonyManager.NETWORK_TYPE_HSPA:
			is3G = true;
			break;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			is3G = true;
			break;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			is3G = true;
			break;
		case TelephonyManager.NETWORK_TYPE_IDEN:
			is3G = false;
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
			is3G = true;
			break;
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			is3G = true;
			break;
		case TelephonyManager.NETWORK_TYPE_LTE:
			is3G = true;
			break;
		default:
			is3G = false;
			break;
		}
		return is3G;
	}

}
