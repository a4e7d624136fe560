/*
 * A static table indexed by InstrumentModel ordinal: GAMAPAT holds 1, SIGMAPAT holds 2, and every
 * other model holds 0.
 */
package si.melnerix.BluetoothCOM;

import common.instrument.model.InstrumentModel;

class ModelSwitchMap {
	static final int[] $SwitchMap$common$instrument$model$InstrumentModel = new int[InstrumentModel.values().length];

	static {
	    // Catching NoSuchFieldError lets initialization continue if a constant is absent at run
	    // time.
	    try {
	   	 	$SwitchMap$common$instrument$model$InstrumentModel[InstrumentModel.GAMAPAT.ordinal()] = 1;
	    } catch (NoSuchFieldError e1) { }
	    try {
	   	 	$SwitchMap$common$instrument$model$InstrumentModel[InstrumentModel.SIGMAPAT.ordinal()] = 2;
	    } catch (NoSuchFieldError e2) { }
	 }
}
