/*
 * Feeds seven answers to RiskAssessment and reads back the TestSchedule it picks, comparing
 * combined, visual and user-check intervals and the risk level as one pipe-joined string; it runs
 * as plain JUnit with no Android runtime.
 */
package app.inspection.schedule;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The seven risk answers pick a row of IntervalSchedule: combined, formal visual and user-check intervals and the risk. */
public class RiskAssessmentTest {

	@Test
	public void answersGiveTheirIntervalsAndRisk() {
		// The four rows after the second change one answer each from it: untrained, unprotected,
		// frequent use or close to parameters each halves 24|12 to 12|6 and raises the risk to
		// High. The last row is written in lower case and must still give 24|12|3 Months|Low.
		String[][] table = {
				// location, training, equipment type, protection, class, usage, parameters -> combined|visual|user|risk
				{"Hotels", "Trained", "Portable", "Protected", "Class I", "Infrequent", "Within parameters", "24|12|weekly|Low"},
				{"Offices & Shops", "Trained", "Hand held", "Protected", "Class I", "Infrequent", "Within parameters", "24|12|before use|Low"},
				{"Offices & Shops", "Untrained", "Hand held", "Protected", "Class I", "Infrequent", "Within parameters", "12|6|before use|High"},
				{"Offices & Shops", "Trained", "Hand held", "Unprotected", "Class I", "Infrequent", "Within parameters", "12|6|before use|High"},
				{"Offices & Shops", "Trained", "Hand held", "Protected", "Class I", "Frequent", "Within parameters", "12|6|before use|High"},
				{"Offices & Shops", "Trained", "Hand held", "Protected", "Class I", "Infrequent", "Close to parameters", "12|6|before use|High"},
				{"Equipment used by the public", "Trained", "Stationary", "Protected", "Class II", "Infrequent", "Within parameters", "24|12|weekly|Low"},
				{"Construction Sites 110v equipment", "Trained", "IT & Office Equipment", "Protected", "Class I", "Infrequent",
						"Within parameters", "Not Applicable|Not Applicable|Not Applicable|Low"},
				{"Schools", "Trained", "Fixed", "Protected", "Class II", "Infrequent", "Within parameters", "48|12|weekly|Low"},
				{"Schools", "Untrained", "Fixed", "Protected", "Class II", "Infrequent", "Within parameters", "N/A|N/A|N/A|High"},
				{"industrial including commercial kitchens", "Trained", "fixed", "Protected", "class i", "Infrequent",
						"Within parameters", "24|12|3 Months|Low"},
		};
		for (String[] a : table) {
			TestSchedule s = new RiskAssessment(a[0], a[1], a[2], a[3], a[4], a[5], a[6]).getSchedule();
			// The joined answers form the failure message, naming the row that failed.
			assertEquals(String.join(",", a), a[7], s.getInspectionTestingInterval() + "|" + s.getVisualInspectionInterval() + "|"
					+ s.getUserCheckInterval() + "|" + s.getRiskLevel());
		}
	}
}
