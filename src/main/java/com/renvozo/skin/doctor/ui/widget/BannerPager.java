/*
 * Shows a list of items as swipeable pages, each an ImageView built on demand by the pager
 * adapter. The adapter asks the instantiate listener to fill each image and wires taps to the
 * click listener with the item and its position. setData copies the items, optionally rounds the
 * corners, installs a fresh adapter and restarts the auto-turn timer. The timer runnable and the
 * adapter read the same data list, so that list changes only through setData. The timer runs on
 * the main looper and is stopped when the view leaves the window.
 */
package com.renvozo.skin.doctor.ui.widget;

import android.content.Context;
import android.graphics.Outline;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Image carousel: one page per item, the image filled in by the OnItemInstantiateListener, taps
 * reported with their item; with more than one item it turns the page every few seconds.
 */
public class BannerPager<T> extends FrameLayout {
    /**
     * Delay between automatic page turns, in milliseconds.
     */
    private static final long INTERVAL = 4000;

    public interface OnItemInstantiateListener<T> {
        void onItemInstantiate(ImageView imageView, T item, int position);
    }

    public interface OnItemClickListener<T> {
        void onItemClick(View view, T item, int position);
    }

    private final ViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<T> data = new ArrayList<>();
    private OnItemInstantiateListener<T> instantiateListener;
    private OnItemClickListener<T> clickListener;

    /**
     * Advances one page and wraps around: with 3 items and page 2 showing, (2 + 1) % 3 = 0 returns
     * to the first page. It reposts itself only while more than one item is present, so an empty
     * or single-item list ends the chain.
     */
    private final Runnable turner = new Runnable() {
        @Override
        public void run() {
            if (data.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % data.size(), true);
                handler.postDelayed(this, INTERVAL);
            }
        }
    };

    public BannerPager(Context context) {
        this(context, null);
    }

    public BannerPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Registers the listener that fills each new page's image. It is read when a page is created,
     * so set it before setData for every page to get it.
     */
    public void setOnPageSelectedListener(OnItemInstantiateListener<T> listener) {
        this.instantiateListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.clickListener = listener;
    }

    public void setData(List<T> items) {
        setData(items, 0);
    }

    /** radius rounds the corners of the carousel, in pixels. */
    public void setData(List<T> items, final int radius) {
        // Copies into the view's own list, so later changes to the caller's list do not reach the
        // adapter. A null list gives an empty carousel.
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        if (radius > 0) {
            // Clips the whole view, pager included, to a rounded rectangle of its current size;
            // this is applied only when radius is above zero.
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                }
            });
            setClipToOutline(true);
        }
        // A new adapter on every call makes the pager rebuild every page from the new data.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, final int position) {
                ImageView imageView = new ImageView(container.getContext());
                // item and position are captured as finals, so a tap reports the item this page
                // was built with.
                final T item = data.get(position);
                if (instantiateListener != null) {
                    instantiateListener.onItemInstantiate(imageView, item, position);
                }
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onItemClick(v, item, position);
                        }
                    }
                });
                // The ImageView itself is the page key: isViewFromObject compares by identity, and
                // destroyItem removes that same view.
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // Removing first keeps repeated setData calls from stacking several timers, which would
        // turn pages faster than INTERVAL.
        handler.removeCallbacks(turner);
        handler.postDelayed(turner, INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer so it no longer drives a detached pager; only a later setData posts it
        // again.
        handler.removeCallbacks(turner);
    }
}
