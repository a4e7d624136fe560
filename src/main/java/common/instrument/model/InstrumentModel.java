/*
 * Maps each screen to a fixed integer code and back. getCode gives the number stored in fragment
 * arguments, and fromCode scans values() to turn that number back into the constant.
 */
package common.instrument.model;

/**
 * Screens the app can show: the instruments it recognises, plus the blank connection screen and
 * the states detection can end in. Declaration order sets the ordinals the switch maps read.
 * KeypadFragment keeps a model in its arguments as the code and reads it back with fromCode.
 */
public enum InstrumentModel {
	COMBO(1),
	DELTAGT(2),
	GAMAPAT(3),
	EUROTESTPV(4),
	EUROTESTPV_LITE(5),
	EUROTESTAT(6),
	SIGMAPAT(7),
	BLANK_SCREEN(8),
	UNDEFINED(9),
	SER_RESPONSE(10),
	MEMORY_CHECK_GOING_ON(11);

	private final int code;

	private InstrumentModel(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	/**
	 * A code no model has, such as the 0 read for a missing argument, gives UNDEFINED.
	 */
	public static InstrumentModel fromCode(int code) {
		// Linear scan of the eleven constants; the codes are unique, so at most one matches.
		for (InstrumentModel model : InstrumentModel.values()) {
			if (model.getCode() == code) {
				return model;
			}
		}
		return UNDEFINED;
	}
}
