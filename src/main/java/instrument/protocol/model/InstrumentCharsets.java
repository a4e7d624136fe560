/*
 * Central charset constant shared by the encoder and the detector.
 */
package instrument.protocol.model;

import java.nio.charset.Charset;

public class InstrumentCharsets {

	/**
	 * Cp1252 (windows-1252), the charset the instruments talk in; the same as MainActivity.defaultCharset.
	 */
	public static final Charset DEFAULT_CHARSET = Charset.forName("Cp1252");
}
