/*
 * Holds the answers for one piece of equipment, scores them as High or Low risk, and asks
 * IntervalSchedule.find for its schedule. training, protection, usage and parameters are static,
 * so every construction overwrites the values that riskLevel reads for all instances.
 */
package app.inspection.schedule;

public class RiskAssessment {
    String location;
    static String training;
    String equipmentType;
    static String protection;
    String equipmentClass;
    static String usage;
    static String parameters;

    public RiskAssessment(String location, String training, String equipmentType, String protection, String equipmentClass, String usage, String parameters) {
        this.location = location;
        this.training = training;
        this.equipmentType = equipmentType;
        this.protection = protection;
        this.equipmentClass = equipmentClass;
        this.usage = usage;
        this.parameters = parameters;
    }

    static String riskLevel(){
        // Each exact, case-sensitive match adds one, and any score above zero gives High. Low
        // results only when none of the four strings equals its listed value.
        int score=0;
        if(RiskAssessment.training.equals("Untrained"))
            score+=1;
        if(RiskAssessment.protection.equals("Unprotected"))
            score+=1;
        if(RiskAssessment.usage.equals("Frequent"))
            score+=1;
        if(RiskAssessment.parameters.equals("Close to parameters"))
            score+=1;
        if(score>0)
            return "High";
        else
            return "Low";
    }
    public TestSchedule getSchedule(){
        return IntervalSchedule.find(this.location+this.equipmentType+this.equipmentClass);
    }

}
