/*
 * Runs InstrumentDetector.detect over identification replies already split into fields and checks
 * the model and charset of each Detection.
 */
package instrument.detect.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import common.instrument.model.InstrumentModel;
import instrument.protocol.model.InstrumentCharsets;

/** The model table: which identification reply names which model. */
public class InstrumentDetectorTest {

	@Test
	public void repliesNameTheirModel() {
		// SWH replies are judged by the model field alone, so the unknown model stays UNDEFINED
		// whatever its serial holds; older replies are judged by the text of their lines, in
		// either position, and a lone lower-case line or an empty reply names no model.
		Object[][] table = {
				// SWH frame as InstrumentMessageHandler splits it: header pieces, model, serial, more fields
				{new String[] {"SWH00", "25", "MI 3311", "17020002", "1.0"}, InstrumentModel.GAMAPAT},
				{new String[] {"SWH00", "25", "MI 3309", "16020001", "1.0"}, InstrumentModel.DELTAGT},
				{new String[] {"SWH00", "25", "SIGMAPAT", "18020003", "1.0"}, InstrumentModel.SIGMAPAT},
				{new String[] {"SWH00", "25", "EUROTESTPV_LITE", "1", ""}, InstrumentModel.EUROTESTPV_LITE},
				{new String[] {"SWH00", "25", "EUROTESTPV", "1", ""}, InstrumentModel.EUROTESTPV},
				// an unknown model whose serial holds the digits 3101
				{new String[] {"SWH00", "25", "MI 2094", "31010001", ""}, InstrumentModel.UNDEFINED},
				// older instruments: lines of the reply
				{new String[] {"MI 3101 EurotestAT", "12345"}, InstrumentModel.EUROTESTAT},
				{new String[] {"COMBO ", "SER"}, InstrumentModel.COMBO},
				{new String[] {"", "MI 3309 DeltaGT"}, InstrumentModel.DELTAGT},
				{new String[] {"combo"}, InstrumentModel.UNDEFINED},
				{new String[] {}, InstrumentModel.UNDEFINED},
		};
		// Both constructor arguments are null, since detect on a split reply needs neither.
		InstrumentDetector detector = new InstrumentDetector(null, null);
		for (Object[] row : table) {
			InstrumentDetector.Detection detection = detector.detect((String[]) row[0]);
			assertEquals(String.join("|", (String[]) row[0]), row[1], detection.model);
			// Every reply here leaves the charset at the default.
			assertEquals(InstrumentCharsets.DEFAULT_CHARSET, detection.charset);
		}
	}
}
