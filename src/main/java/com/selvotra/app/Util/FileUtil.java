/*
 * Reads a whole text file into a String and returns an empty String on any read failure.
 */
package com.selvotra.app.Util;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

    /**
     * The whole file as UTF-8 text, or "" if it cannot be read.
     */
    public static String ReadTxtFile(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoding only after all bytes are collected keeps a multi-byte UTF-8 character
            // whole, even when it is split across two 4096-byte reads.
            return out.toString("UTF-8");
        } catch (IOException e) {
            XLog.e("FileUtil", "read failed: " + path);
            // A missing file also ends here, because FileNotFoundException is an IOException, so
            // callers cannot tell it apart from an empty file.
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
