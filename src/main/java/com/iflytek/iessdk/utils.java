/*
 * Copies one asset, read whole into memory, to a file of the same name under a directory,
 * returning false on any IOException.
 */
package com.iflytek.iessdk;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class utils {

    public static boolean copyAssets(AssetManager assets, String src, String dist){
        try {
            InputStream is = assets.open(src);
            FileOutputStream fos = new FileOutputStream(new File(dist+"/"+src));

            // The buffer is sized from available() and filled by one read call.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            fos.write(buffer);

            is.close();
            fos.close();

            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
