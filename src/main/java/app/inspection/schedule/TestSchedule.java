package app.inspection.schedule;

public class TestSchedule {

    /**
     * These "N/A" defaults remain only when the risk-level-only constructor is used.
     */
    String functionalInterval = "N/A";
    String insulationInterval = "N/A";
    String visualInterval = "N/A";
    String riskLevel;

    public TestSchedule(String riskLevel) {
        this.riskLevel = riskLevel;
    }

    public String getFunctionalInterval() {
        return functionalInterval;
    }


    public String getInsulationInterval() {
        return insulationInterval;
    }

    public String getRiskLevel() {
        return riskLevel;
    }



    public String getVisualInterval() {
        return visualInterval;
    }

    /**
     * Argument order is functional, insulation, visual, then risk level.
     */
    public TestSchedule(String functionalInterval, String insulationInterval, String visualInterval, String riskLevel) {
        this.functionalInterval = functionalInterval;
        this.insulationInterval = insulationInterval;
        this.visualInterval = visualInterval;
        this.riskLevel = riskLevel;
    }
}
