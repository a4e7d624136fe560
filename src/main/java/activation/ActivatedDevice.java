/*
 * Plain record for one saved device row as the list shows it; the constructor keeps only the id,
 * model and serial number and ignores its other arguments.
 */
package activation;

import java.nio.charset.Charset;
import java.util.Calendar;

/*
 *structure storing information about an activated device
 */

public class ActivatedDevice {
	public long id;
	public String model;
	public String serialNumber;
	public ActivatedDevice(long id, String model, String instrumentCode, String serialNumber, String deviceCode, Charset encoding, Calendar addedDate) {
	    this.id = id;
	    this.model = model;
		this.serialNumber = serialNumber;
	}
}
