package si.melnerix.BluetoothCOM.fileutils;

// File content type
public enum FileContentType {
    /**
     * Binary files use the "png" extension, Text files use "csv". Values are parsed from the exact
     * strings "Binary" and "Text".
     */
    Binary,
    Text
}
