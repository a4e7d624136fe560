/*
 * Builds a one-line, pipe-delimited summary of the device model, brand, maker and OS from the
 * platform build constants.
 */
package si.melnerix.utils;

public class DeviceInfo {

	final static String model  		= android.os.Build.MODEL;
	final static String brand 		= android.os.Build.BRAND;
	final static String manufacturer= android.os.Build.MANUFACTURER;
	final static String osCodename  = android.os.Build.VERSION.CODENAME;
	
	public static String getDeviceInfo(){
		StringBuilder deviceInfo = new StringBuilder();
		deviceInfo.append("MODEL:"+model+"|");
		deviceInfo.append("BRAND:"+brand+"|");
		deviceInfo.append("MANUFACTURER:"+manufacturer+"|");
		deviceInfo.append("OS:"+osCodename+"|");
		// Every field ends with "|", so the result also ends with one, for example ...|OS_INT:30|.
		deviceInfo.append("OS_INT:"+android.os.Build.VERSION.SDK_INT+"|");
		return deviceInfo.toString();
	}
	
	
}
