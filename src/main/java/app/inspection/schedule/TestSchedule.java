/*
 * Carries the three interval strings and the risk level that IntervalSchedule.find produces, and
 * exposes them through getters.
 */
package app.inspection.schedule;

public class TestSchedule {

    /**
     * These "N/A" defaults remain when the one-argument constructor runs, which is find's no-match
     * path; the four-argument constructor overwrites all three.
     */
    String inspectionTestingInterval = "N/A";
    String visualInspectionInterval = "N/A";
    String userCheckInterval = "N/A";
    String riskLevel;

    public TestSchedule(String riskLevel) {
        this.riskLevel = riskLevel;
    }

    public String getInspectionTestingInterval() {
        return inspectionTestingInterval;
    }


    public String getVisualInspectionInterval() {
        return visualInspectionInterval;
    }

    public String getRiskLevel() {
        return riskLevel;
    }



    public String getUserCheckInterval() {
        return userCheckInterval;
    }

    /**
     * Argument order is inspection and testing, visual inspection, user checks, then risk level.
     */
    public TestSchedule(String inspectionTestingInterval, String visualInspectionInterval, String userCheckInterval, String riskLevel) {
        this.inspectionTestingInterval = inspectionTestingInterval;
        this.visualInspectionInterval = visualInspectionInterval;
        this.userCheckInterval = userCheckInterval;
        this.riskLevel = riskLevel;
    }
}
