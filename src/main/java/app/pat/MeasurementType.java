/*
 * Maps the numeric type code in field 1 of a QR record line to a measurement kind;
 * BarcodeParser.processRecord parses that field and switches on the result to choose a result
 * class.
 */
package app.pat;

enum MeasurementType {
    Voltage(1),
    RCD(4),
    Insulation(5),
    ClampCurrent(8),
    SubstituteLeakage(9),
    EarthBond(10),
    Polarity(11),
    Visual(12),
    Functional(13),
    DifLeak(15),
    TouchLeak(16),
    LoadPwr(17),
    /**
     * These codes are written in hex, but records carry decimal text, so 0x33 must appear as "51".
     */
    sigmaVisual(0x33),
    sigmaEarthBond(0x34),
    sigmaInsulation(0x35),
    sigmaSubLeakage(0x36),
    sigma_LEAKAGE( 0x38),
    sigma_TOUCHLEAK( 0x39),
    sigma_POLARITY( 0x3a),
    sigma_POWER( 0x3b),
    sigma_CLAMP_CURRENT( 0x3c),
    sigma_EARTH_BOND1( 0x3d),
    sigma_RCD( 0x3e),
    sigma_INSULATION_SONDE( 0x3f),
    sigma_SUBSTITUTE_LEAKAGE_SONDE( 0x40),
    sigma_FUNCTIONAL_TEST1( 0x41),
    sigma_RPE(0xA0),
    sigma_RISO_LN_PE(0x96),
    sigma_RISO_W_PE(0x97),
    sigma_RISO_LN_W(0x98),
    sigma_RISO_LN_P(0x99),
    sigma_I_LEAK_W(0x9A),
    sigma_I_DIFF(0x9B),
    sigma_I_TOUCH(0x9C),
    sigma_U_NO_LOAD(0x9D),
    sigma_CURRENT(0x9E),
    sigma_FUNCTIONAL_TEST2(0x9F),
    unknown_measurement(1234);
    private int code;

    private MeasurementType(int code) {
        this.code = code;
    }

    /**
     * Linear scan over all constants; codes are distinct, so at most one matches. An unlisted code
     * returns unknown_measurement rather than null.
     */
    public static MeasurementType fromCode(int code) {
        for (MeasurementType myCode : MeasurementType.values()) {
            if (myCode.getCode() == code) {
                return myCode;
            }
        }
        return unknown_measurement;
    }

    public int getCode() {
        return code;
    }
}
