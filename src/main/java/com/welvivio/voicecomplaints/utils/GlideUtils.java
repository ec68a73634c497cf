/*
 * Wraps Glide image loading into ImageViews with preset placeholders, error images, cropping and
 * caching rules. Each call builds its own RequestOptions and starts a request bound to the given
 * context.
 */
package com.welvivio.voicecomplaints.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.welvivio.voicecomplaints.R;

public class GlideUtils {

    /**
     * 普通圖片加載
     */
    public static void loadNormalImage(Context context, Object load, ImageView imageView) {
        // Uses the launcher icon as both placeholder and error image, and turns off both memory
        // and disk caching, so every call loads the source again.
        RequestOptions requestOptions = new RequestOptions()
                //站位圖
                .placeholder(R.mipmap.ic_launcher)
                //出錯
                .error(R.mipmap.ic_launcher)
                .fitCenter()
                .centerCrop()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(context).load(load).apply(requestOptions).into(imageView);
    }

    /**
     * 普通圖片加載
     */
    public static void loadNormalImage(Context context, Object load, ImageView imageView, int error) {
        // Unlike the overload above, this sets no placeholder and leaves Glide's default caching
        // on; error is a drawable resource id.
        RequestOptions requestOptions = new RequestOptions()
                //出錯
                .error(error)
                .fitCenter()
                .centerCrop();
        Glide.with(context).load(load).apply(requestOptions).into(imageView);
    }

    /**
     * 普通圖片成圓形加載
     */
    public static void loadCircleImage(Context context, Object load, ImageView imageView, int replace) {
        // replace serves as both placeholder and error image, and caching is off here as in the
        // first overload.
        RequestOptions requestOptions = new RequestOptions()
                //站位圖
                .placeholder(replace)
                //出錯
                .error(replace)
                .fitCenter()
                .centerCrop()
                .circleCrop()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(context).load(load).apply(requestOptions).into(imageView);
    }

    /**
     * @param radius      就是圆角的弧度
     */
    public static void loadRoundImage(Context context, Object load, ImageView imageView, int radius, int placeholder) {
        // radius is in pixels. The image is centre-cropped first, then its corners are rounded.
        RequestOptions options = RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(radius)))
                //站位图
                .placeholder(placeholder)
                //出错
                .error(placeholder);
        // placeholder is reused as the error image, and caching stays at Glide's defaults.
        Glide.with(context).load(load).apply(options).into(imageView);
    }

}
