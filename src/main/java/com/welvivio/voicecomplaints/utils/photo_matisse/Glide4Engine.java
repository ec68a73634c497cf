/*
 * Implements Matisse's ImageEngine with Glide so the picker grid can load thumbnails. The GIF call
 * hands off to the plain thumbnail call, so both share one request setup.
 */
package com.welvivio.voicecomplaints.utils.photo_matisse;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zhihu.matisse.engine.ImageEngine;

/**
 * Draws the picker's thumbnails with Glide 4.
 */
public class Glide4Engine implements ImageEngine {

    @Override
    public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        // asBitmap yields one still bitmap even for an animated source. override fixes the decoded
        // size to a square of resize pixels, and centerCrop fills that square by cutting the
        // longer side.
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .apply(new RequestOptions()
                        .override(resize, resize)
                        .placeholder(placeholder)
                        .centerCrop())
                .into(imageView);
    }

    @Override
    public void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        // A still frame is enough in the grid.
        loadThumbnail(context, resize, placeholder, imageView, uri);
    }
}
