/*
 * Decodes a scanned test-label string into appliance fields, a result status and a list of
 * measurements. The constructor does all the work. Input not starting with "V" is split on a
 * delimiter in detectBarcodeFormat. V-prefixed QR formats go through parseByVersion, which
 * normalises the payload with decodeQrPayload (after ResultFormatter.convert for some versions).
 * It then reads the header, result and date lines and hands each later line to processRecord,
 * which appends to testRecord. The getters only expose fields filled during construction, and
 * version records which route succeeded.
 */
package app.pat;

import measurement.results.ClampCurrent;
import measurement.results.DifferentialLeak;
import measurement.results.EarthBond;
import measurement.results.Functional;
import measurement.results.Insulation;
import measurement.results.LoadPower;
import measurement.results.Measurement;
import measurement.results.MeasurementList;
import measurement.results.Polarity;
import measurement.results.Rcd;
import measurement.results.ResultStatus;
import measurement.results.SubstituteLeakage;
import measurement.results.TouchLeakage;
import measurement.results.Unrecognized;
import measurement.results.Visual;
import measurement.results.Voltage;

import app.test.result.CustomCurrentTest;
import app.test.result.CustomResistanceTest;
import app.test.result.FunctionalTest;
import app.test.result.InsulationTest;
import app.test.result.LeakageTest;
import app.test.result.PolarityTest;
import app.test.result.PowerTest;
import app.test.result.SubstituteLeakageTest;
import app.test.result.ThreePhaseFunctionalTest;
import app.test.result.VoltageNoLoadTest;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import si.melnerix.BluetoothCOM.ApplicationPATLink;
import si.melnerix.patlink.R;

/**
 * Parser for the barcode split resulting in seperate test variables
 */
public class BarcodeParser {

    /**
     * Group 1 is "V", optional digits and a slash at the very start. Group 2 is greedy, so it runs
     * to the last "/A:". Group 3 is that "/A:" and everything after it. "." does not cross a
     * newline, so multi-line input never matches.
     */
    static String payloadPattern = "(^V\\d*/)(.*)(/A:.*)";

    /**
     * Detected format version of the barcode
     */
    private FormatVersion version;
    /**
     * A field from the barcode.
     */
    private String applianceId;
    /**
     * A field from the barcode.
     */
    private String applianceName;
    /**
     * A field from the barcode.
     */
    private String retestPeriod;
    /**
     * A field from the barcode.
     */
    private String location;
    /**
     * A field from the barcode.
     */
    private String user;
    /**
     * Shortcode field from the barcode
     */
    private String shortcode;
    /**
     * Numeric result code taken from field 2 of the third line, or "0" for V32; only used to
     * compute outcome.
     */
    private String testCode;
    /**
     * Date from the barcode if available
     */
    private String dateText;
    /**
     * The full input when the {@link FormatVersion} is {@link FormatVersion#PLAIN_TEXT}
     */
    private String plainText;
    /**
     * Input string from which the fields are decoded
     */
    private String rawInput;

    /**
     * Outcome decoded from the QR code
     */
    ResultStatus outcome = ResultStatus.Fail;
    /**
     * Filled only by processRecord, in record order; getTestRecord hands out this same list
     * object.
     */
    private MeasurementList testRecord = new MeasurementList();

