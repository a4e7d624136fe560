/*
 * Static file helpers that work in the 'patlink' folder on external storage: listing readable
 * files by extension, and reading, writing, renaming and deleting single files. The stream helpers
 * catch their I/O exceptions, log them and report failure through the return value. Reading gives
 * null bytes, readText gives empty text and writing gives false.
 */
package si.melnerix.BluetoothCOM.fileutils;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

// This class implements various file handling methods
public class FileManipulator {

    // Currently supported file extensions
    public static String[] allowedExtensions = {"csv","txt"};

    /**
     * File.delete returns false, not an exception, when the file is missing or cannot be removed.
     */
    public static Boolean deleteFile(File file)
    {
        return file.delete();
    }

    public static String getExtension(String filename)
    {
        // simplest possible approach...current assumption is that file extension is 3 characters long
        String[] parts = filename.split("\\.");
        // Only a dot exactly four characters from the end counts, so extensions are always three
        // letters: 'list.csv' gives 'csv', while 'a.csv' (too short) and 'photo.jpeg' both give an
        // empty string.
        if (filename.length() > 5)
        {
            if (filename.charAt(filename.length() - 4) == '.')
            {
                return parts[parts.length-1];
            }
            else
            {
                return ""; // something weird...
            }
        }
        else
            return "";
    }

    /**
     * Scans only the top level of the app directory; a null extension list gives an empty result,
     * and a file is added once for each list entry it matches.
     */
    public static List listFilesByExtension(String[] extensionList)
    {
        File directory = new File(getAppDirectory());
        directory.mkdirs();
        File[] files = directory.listFiles();

        List<File> fileList = new ArrayList<File>();

        // listFiles returns null when the directory cannot be listed, which leaves the list empty.
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File file = files[i];

                if (!file.isHidden() && file.canRead() && !file.isDirectory())
                    if (null != extensionList)
                        for (String extension : extensionList) {
                            // Matching ignores case, so 'LOG.CSV' is listed for 'csv'.
                            if (extension.equalsIgnoreCase(FileManipulator.getExtension(file.getAbsolutePath()))) {

                                fileList.add(file);
                            }
                        }
            }
        }

        return fileList;
    }

    // locate or create application directory on SD card and return it's absolute path
    public static String getAppDirectory()
    {
        File rootStorage  = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/patlink/");
        // mkdirs and then mkdir are tried, but the path is returned even if the folder still does
        // not exist.
        if(!rootStorage.isDirectory()) {
            rootStorage.mkdirs();
        }
        if(!rootStorage.isDirectory()) {
            rootStorage.mkdir();
        }

        return rootStorage.getAbsolutePath();
    }

    public static Boolean hasExtension(String filename, String extension)
    {
        // Both sides are upper-cased, so 'data.CSV' matches 'csv'; an empty extension matches
        // every name where getExtension finds none.
        return getExtension(filename.toUpperCase()).equals(extension.toUpperCase());
    }

    // read content of arbitrary file into byte array
    private static byte[] readFileBytes(File file) {
        byte[] bytes = {};
        InputStream is = null;
        int length = (int) file.length();

        // The buffer is sized once from file.length(), which is 0 for a missing file.
        bytes = new byte[length];
        try {
            is = new BufferedInputStream(new FileInputStream(file));

            int offset = 0;
            // read may return fewer bytes than asked, so reads repeat until the buffer is full.
            while (offset < length) {
                int count = is.read(bytes, offset, length - offset);
                if (count > 0)
                    offset += count;
            }
        } catch (FileNotFoundException e) {
            Log.e("BTCOMM> FileManipulator", "File not found");
            // null on any error. readText then gives empty text.
            return null;
        } catch (IOException e) {
            Log.e("BTCOMM> FileManipulator", e.getMessage());
            return null;
        }
        finally
        {
            // A close failure also returns null, discarding bytes that were already read.
            try {
                if (is != null)
                    is.close();
            } catch (FileNotFoundException e) {
                Log.e("BTCOMM> FileManipulator", "File not found");
                return null;
            } catch (IOException e) {
                Log.e("BTCOMM> FileManipulator", e.getMessage());
                return null;
            }
        }

        return bytes;

    }

    public static byte[] readBytes(File file)
    {
        return readFileBytes(file);
    }

    public static String readText(File file)
    {
        byte[] bytes = readFileBytes(file);
        // Decodes with the platform default charset, which on Android is UTF-8, the same charset
        // writeText uses. A file that cannot be read gives empty text.
        return bytes == null ? "" : new String(bytes);
    }

    // Rename a file.
    public static Boolean renameFile(File oldFile, File newFile)
    {
         // renameTo reports failure by returning false rather than throwing.
         return oldFile.renameTo(newFile);
    }


    // write content of byte array to arbitrary file
    // filename should not exist on file system before calling this function
    private static Boolean writeBytesToFile(File file, byte[] content)
    {
        OutputStream os = null;

        try {
            // FileOutputStream creates the file or truncates an existing one; the activity runs
            // checkTargetFile first so existing files are not overwritten.
            os = new BufferedOutputStream(new FileOutputStream(file.getAbsolutePath()));
            os.write(content);
        } catch (FileNotFoundException e) {
            Log.e("BTCOMM> FileManipulator", "File not found");
            return false;
        } catch (IOException e) {
            Log.e("BTCOMM> FileManipulator", e.getMessage());
            return false;
        }
        finally
        {
            // close() flushes the buffered bytes, so a failure here turns the write into false.
            try {
                if (os != null)
                    os.close();
            } catch (FileNotFoundException e) {
                Log.e("BTCOMM> FileManipulator", "File not found");
                return false;
            } catch (IOException e) {
                Log.e("BTCOMM> FileManipulator", e.getMessage());
                return false;
            }
        }

        return true;
    }

    public static Boolean writeBytes(File file, byte[] content)
    {
        return writeBytesToFile(file, content);
    }

    public static Boolean writeText(File file, String content) {

        byte[] bytes;
        try{
            // UTF-8 is always available; a null content throws NullPointerException here, which
            // the catch turns into false.
            bytes = content.getBytes("UTF-8");
        }
        catch(Exception e)
        {
            Log.e("BTCOMM> FileManipulator", "content.getBytes(\"UTF-8\") error");
            return false;
        }

        return writeBytesToFile(file, bytes);
    }

}
