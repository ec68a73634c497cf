/* Stand-in for Banner 1.x (not served by Maven Central): a ViewPager of images drawn by an ImageLoader,
 * optionally turning pages by itself, with a "n/total" indicator when the style is not 0. */
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private static final int DELAY = 2000;
    /** Indicator gravities as the library numbers them: 5 left, 6 centre, 7 right. */
    private static final int LEFT = 5, RIGHT = 7;

    private final ViewPager pager;
    private final TextView indicator;
    private final List<ImageView> views = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ImageLoader imageLoader;
    private List<?> images = new ArrayList<>();
    private boolean autoPlay = true;
    private int bannerStyle = 1;
    private int indicatorGravity = 6;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            if (views.size() > 1) {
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
        indicator = new TextView(context);
        indicator.setTextColor(Color.WHITE);
        indicator.setPadding(16, 8, 16, 8);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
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

    /** 0 shows no indicator. */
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
        int side = indicatorGravity == LEFT ? Gravity.LEFT : indicatorGravity == RIGHT ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL;
        ((LayoutParams) indicator.getLayoutParams()).gravity = Gravity.BOTTOM | side;
        showIndicator(0);
        startAutoPlay();
        return this;
    }

    private void showIndicator(int position) {
        indicator.setVisibility(bannerStyle == 0 || views.isEmpty() ? View.GONE : View.VISIBLE);
        indicator.setText((position + 1) + "/" + views.size());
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
