package app.pat;

/**
 * Detection outcome; BarcodeParser starts at UNKNOWN_VERSION and replaces it with the result of
 * detection.
 */
public enum FormatVersion {
    /**
     * Version which is not supported for the decoding
     */
    UNSUPPORTED_VERSION,
    /**
     * Version which was not detected
     */
    UNKNOWN_VERSION,
    /**
     * Plain text which was not encoded
     */
    PLAIN_TEXT,
    /**
     * Version 1 of the data format
     */
    BARCODE_VERSION1,
    /**
     * Version 2 of the data format
     */
    BARCODE_VERSION2,
    /**
     * Version 1 of the QR code data format
     */
    QRCODE_VER1, QRCODE_VER32,

}
