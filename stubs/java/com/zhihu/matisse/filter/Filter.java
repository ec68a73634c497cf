/* Stand-in for Matisse's Filter (not served by Maven Central): decides whether an item may be picked. */
package com.zhihu.matisse.filter;

import android.content.Context;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.util.Set;

public abstract class Filter {
    public static final int K = 1024;

    /** The types this filter checks; other items always pass. */
    protected abstract Set<MimeType> constraintTypes();

    /** null when the item may be picked, else the reason it may not. */
    public abstract IncapableCause filter(Context context, Item item);

    protected boolean needFiltering(Context context, Item item) {
        for (MimeType type : constraintTypes()) {
            if (type.toString().equals(item.mimeType)) {
                return true;
            }
        }
        return false;
    }
}
