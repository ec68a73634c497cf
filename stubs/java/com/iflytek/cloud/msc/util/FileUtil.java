/* Stand-in for the iFlytek cloud speech SDK's msc.util.FileUtil (not served by Maven Central). */
package com.iflytek.cloud.msc.util;

import android.os.MemoryFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {
    /** Writes the first length bytes of the memory file to path, creating its folders. */
    public static boolean saveFile(MemoryFile file, long length, String path) {
        if (file == null) {
            return false;
        }
        try {
            byte[] data = new byte[(int) length];
            file.readBytes(data, 0, 0, data.length);
            File out = new File(path);
            File dir = out.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            FileOutputStream os = new FileOutputStream(out);
            os.write(data);
            os.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
