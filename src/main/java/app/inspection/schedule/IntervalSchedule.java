/*
 * Holds a fixed table of inspection intervals keyed by a description string, and picks one row for
 * a piece of equipment. Each constant's description joins a location, equipment type, equipment
 * class and risk level with no separators. find rebuilds that key by appending
 * RiskAssessment.riskLevel() to the caller's text, then reorders the matching row's three interval
 * strings into a TestSchedule. When nothing matches, it returns a TestSchedule that carries only
 * the risk level. Because riskLevel calls equals on static fields that RiskAssessment's
 * constructor sets, a RiskAssessment must be constructed before find is called, or a
 * NullPointerException results.
 */
package app.inspection.schedule;

/**
 * Rows are grouped by location prefix, and within each group by equipment type, then class, then
 * risk. find scans them in this declaration order and returns the first case-insensitive match, so
 * a repeated description would shadow the later row.
 */
public enum IntervalSchedule {
    /**
     * The arguments after the description go, in order, to userCheckInterval,
     * visualInspectionInterval and inspectionTestingInterval. Here that gives a user check of
     * "weekly", a visual inspection of "1" and an inspection and testing value of "3". Values are
     * free text, either words or digit strings, and neither this enum nor TestSchedule parses
     * them.
     */
    C01("Construction Sites 110v equipmentHand heldClass IHigh", "weekly", "1", "3"),
    C02("Construction Sites 110v equipmentHand heldClass IIHigh", "weekly", "1", "3"),
    C03("Construction Sites 110v equipmentHand heldClass ILow", "weekly", "1", "3"),
    C04("Construction Sites 110v equipmentHand heldClass IILow", "weekly", "1", "3"),
    C05("Construction Sites 110v equipmentIT & Office EquipmentClass IHigh", "none", "1", "3"),
    C06("Construction Sites 110v equipmentIT & Office EquipmentClass IIHigh", "none", "1", "3"),
    /**
     * Rows holding "Not Applicable" in all three slots match like any other row and pass that text
     * to TestSchedule. This differs from the "N/A" defaults returned when no row matches at all.
     */
    C07("Construction Sites 110v equipmentIT & Office EquipmentClass ILow", "Not Applicable", "Not Applicable", "Not Applicable"),
    C08("Construction Sites 110v equipmentIT & Office EquipmentClass IILow", "Not Applicable", "Not Applicable", "Not Applicable"),
    C09("Construction Sites 110v equipmentMovableClass IHigh", "weekly", "1", "3"),
    C10("Construction Sites 110v equipmentMovableClass IIHigh", "weekly", "1", "3"),
    C11("Construction Sites 110v equipmentMovableClass ILow", "weekly", "1", "3"),
    C12("Construction Sites 110v equipmentMovableClass IILow", "weekly", "1", "3"),
    C13("Construction Sites 110v equipmentPortableClass IHigh", "weekly", "1", "3"),
    C14("Construction Sites 110v equipmentPortableClass IIHigh", "weekly", "1", "3"),
    C15("Construction Sites 110v equipmentPortableClass ILow", "weekly", "1", "3"),
    C16("Construction Sites 110v equipmentPortableClass IILow", "weekly", "1", "3"),
    C17("Construction Sites 110v equipmentStationaryClass IHigh", "none", "1", "3"),
    C18("Construction Sites 110v equipmentStationaryClass IIHigh", "none", "1", "3"),
    C19("Construction Sites 110v equipmentStationaryClass ILow", "none", "1", "3"),
    C20("Construction Sites 110v equipmentStationaryClass IILow", "none", "1", "3"),
    /**
     * Fixed equipment appears only with Low risk in every group that has it, and Construction
     * Sites has no Fixed rows. A Fixed lookup whose risk level comes out High therefore finds no
     * row and falls back to "N/A".
     */
    E01("Equipment used by the publicFixedClass ILow", "weekly", "12", "36"),
    E02("Equipment used by the publicFixedClass IILow", "weekly", "12", "36"),
    /**
     * Here the user-check slot holds "See notes" and the visual slot holds "weekly". A word can
     * sit in any of the three positions, so no slot is guaranteed to be numeric.
     */
    E03("Equipment used by the publicHand heldClass IHigh", "See notes", "weekly", "6"),
    E04("Equipment used by the publicHand heldClass IIHigh", "See notes", "1", "12"),
    E05("Equipment used by the publicHand heldClass ILow", "before use", "weekly", "6"),
    E06("Equipment used by the publicHand heldClass IILow", "before use", "6", "12"),
    E07("Equipment used by the publicIT & Office EquipmentClass IHigh", "See notes", "1", "12"),
    E08("Equipment used by the publicIT & Office EquipmentClass IIHigh", "See notes", "3", "12"),
    E09("Equipment used by the publicIT & Office EquipmentClass ILow", "weekly", "1", "12"),
    E10("Equipment used by the publicIT & Office EquipmentClass IILow", "weekly", "12", "24"),
    E11("Equipment used by the publicMovableClass IHigh", "See notes", "weekly", "6"),
    E12("Equipment used by the publicMovableClass IIHigh", "See notes", "1", "12"),
    E13("Equipment used by the publicMovableClass ILow", "weekly", "weekly", "6"),
    E14("Equipment used by the publicMovableClass IILow", "weekly", "6", "12"),
    E15("Equipment used by the publicPortableClass IHigh", "See notes", "weekly", "6"),
    E16("Equipment used by the publicPortableClass IIHigh", "See notes", "1", "12"),
    E17("Equipment used by the publicPortableClass ILow", "before use", "weekly", "6"),
    E18("Equipment used by the publicPortableClass IILow", "before use", "6", "12"),
    E19("Equipment used by the publicStationaryClass IHigh", "See notes", "1", "12"),
    E20("Equipment used by the publicStationaryClass IIHigh", "See notes", "3", "12"),
    E21("Equipment used by the publicStationaryClass ILow", "weekly", "1", "12"),
    E22("Equipment used by the publicStationaryClass IILow", "weekly", "12", "24"),
    H01("HotelsFixedClass ILow", "weekly", "24", "48"),
    /**
     * A "0" is stored as the string "0" and passed through unchanged; nothing in this enum or
     * TestSchedule treats it specially.
     */
    H02("HotelsFixedClass IILow", "weekly", "24", "0"),
    H03("HotelsHand heldClass IHigh", "before use", "6", "12"),
    H04("HotelsHand heldClass IIHigh", "before use", "6", "0"),
    H05("HotelsHand heldClass ILow", "before use", "12", "24"),
    H06("HotelsHand heldClass IILow", "before use", "12", "0"),
    H07("HotelsIT & Office EquipmentClass IHigh", "none", "24", "48"),
    H08("HotelsIT & Office EquipmentClass IIHigh", "none", "24", "0"),
    H09("HotelsIT & Office EquipmentClass ILow", "none", "24", "60"),
    H10("HotelsIT & Office EquipmentClass IILow", "none", "24", "0"),
    H11("HotelsMovableClass IHigh", "weekly", "12", "24"),
    H12("HotelsMovableClass IIHigh", "weekly", "24", "0"),
    H13("HotelsMovableClass ILow", "weekly", "12", "24"),
    H14("HotelsMovableClass IILow", "weekly", "24", "0"),
    H15("HotelsPortableClass IHigh", "weekly", "12", "24"),
    H16("HotelsPortableClass IIHigh", "weekly", "24", "0"),
    H17("HotelsPortableClass ILow", "weekly", "12", "24"),
    H18("HotelsPortableClass IILow", "weekly", "24", "0"),
    H19("HotelsStationaryClass IHigh", "none", "24", "48"),
    H20("HotelsStationaryClass IIHigh", "none", "24", "0"),
    H21("HotelsStationaryClass ILow", "none", "24", "60"),
    H22("HotelsStationaryClass IILow", "none", "24", "0"),
    /**
     * User-check values in this group are "3 Months" for Fixed, and "before use" or "weekly" for
     * the rest; they reach TestSchedule verbatim.
     */
    I01("Industrial including commercial kitchensFixedClass ILow", "3 Months", "12", "24"),
    I02("Industrial including commercial kitchensFixedClass IILow", "3 Months", "12", "48"),
    I03("Industrial including commercial kitchensHand heldClass IHigh", "before use", "1", "6"),
    I04("Industrial including commercial kitchensHand heldClass IIHigh", "before use", "3", "6"),
    I05("Industrial including commercial kitchensHand heldClass ILow", "before use", "6", "12"),
    I06("Industrial including commercial kitchensHand heldClass IILow", "before use", "6", "12"),
    I07("Industrial including commercial kitchensIT & Office EquipmentClass IHigh", "weekly", "0", "12"),
    I08("Industrial including commercial kitchensIT & Office EquipmentClass IIHigh", "weekly", "0", "12"),
    I09("Industrial including commercial kitchensIT & Office EquipmentClass ILow", "weekly", "0", "24"),
    I10("Industrial including commercial kitchensIT & Office EquipmentClass IILow", "weekly", "0", "24"),
    I11("Industrial including commercial kitchensMovableClass IHigh", "before use", "1", "12"),
    I12("Industrial including commercial kitchensMovableClass IIHigh", "before use", "3", "12"),
    I13("Industrial including commercial kitchensMovableClass ILow", "before use", "6", "12"),
    I14("Industrial including commercial kitchensMovableClass IILow", "before use", "6", "12"),
    I15("Industrial including commercial kitchensPortableClass IHigh", "before use", "1", "6"),
    I16("Industrial including commercial kitchensPortableClass IIHigh", "before use", "3", "6"),
    I17("Industrial including commercial kitchensPortableClass ILow", "before use", "6", "12"),
    I18("Industrial including commercial kitchensPortableClass IILow", "before use", "6", "12"),
    I19("Industrial including commercial kitchensStationaryClass IHigh", "weekly", "0", "12"),
    I20("Industrial including commercial kitchensStationaryClass IIHigh", "weekly", "0", "12"),
    I21("Industrial including commercial kitchensStationaryClass ILow", "weekly", "0", "24"),
    I22("Industrial including commercial kitchensStationaryClass IILow", "weekly", "0", "24"),
    O01("Offices & ShopsFixedClass ILow", "3 Months", "24", "48"),
    O02("Offices & ShopsFixedClass IILow", "3 Months", "24", "0"),
    O03("Offices & ShopsHand heldClass IHigh", "before use", "6", "12"),
    O04("Offices & ShopsHand heldClass IIHigh", "before use", "6", "0"),
    O05("Offices & ShopsHand heldClass ILow", "before use", "12", "24"),
    O06("Offices & ShopsHand heldClass IILow", "before use", "12", "0"),
    O07("Offices & ShopsIT & Office EquipmentClass IHigh", "none", "24", "48"),
    O08("Offices & ShopsIT & Office EquipmentClass IIHigh", "none", "24", "0"),
    O09("Offices & ShopsIT & Office EquipmentClass ILow", "none", "24", "60"),
    O10("Offices & ShopsIT & Office EquipmentClass IILow", "none", "24", "0"),
    O11("Offices & ShopsMovableClass IHigh", "weekly", "12", "24"),
    O12("Offices & ShopsMovableClass IIHigh", "weekly", "24", "0"),
    O13("Offices & ShopsMovableClass ILow", "weekly", "12", "24"),
    O14("Offices & ShopsMovableClass IILow", "weekly", "24", "0"),
    O15("Offices & ShopsPortableClass IHigh", "weekly", "12", "24"),
    O16("Offices & ShopsPortableClass IIHigh", "weekly", "24", "0"),
    O17("Offices & ShopsPortableClass ILow", "weekly", "12", "24"),
    O18("Offices & ShopsPortableClass IILow", "weekly", "24", "0"),
    O19("Offices & ShopsStationaryClass IHigh", "none", "24", "48"),
    O20("Offices & ShopsStationaryClass IIHigh", "none", "24", "0"),
    O21("Offices & ShopsStationaryClass ILow", "none", "24", "60"),
    O22("Offices & ShopsStationaryClass IILow", "none", "24", "0"),
    S01("SchoolsFixedClass ILow", "weekly", "12", "36"),
    S02("SchoolsFixedClass IILow", "weekly", "12", "48"),
    S03("SchoolsHand heldClass IHigh", "before use", "4", "12"),
    S04("SchoolsHand heldClass IIHigh", "before use", "4", "48"),
    S05("SchoolsHand heldClass ILow", "before use", "6", "12"),
    S06("SchoolsHand heldClass IILow", "before use", "12", "48"),
    S07("SchoolsIT & Office EquipmentClass IHigh", "weekly", "0", "12"),
    S08("SchoolsIT & Office EquipmentClass IIHigh", "weekly", "12", "48"),
    S09("SchoolsIT & Office EquipmentClass ILow", "weekly", "0", "12"),
    S10("SchoolsIT & Office EquipmentClass IILow", "weekly", "12", "48"),
    S11("SchoolsMovableClass IHigh", "weekly", "4", "12"),
    S12("SchoolsMovableClass IIHigh", "weekly", "4", "48"),
    S13("SchoolsMovableClass ILow", "weekly", "6", "12"),
    S14("SchoolsMovableClass IILow", "weekly", "12", "48"),
    S15("SchoolsPortableClass IHigh", "weekly", "4", "12"),
    S16("SchoolsPortableClass IIHigh", "weekly", "4", "48"),
    S17("SchoolsPortableClass ILow", "weekly", "6", "12"),
    S18("SchoolsPortableClass IILow", "weekly", "12", "48"),
    S19("SchoolsStationaryClass IHigh", "weekly", "0", "12"),
    S20("SchoolsStationaryClass IIHigh", "weekly", "12", "48"),
    S21("SchoolsStationaryClass ILow", "weekly", "0", "12"),
    S22("SchoolsStationaryClass IILow", "weekly", "12", "48");