    /**
     * Exceptions from parseByVersion, such as a non-numeric code or a missing field, are not
     * caught and leave the constructor.
     */
    public BarcodeParser(String input) {
        this.rawInput = input;
        version = FormatVersion.UNKNOWN_VERSION;

        try
        {
            // Only input whose first character is not "v" or "V" goes through delimiter detection;
            // none of the prefix branches below can match it, so that result stands.
            if (!input.regionMatches(true,0,"V",0,1))
            {
                version = detectBarcodeFormat();
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        // Prefixes are tested in sequence and the first match wins, so "V2" and "V1" also take
        // longer numbers such as "V10". These regionMatches checks ignore case, while the "V3/"
        // and bare "V3" checks below use startsWith and need an upper-case V.
        if (input.regionMatches(true,0,"V2",0,2)) {
            version = parseByVersion( 2);
        }
        else if (input.regionMatches(true, 0, "V1", 0, 2 ))
        {
            version = parseByVersion(1);
        }
        else if (input.regionMatches(true,0,"V31",0,3))
        {
            version = parseByVersion( 31);
        }
        else if (input.regionMatches(true,0,"V32",0,3))
        {
            version = parseByVersion(32);
        }
        else if (input.regionMatches(true,0,"V33",0,3))
        {
            version = parseByVersion(33);
        }
        else if (input.regionMatches(true,0,"V4",0,2))
        {
            version = FormatVersion.UNSUPPORTED_VERSION;
        }
        else if (input.regionMatches(true,0,"V5",0,2))
        {
            version =  FormatVersion.UNSUPPORTED_VERSION;
        }
        else if (input.startsWith("V3/42:"))
        {
            version =  parseByVersion(42);
        }
        else if (input.startsWith("V3/54:"))
        {
            version =  parseByVersion(54);
        }
        else if (input.startsWith("V3"))
        {
            version =  parseByVersion(31);
        }

    }

    /**
     * Replaces each "$" plus two word characters with the character whose code is that pair read
     * as hex, e.g. "A$20B" becomes "A B"; text between matches is copied unchanged. Because \w
     * also admits characters such as "G" or "_", such a pair makes Integer.parseInt throw
     * NumberFormatException.
     */
    private static String decodeHexEscapes(String code)

    {
        StringBuilder result = new StringBuilder();
        Pattern patterns = Pattern.compile("\\$\\w\\w");
        Matcher matcher = patterns.matcher(code);
        int endPosition = 0;
        while (matcher.find()) {
            result.append(code.substring(endPosition, matcher.start()));
            result.append((char) Integer.parseInt(matcher.group(0).replace("$", ""), 16));
            endPosition = matcher.end();
        }
        result.append(code.substring(endPosition));
        return result.toString();
    }

    /**
     * Lowercases the single word character after each "%", e.g. "%Hello" becomes "%hello";
     * decodeQrPayload later deletes every "%", leaving "hello".
     */
    private static StringBuilder lowerCasePercentEscapes(String codes)

    {
        Matcher matcher = Pattern.compile("\\%\\w").matcher(codes);
        StringBuilder buffer = new StringBuilder();
        int endPosition = 0;
        while (matcher.find()) {
            buffer.append(codes.substring(endPosition, matcher.start()));
            buffer.append(matcher.group(0).toLowerCase());
            endPosition = matcher.end();
        }
        buffer.append(codes.substring(endPosition));
        return buffer;
    }

    /**
     * The loop keeps the last delimiter of the list that occurs anywhere, so "A$B?C" is split on
     * "?" into "A$B" and "C" and read as version 1.
     */
    private FormatVersion detectBarcodeFormat()

    {
        String[] delimiters = {"$", ">", "<", "?"};
        String delimiter = null;
        int count = 0;
        for (String delim : delimiters) {
            if (rawInput.contains(delim)) {
                delimiter = delim;
            }
        }
        // No delimiter: the input is plain text
        if (delimiter == null) {
            plainText = rawInput;
            return FormatVersion.PLAIN_TEXT;
        }
        // The backslash makes "$" and "?" literal in the regex. String.split drops trailing empty
        // strings, so "A$B$" yields two parts and counts as one delimiter.
        String[] parts = rawInput.split("\\" + delimiter);

        count = parts.length - 1;
        // One delimiter, e.g. "A$B", gives shortcode "A" and applianceId "B". Two or three
        // delimiters fall through to UNKNOWN_VERSION.
        if (count == 1) {
            shortcode = parts[0];
            applianceId = parts[1];

            return FormatVersion.BARCODE_VERSION1;
        } else if (count >= 4) {
            // With exactly four delimiters there are only five parts, so parts[5] throws and the
            // empty catch keeps the five fields already set; the result is still BARCODE_VERSION2.
            try {
                shortcode = parts[0];
                applianceId = parts[1];
                applianceName = parts[2];
                retestPeriod = parts[3];
                location = parts[4];
                String sixthField = parts[5];
            } catch (ArrayIndexOutOfBoundsException ex) {
            }

            return FormatVersion.BARCODE_VERSION2;
        }
        return FormatVersion.UNKNOWN_VERSION;

    }

    private FormatVersion parseByVersion( int version)
    {
        String[] measurementLines = {};
        if ((version == 1))
        {
            // V1 text is split as it stands, without decodeQrPayload's escape and delimiter
            // handling.
            measurementLines = rawInput.split("\\n");
        }
        else if ((version == 2))
        {
            measurementLines = decodeQrPayload(rawInput).split("\\n");
        }
        else if ((version == 31))
        {
            // Versions 31, 42 and 54 go through ResultFormatter.convert before the common
            // decoding.
            ResultFormatter converter = new ResultFormatter();
            measurementLines = decodeQrPayload(converter.convert(rawInput,version)).split("\\n");
        }
        else if (version == 32)
        {
            measurementLines = decodeQrPayload(rawInput).split("\\n");
        }
        else if (version == 33)
        {
            measurementLines = decodeQrPayload(rawInput).split("\\n");
        }
        else if ((version == 42) || (version==54))
        {
            ResultFormatter converter = new ResultFormatter();
            measurementLines = decodeQrPayload(converter.convert(rawInput,version)).split("\\n");
        }

        int lastLineIndex = measurementLines.length - 1;

        // A single line is treated as plain text. This includes the "" that decodeQrPayload
        // returns when its pattern does not match.
        if (lastLineIndex == 0 )
        {
            plainText = rawInput;
            return FormatVersion.PLAIN_TEXT;
        }

        // The -1 limit keeps trailing empty fields, so parts[4] exists even when the last values
        // are blank. Field 3 goes to location; retestPeriod comes from the date line.
        String [] parts = measurementLines[1].split(";",-1);
        // Too few lines or header fields for the layout read below: V32 needs three lines and
        // eight fields, the others four lines and five fields.
        if (version == 32 ? lastLineIndex < 2 || parts.length < 8 : lastLineIndex < 3 || parts.length < 5)
        {
            return FormatVersion.UNKNOWN_VERSION;
        }
        // Header field 0 is skipped and fields 1 to 4 map in order, e.g. "H;42;Kettle;Lab;U1"
        // gives id "42", name "Kettle", location "Lab" and user "U1".
        applianceId = parts[1];
        applianceName = parts[2];
        location = parts[3];
        user = parts[4];        

        //Read 3rd line
        String[] resultFields = measurementLines[2].split(";");
        // This split drops trailing empty fields. The third line needs at least two fields even
        // for V32, and three for the other versions, or an ArrayIndexOutOfBoundsException leaves
        // the constructor.
        shortcode = resultFields[1];
        // V32 returns here, so outcome keeps its default Fail, dateText stays null and testRecord
        // stays empty.
        if (version == 32) {
            shortcode = parts[5];
            testCode = "0";
            retestPeriod = parts[7];
            return FormatVersion.QRCODE_VER32;
        } else {
            // The "\r" left by CRLF line endings is removed so the code parses as an integer.
            testCode = resultFields[2].replace("\r", "");
        }
        // Integer.parseInt throws NumberFormatException for a non-numeric code.
        outcome = Measurement.fromCode(Integer.parseInt(testCode));

        String[] dateFields = measurementLines[3].split(";");
        // On this early return, the header fields, shortcode and outcome already assigned are
        // kept, but version becomes UNKNOWN_VERSION.
        if (!dateFields[0].equalsIgnoreCase("D"))
        {
            return FormatVersion.UNKNOWN_VERSION;
        }
        // Twelve digits: day, month, four-digit year, hour (0-23) and minute. The output uses the
        // default locale's date-time style.
        SimpleDateFormat inputformat = new SimpleDateFormat("ddMMyyyyHHmm");
        DateFormat outputFormat = DateFormat.getDateTimeInstance();
        Date inputDate = null;
        try {
            // SimpleDateFormat is lenient by default, so out-of-range parts roll over, e.g. day 32
            // becomes day 1 of the next month. parse(String) also ignores characters after the
            // twelve digits, such as a trailing "\r".
            inputDate = inputformat.parse(dateFields[1]);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A date that does not parse is shown as no date.
        dateText = inputDate == null ? "" : outputFormat.format(inputDate);
        // The date line needs at least three fields; "\r" is stripped because this is the last
        // field.
        retestPeriod = dateFields[2].replace("\r", "");
        // Records start at index 4, and each line is parsed and appended in order.
        for (int counter = 4; counter <= lastLineIndex; counter++) {
            processRecord(measurementLines[counter]);
        }

        return FormatVersion.QRCODE_VER1;
    }

    /**
     * Strips the prologue and substitutes the delimiters, then substitutes the
     * hexadecimal characters
     */
    public static String decodeQrPayload(String payload) {
        String prologue = "";
        String code = "";
        String epilogue = "";
        StringBuilder result = new StringBuilder();
        StringBuilder cleanPayload;
        // Escapes are lowercased first, while the "%" markers still show where they are; the
        // markers themselves are deleted near the end.
        cleanPayload = lowerCasePercentEscapes(payload);
        //Strip delimiters
        Pattern patterns = Pattern.compile(payloadPattern);
        Matcher matcher = patterns.matcher(cleanPayload);

        // Without a match, for example when the leading "V<digits>/" or any "/A:" is missing or
        // the payload holds a newline, all three parts stay empty and the method returns "".
        if (matcher.matches()) {
            prologue = matcher.group(1).replace("/", "\n");
            code = matcher.group(2);
            epilogue = matcher.group(3).replace("/", "\n");

        }
        // Example: "V2/X/A:1" gives prologue "V2\n", code "X" and epilogue "\nA:1", ending as
        // "V2\nX\nA;1". Slashes in the prologue and epilogue become newlines, while those inside
        // the code stay.
        result.append(prologue);
        result.append(code);
        result.append(epilogue);
        //Detect and substitute hex equivalents
        String endResult = result.toString();
        // Colons become semicolons and "%" is removed before hex decoding, so a colon or percent
        // sign written as a "$" escape survives as a literal character.
        endResult = endResult.replace(":", ";");
        endResult = endResult.replace("%", "");
        endResult = decodeHexEscapes(endResult);
        return endResult;
    }

    public String getApplianceId() {
        return applianceId;
    }

    public String getLocation() {
        return location;
    }

    public String getApplianceName() {
        return applianceName;
    }

    /**
     * Comes from field 3 of a delimited barcode, header field 7 for V32, or date-line field 2 for
     * the other QR versions; null otherwise.
     */
    public String getRetestPeriod() {
        return retestPeriod;
    }

    public String getUser() {
        return user;
    }

    public FormatVersion getVersion() {
        return version;
    }

    /**
     * Date from the barcode, or null if none was decoded
     */
    public String getDateText() {
        // Holds "" when a date line was read but its date did not parse.
        return dateText;
    }

    public MeasurementList getTestRecord() {
        return testRecord;
    }

    /**
     * When the {@link FormatVersion} is not {@link FormatVersion#PLAIN_TEXT}
     * the string is null
     */
    public String getPlainText() {
        return plainText;
    }

    /**
     * Shortcode from the barcode or null if one was not detected
     */
    public String getShortcode() {
        return shortcode;
    }

    /**
     * Outcome decoded from the QR code
     */
    public ResultStatus getOutcome() {
        return outcome;
    }

    /**
     * Field 1 of the line is read as the type code. The measurement is built from the line with
     * "\r" removed, parsed immediately, and appended to testRecord. Always returns true; a missing
     * or non-numeric code field throws instead.
     */
    public boolean processRecord(String recordLine) {
        String[] recordAttributes = recordLine.split(";");
        recordLine = recordLine.replace("\r", "");
        // The enum's hex constants are matched against decimal text, e.g. field "51" selects
        // sigmaVisual (0x33). Any unlisted number gives unknown_measurement and so the default
        // branch.
        MeasurementType type = MeasurementType.fromCode(Integer.parseInt(recordAttributes[1]));
        Measurement nextMeasurement;

        switch (type) {
            case Voltage:
                nextMeasurement = new Voltage(recordLine);
                nextMeasurement.parse();
                break;
            case RCD:
                nextMeasurement = new Rcd(recordLine);
                nextMeasurement.parse();
                break;
            case Insulation:

                nextMeasurement = new Insulation(recordLine);
                nextMeasurement.parse();
                break;
            case ClampCurrent:
                nextMeasurement = new ClampCurrent(recordLine);
                nextMeasurement.parse();
                break;
            case SubstituteLeakage:
                nextMeasurement = new SubstituteLeakage(recordLine);
                nextMeasurement.parse();
                break;
            case EarthBond:
                nextMeasurement = new EarthBond(recordLine);
                nextMeasurement.parse();
                break;
            case Polarity:
                nextMeasurement = new Polarity(recordLine);
                nextMeasurement.parse();
                break;
            case Visual:
                nextMeasurement = new Visual(recordLine);
                nextMeasurement.parse();
                break;
            case Functional:
                nextMeasurement = new Functional(recordLine);
                nextMeasurement.parse();
                break;
            case DifLeak:
                nextMeasurement = new DifferentialLeak(recordLine);
                nextMeasurement.parse();
                break;
            case TouchLeak:
                nextMeasurement = new TouchLeakage(recordLine);
                nextMeasurement.parse();
                break;
            case LoadPwr:
                nextMeasurement = new LoadPower(recordLine);
                nextMeasurement.parse();
                break;

            // Several codes reuse one result class, e.g. 12 and 0x33 both build Visual, so later
            // code sees no difference between them.
            case   sigmaVisual:
                nextMeasurement = new Visual(recordLine);
                nextMeasurement.parse();
                break;
            case sigmaEarthBond:
                nextMeasurement = new EarthBond(recordLine);
                nextMeasurement.parse();
                break;
            case sigmaInsulation:
                nextMeasurement = new Insulation(recordLine);
                nextMeasurement.parse();
                break;
            case sigmaSubLeakage:
                nextMeasurement = new SubstituteLeakage(recordLine);
                nextMeasurement.parse();
                break;
            case  sigma_LEAKAGE:
                nextMeasurement = new LeakageTest(recordLine);
                nextMeasurement.parse();
                break;
            case sigma_TOUCHLEAK:
                nextMeasurement = new TouchLeakage(recordLine);
                nextMeasurement.parse();
                break;
            case sigma_POLARITY:
                nextMeasurement = new PolarityTest(recordLine);
                nextMeasurement.parse();
                break;
            case sigma_POWER:
                nextMeasurement = new PowerTest(recordLine);
                nextMeasurement.parse();
                break;
            case sigma_CLAMP_CURRENT:
                nextMeasurement = new ClampCurrent(recordLine);
                nextMeasurement.parse();
                break;
            case sigma_EARTH_BOND1:
                nextMeasurement = new EarthBond(recordLine);
                nextMeasurement.parse();
                break;
            case sigma_RCD:
                nextMeasurement = new Rcd(recordLine);
                nextMeasurement.parse();
                break;
            case sigma_INSULATION_SONDE:
                nextMeasurement = new InsulationTest(recordLine);
                nextMeasurement.parse();
                break;
            case sigma_SUBSTITUTE_LEAKAGE_SONDE:
                nextMeasurement = new SubstituteLeakageTest(recordLine);
                nextMeasurement.parse();
                break;
            case sigma_FUNCTIONAL_TEST1:
                nextMeasurement = new FunctionalTest(recordLine);
                nextMeasurement.parse();
                break;

                // These classes take a display label read through ApplicationPATLink.resources(),
                // so this path needs the application's resources to be reachable.
                case sigma_RPE:
                    nextMeasurement = new CustomResistanceTest(recordLine, ApplicationPATLink.resources().getString(R.string.rpe));
                    nextMeasurement.parse();
                    break;
                case sigma_RISO_LN_PE:
                    nextMeasurement = new CustomResistanceTest(recordLine,ApplicationPATLink.resources().getString(R.string.riso_ln_pe));
                    nextMeasurement.parse();
                    break;
                case sigma_RISO_W_PE:
                    nextMeasurement = new CustomResistanceTest(recordLine,ApplicationPATLink.resources().getString(R.string.riso_w_pe));
                    nextMeasurement.parse();
                    break;
                case sigma_RISO_LN_W:
                    nextMeasurement = new CustomResistanceTest(recordLine,ApplicationPATLink.resources().getString(R.string.riso_ln_w));
                    nextMeasurement.parse();
                    break;
                case sigma_RISO_LN_P:
                    nextMeasurement = new CustomResistanceTest(recordLine,ApplicationPATLink.resources().getString(R.string.riso_ln_p));
                    nextMeasurement.parse();
                    break;
                case sigma_I_LEAK_W:
                    nextMeasurement = new CustomCurrentTest(recordLine,ApplicationPATLink.resources().getString(R.string.i_leak_w));
                    nextMeasurement.parse();
                    break;
                case sigma_I_DIFF:
                    nextMeasurement = new CustomCurrentTest(recordLine,ApplicationPATLink.resources().getString(R.string.i_diff));
                    nextMeasurement.parse();
                    break;
                case sigma_I_TOUCH:
                    nextMeasurement = new CustomCurrentTest(recordLine,ApplicationPATLink.resources().getString(R.string.i_touch));
                    nextMeasurement.parse();
                    break;
                case sigma_U_NO_LOAD:
                    nextMeasurement = new VoltageNoLoadTest(recordLine);
                    nextMeasurement.parse();
                    break;
                case sigma_CURRENT:
                    nextMeasurement = new CustomCurrentTest(recordLine,ApplicationPATLink.resources().getString(R.string.i));
                    nextMeasurement.parse();
                    break;
                case sigma_FUNCTIONAL_TEST2:
                    nextMeasurement = new ThreePhaseFunctionalTest(recordLine);
                    nextMeasurement.parse();
                    break;


            // Unlisted codes still produce an Unrecognized entry, so each record line that parses
            // without an exception adds exactly one item to testRecord.
            default:
                nextMeasurement = new Unrecognized(recordLine);
                nextMeasurement.parse();
        }
        testRecord.add(nextMeasurement);

        return true;
    }
}
