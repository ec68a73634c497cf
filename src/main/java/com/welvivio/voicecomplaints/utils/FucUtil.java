package com.welvivio.voicecomplaints.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class FucUtil {

    /**
     * Reads an asset fully; null when it cannot be read.
     */
    public static byte[] readAudioFile(Context context, String filename) {
        // The stream is closed on every path. A missing asset or a read error returns null instead
        // of throwing.
        try (InputStream in = context.getAssets().open(filename)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The asset's length is never asked for, so it is read in 4 KB pieces until read()
            // returns -1.
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Cuts the first length bytes of buffer into pieces of spsize bytes; the last piece may be
     * shorter.
     */
    public static ArrayList<byte[]> splitBuffer(byte[] buffer, int length, int spsize) {
        ArrayList<byte[]> array = new ArrayList<>();
        // A spsize of 0 or less would never advance i, so it yields an empty list.
        if (spsize <= 0) return array;
        for (int i = 0; i < length; i += spsize) {
            array.add(Arrays.copyOfRange(buffer, i, Math.min(i + spsize, length)));
        }
        return array;
    }
}
