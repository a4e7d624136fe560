/*
 * Holds two static lookup tables. Each is indexed by an enum constant's ordinal and holds a case
 * number, or 0 for constants not listed. Both are filled once, in the static initializer, when the
 * class is first used. The ApplianceField table numbers all five fields 1 to 5 in an order that
 * differs from the enum declaration.
 */
package si.melnerix.BluetoothCOM;

import common.instrument.model.InstrumentModel;

class SwitchMapHolder {

	/**
	 * Sized from values().length, so every ordinal has a slot. For example, CODE at ordinal 0
	 * holds 2, and APPLIANCE_ID at ordinal 1 holds 1.
	 */
	static final int[] $SwitchMap$si$melnerix$BluetoothCOM$ApplianceField = new int[ApplianceField.values().length];
	/**
	 * Final without an initializer, so it must be assigned exactly once in the static block. That
	 * assignment happens after the ApplianceField entries are set.
	 */
	static final int[] $SwitchMap$common$instrument$model$InstrumentModel;

	static {
	    // A NoSuchFieldError from a missing enum constant is caught, so the remaining entries
	    // still get filled.
	    try {
	    	$SwitchMap$si$melnerix$BluetoothCOM$ApplianceField[ApplianceField.APPLIANCE_ID.ordinal()] = 1;
	    } catch (NoSuchFieldError e1) { }
	    try {
	    	$SwitchMap$si$melnerix$BluetoothCOM$ApplianceField[ApplianceField.CODE.ordinal()] = 2;
	    } catch (NoSuchFieldError e2) { }
	    try {
	    	$SwitchMap$si$melnerix$BluetoothCOM$ApplianceField[ApplianceField.APPLIANCE_NAME.ordinal()] = 3;
	    } catch (NoSuchFieldError e3) { }
	    try {
	    	$SwitchMap$si$melnerix$BluetoothCOM$ApplianceField[ApplianceField.APPLIANCE_PERIOD.ordinal()] = 4;
	    } catch (NoSuchFieldError e4) { }
	    try {
	    	$SwitchMap$si$melnerix$BluetoothCOM$ApplianceField[ApplianceField.APPLIANCE_LOCATION.ordinal()] = 5;
	    } catch (NoSuchFieldError e5) { }
	    // Lists eleven InstrumentModel constants numbered 1 to 11. GAMAPAT is 3 here but 1 in
	    // ModelSwitchMap, so the numbers only mean something to code that reads this table.
	    $SwitchMap$common$instrument$model$InstrumentModel = new int[InstrumentModel.values().length];
	    try {
	    	$SwitchMap$common$instrument$model$InstrumentModel[InstrumentModel.COMBO.ordinal()] = 1;
	    } catch (NoSuchFieldError e6) { }
	    try {
	    	$SwitchMap$common$instrument$model$InstrumentModel[InstrumentModel.DELTAGT.ordinal()] = 2;
	    } catch (NoSuchFieldError e7) { }
	    try {
	    	$SwitchMap$common$instrument$model$InstrumentModel[InstrumentModel.GAMAPAT.ordinal()] = 3;
	    } catch (NoSuchFieldError e8) { }
	    try {
	    	$SwitchMap$common$instrument$model$InstrumentModel[InstrumentModel.EUROTESTPV.ordinal()] = 4;
	    } catch (NoSuchFieldError e9) { }
	    try {
	    	$SwitchMap$common$instrument$model$InstrumentModel[InstrumentModel.EUROTESTPV_LITE.ordinal()] = 5;
	    } catch (NoSuchFieldError e10) { }
	    try {
	    	$SwitchMap$common$instrument$model$InstrumentModel[InstrumentModel.EUROTESTAT.ordinal()] = 6;
	    } catch (NoSuchFieldError e11) { }
	    try {
	    	$SwitchMap$common$instrument$model$InstrumentModel[InstrumentModel.SIGMAPAT.ordinal()] = 7;
	    } catch (NoSuchFieldError e12) { }
	    try {
	    	$SwitchMap$common$instrument$model$InstrumentModel[InstrumentModel.BLANK_SCREEN.ordinal()] = 8;
	    } catch (NoSuchFieldError e13) { }
	    try {
	    	$SwitchMap$common$instrument$model$InstrumentModel[InstrumentModel.UNDEFINED.ordinal()] = 9;
	    } catch (NoSuchFieldError e14) { }
	    try {
	    	$SwitchMap$common$instrument$model$InstrumentModel[InstrumentModel.SER_RESPONSE.ordinal()] = 10;
	    } catch (NoSuchFieldError e15) { }
	    try {
	    	$SwitchMap$common$instrument$model$InstrumentModel[InstrumentModel.MEMORY_CHECK_GOING_ON.ordinal()] = 11;
	    } catch (NoSuchFieldError e16) { }
	}
}