    /**
     * This is the key that find compares. Its spacing and wording must equal the location,
     * equipment type and class that RiskAssessment.getSchedule concatenates, followed by "High" or
     * "Low".
     */
    String description;
    String userCheckInterval;
    String inspectionTestingInterval;
    String visualInspectionInterval;

    /**
     * Each row lists the description, the user-check interval, then two further intervals in the
     * order of the parameter names.
     */
    private IntervalSchedule(String description, String userCheckInterval, String visualInspectionInterval, String inspectionTestingInterval) {
        this.description = description;
        this.userCheckInterval = userCheckInterval;
        // The third constructor argument fills the visual field, although the field list declares
        // the inspection-testing field first. For H01 this yields a visual value of "24" and an
        // inspection and testing value of "48".
        this.visualInspectionInterval = visualInspectionInterval;
        this.inspectionTestingInterval = inspectionTestingInterval;
    }

    /**
     * Walks every constant, calling riskLevel() once per constant, and compares each description
     * with the search text plus the risk suffix. Example: "HotelsFixedClass I" with risk "Low"
     * forms "HotelsFixedClass ILow" and matches H01. That yields inspection and testing "48",
     * visual "24", user check "weekly" and risk "Low". A null searchDescription is concatenated as
     * the text "null", so it fails to match rather than throwing.
     */
    public static TestSchedule find(String searchDescription) {
        for (IntervalSchedule schedule : IntervalSchedule.values()) {
            // equalsIgnoreCase ignores case but not spacing, so "Hotels Fixed Class I" would not
            // match. "Class I" and "Class II" stay distinct after joining because the risk suffix
            // starts with H or L, not I.
            if (schedule.description.equalsIgnoreCase(searchDescription+RiskAssessment.riskLevel())) {
                // The risk level is read a second time here and agrees with the comparison unless
                // the static fields change in between. TestSchedule takes inspection and testing,
                // visual inspection, user checks, which differs from the row order above.
                return new TestSchedule(schedule.inspectionTestingInterval, schedule.visualInspectionInterval, schedule.userCheckInterval, RiskAssessment.riskLevel());
            }
        }
        // Reached when no description matches, for example an unknown location or type, or a
        // High-risk Fixed lookup. The result keeps "N/A" for all three intervals and carries only
        // a freshly computed risk level.
        return new TestSchedule(RiskAssessment.riskLevel());
    }
}
