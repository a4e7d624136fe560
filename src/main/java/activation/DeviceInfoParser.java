/*
 * Pulls the model name and serial number out of an instrument's identification reply. Each getter
 * splits the whole reply again through getFields. getFields picks the SWH layout or the line
 * layout, and the getter then takes the first or second field by position.
 */
package activation;

import java.util.ArrayList;

/**
 * Reads the instrument's identification reply (the answer to "\rMWH", kept by
 * ApplicationPATLink.setStatus). An SWH frame has 7 header characters, then fields each ended by
 * NUL: model name, serial number, and more. Older instruments answer lines ended by "\r", model
 * name first, serial number second.
 */
public class DeviceInfoParser {

	private static ArrayList<String> getFields(String reply) {
		ArrayList<String> fields = new ArrayList<String>();
		// The "SWH" marker may sit anywhere in the reply; the length check keeps substring(7) from
		// throwing on a short reply.
		if (reply.contains("SWH") && reply.length() >= 7) {
			// Fields keep their places, so an empty model does not move the serial up.
			for (String part : reply.substring(7).split(new String(new char[]{0}))) {
				fields.add(part.trim());
			}
		} else {
			// Empty lines (as from the leading "\r" of the request) are skipped.
			for (String part : reply.split("\r")) {
				String field = part.trim();
				if (field.length() > 0)
					fields.add(field);
			}
		}
		return fields;
	}

	/**
	 * The model name, e.g. "MI 3309"; "" when the reply has none.
	 */
	public static String getModel(String reply) {
		ArrayList<String> fields = getFields(reply);
		if (fields.size() < 1)
			return "";
		return fields.get(0);
	}

	/**
	 * The serial number; "" when the reply has none, which no activated device matches.
	 */
	public static String getSerial(String reply) {
		ArrayList<String> fields = getFields(reply);
		if (fields.size() < 2)
			return "";
		return fields.get(1);
	}
}
