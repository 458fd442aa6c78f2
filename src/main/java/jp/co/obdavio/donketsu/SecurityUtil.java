package jp.co.obdavio.donketsu;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class SecurityUtil {

	//SECTION 1: Security

	public static boolean isEnabled(){

		boolean securityEnabled = true;

		return securityEnabled;
	}

	//SECTION 2: DeviceStoreHandler

	// Returns the SIM serial number, or the Android ID when there is none

	public static String getDeviceSerial(Context context){

		String serial = null;

		// return the very unique number from the sim card

		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		serial = telephonyManager.getSimSerialNumber();

		// if any of the above fails then try returning secure android id
		if(serial == null){
			serial = Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
			 // if all of the above fails just return a null
                if(serial == null) {
                    return null;
                }
		}

		return serial;

	}

	public static String toHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for ( int i = 0; i < bytes.length; ++i ) {
			if ( (bytes[i] & 0xff) < 0x10 )	sb.append("0");
			sb.append(Integer.toHexString(bytes[i] & 0xFF));
		}
		return sb.toString();

	}

}
