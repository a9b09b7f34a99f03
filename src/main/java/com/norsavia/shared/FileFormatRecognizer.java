package com.norsavia.shared;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Tells file formats apart by their content: ZIP archives by their signature, APKs as ZIP
 * archives that hold an AndroidManifest.xml.
 */
public final class FileFormatRecognizer {

    private FileFormatRecognizer() {
    }

    public static boolean isZip(String path) {
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(path)) {
            if (in.read(head) != 4) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        return head[0] == 'P' && head[1] == 'K' && head[2] == 3 && head[3] == 4;
    }

    public static boolean isApk(String path) {
        if (path == null || !isZip(path)) {
            return false;
        }
        try (ZipFile zip = new ZipFile(path)) {
            ZipEntry manifest = zip.getEntry("AndroidManifest.xml");
            return manifest != null;
        } catch (IOException e) {
            return false;
        }
    }
}
