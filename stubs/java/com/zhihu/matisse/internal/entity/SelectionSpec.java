/* Stand-in for Matisse's SelectionSpec (not served by Maven Central): the settings of the current
 * pick, shared with MatisseActivity (engine and filters cannot travel in an Intent). */
package com.zhihu.matisse.internal.entity;

import android.content.pm.ActivityInfo;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.filter.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class SelectionSpec {
    private static SelectionSpec instance = new SelectionSpec();

    public Set<MimeType> mimeTypes = MimeType.ofImage();
    public boolean countable;
    public boolean showSingleMediaType;
    public boolean capture;
    public CaptureStrategy captureStrategy;
    public int maxSelectable = 1;
    public List<Filter> filters = new ArrayList<>();
    public int gridExpectedSize;
    public int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    public float thumbnailScale = 0.5f;
    public ImageEngine imageEngine;

    public static SelectionSpec getInstance() {
        return instance;
    }

    public static SelectionSpec newInstance() {
        instance = new SelectionSpec();
        return instance;
    }
}
