/* Stand-in for Banner 1.x (not served by Maven Central): a ViewPager of images drawn by an ImageLoader,
 * optionally turning pages by itself. Its only caller asks for style 0, no indicator, so none is drawn. */
package com.youth.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private static final int DELAY = 2000;

    private final ViewPager pager;
    private final List<ImageView> views = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ImageLoader imageLoader;
    private List<?> images = new ArrayList<>();
    private boolean autoPlay = true;
    /**
     * bannerStyle and indicatorGravity are stored but never read, so this stub draws no indicator
     * or title whatever style is set, unlike the library, which draws them by style.
     */
    private int bannerStyle = 1;
    private int indicatorGravity = 6;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            if (views.size() > 1) {
                // From the last page this jumps back to the first with a visible scroll, whereas
                // the library pads its pages so the loop runs on seamlessly.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % views.size());
            }
            handler.postDelayed(this, DELAY);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setImages(List<?> images) {
        this.images = images;
        return this;
    }

    public Banner isAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public Banner setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        return this;
    }

    public Banner setIndicatorGravity(int indicatorGravity) {
        this.indicatorGravity = indicatorGravity;
        return this;
    }

    public Banner setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pager.addOnPageChangeListener(listener);
        return this;
    }

    public Banner start() {
        views.clear();
        for (Object image : images) {
            ImageView view = imageLoader.createImageView(getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageLoader.displayImage(getContext(), image, view);
            views.add(view);
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(views.get(position));
                return views.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        startAutoPlay();
        return this;
    }

    public void startAutoPlay() {
        handler.removeCallbacks(turnPage);
        if (autoPlay) {
            handler.postDelayed(turnPage, DELAY);
        }
    }

    public void stopAutoPlay() {
        handler.removeCallbacks(turnPage);
    }
}
