/* Stand-in for Matisse's Item (not served by Maven Central): one image file the picker offers. */
package com.zhihu.matisse.internal.entity;

import android.net.Uri;

import com.zhihu.matisse.MimeType;

import java.io.File;

public class Item {
    public final Uri uri;
    public final String path;
    public final String mimeType;
    public final long size;

    public Item(File file, MimeType type) {
        uri = Uri.fromFile(file);
        path = file.getAbsolutePath();
        mimeType = type.toString();
        size = file.length();
    }

    public Uri getContentUri() {
        return uri;
    }

    public boolean isGif() {
        return MimeType.GIF.toString().equals(mimeType);
    }
}
