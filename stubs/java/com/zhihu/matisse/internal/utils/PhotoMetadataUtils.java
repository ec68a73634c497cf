/* Stand-in for Matisse's PhotoMetadataUtils (not served by Maven Central): image bounds and sizes. */
package com.zhihu.matisse.internal.utils;

import android.content.ContentResolver;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public final class PhotoMetadataUtils {
    private PhotoMetadataUtils() {
    }

    /** Width and height of the image, decoding only its bounds; (0, 0) when it cannot be read. */
    public static Point getBitmapBound(ContentResolver resolver, Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = resolver.openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return new Point(0, 0);
        }
        return new Point(Math.max(options.outWidth, 0), Math.max(options.outHeight, 0));
    }

    /** Bytes to megabytes, rounded to one decimal. */
    public static float getSizeInMB(long sizeInBytes) {
        return Math.round(sizeInBytes * 10f / 1024 / 1024) / 10f;
    }
}
