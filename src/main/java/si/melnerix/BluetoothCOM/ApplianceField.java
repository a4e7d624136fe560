/*
 * Names the five appliance fields, whose ordinals SwitchMapHolder maps to case numbers.
 */
package si.melnerix.BluetoothCOM;

public enum ApplianceField {
	
	CODE, APPLIANCE_ID, APPLIANCE_NAME, APPLIANCE_PERIOD, APPLIANCE_LOCATION;
}
