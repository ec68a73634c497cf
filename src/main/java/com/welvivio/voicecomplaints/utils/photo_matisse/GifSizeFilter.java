/*
 * Plugs a GIF rule into the Matisse picker: constraintTypes names GIF as the only type, and filter
 * lets through every item that needFiltering declines, then measures the image bounds and file
 * size of the rest.
 */
package com.welvivio.voicecomplaints.utils.photo_matisse;

import android.content.Context;
import android.graphics.Point;

import com.welvivio.voicecomplaints.R;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.utils.PhotoMetadataUtils;

import java.util.EnumSet;
import java.util.Set;

/**
 * Refuses GIFs smaller than minWidth x minHeight or larger than maxSizeInBytes; other images pass.
 */
public class GifSizeFilter extends Filter {
    private int minWidth;
    private int minHeight;
    private int maxSize;

    public GifSizeFilter(int minWidth, int minHeight, int maxSizeInBytes) {
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.maxSize = maxSizeInBytes;
    }

    @Override
    protected Set<MimeType> constraintTypes() {
        return EnumSet.of(MimeType.GIF);
    }

    @Override
    public IncapableCause filter(Context context, Item item) {
        if (!needFiltering(context, item)) {
            // Null tells the picker the item may be chosen.
            return null;
        }
        // The bounds come from the image behind the content URI, so each checked GIF is opened
        // through the content resolver.
        Point size = PhotoMetadataUtils.getBitmapBound(context.getContentResolver(), item.getContentUri());
        // Any single failed check refuses the item. The message is filled with minWidth and with
        // maxSize turned into megabytes, so minHeight never appears in it, even when height is the
        // check that failed.
        if (size.x < minWidth || size.y < minHeight || item.size > maxSize) {
            return new IncapableCause(context.getString(R.string.error_gif, minWidth,
                    String.valueOf(PhotoMetadataUtils.getSizeInMB(maxSize))));
        }
        return null;
    }
}
