/*
 * Shows a list of image urls as pages loaded with Glide, with a row of dots at the bottom that
 * tracks the selected page and an optional auto-turn timer. The add* and set methods only store
 * options in fields. finishConfig applies them: it installs the adapter, rebuilds the dots and
 * starts the timer, so options must be set before it. The tap listener is read at tap time, so
 * addBannerListener can come after finishConfig. initBanner replaces the url list, which nothing
 * shows until finishConfig runs.
 */
package com.renvozo.skin.doctor.ui.widget.banner.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Image carousel over a list of image urls with dot indicators, configured by a chain:
 * initBanner, the add* options, finishConfig, then addBannerListener for taps.
 */
public class BannerViewPager extends FrameLayout {

    /**
     * Receives only the page position, which callers map back to their own data.
     */
    public interface OnClickBannerListener {
        void onBannerClick(int position);
    }

    private final ViewPager viewPager;
    private final LinearLayout indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String> urls = new ArrayList<>();
    private OnClickBannerListener listener;
    private boolean indicatorShow = true;
    private int pointMargin;
    private int pointBottom;
    private int corners;
    /**
     * Stays 0 until addStartTimer is called, and finishConfig starts no timer while it is 0.
     */
    private long interval;

    /**
     * Advances one page and wraps: with 4 urls and page 3 showing, the next is 0. It reposts
     * itself only while more than one url is present.
     */
    private final Runnable turner = new Runnable() {
        @Override
        public void run() {
            if (urls.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % urls.size(), true);
                handler.postDelayed(this, interval);
            }
        }
    };

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        // Both swipes and timer turns pass through here, so the dots always follow the shown page.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectPoint(position);
            }
        });
    }

    /**
     * Converts dp to pixels and truncates: at a density of 2.5, 10 dp becomes 25 px.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /**
     * Copies the urls into the view's own list; a null list leaves it empty.
     */
    public BannerViewPager initBanner(List<String> urls, boolean isGallery) {
        this.urls.clear();
        if (urls != null) {
            this.urls.addAll(urls);
        }
        return this;
    }

    public BannerViewPager initBanner(List<String> urls, boolean isGallery, boolean isLoop, int pageMargin) {
        // The page margin is applied right away, in pixels as given, without dp conversion.
        viewPager.setPageMargin(pageMargin);
        return initBanner(urls, isGallery);
    }

    public BannerViewPager setIndicatoShow(boolean show) {
        this.indicatorShow = show;
        return this;
    }

    public BannerViewPager addPointMargin(int dp) {
        // Converted when called; the dots split it half on each side, so 10 dp at a density of 2
        // gives 10 px on each side.
        this.pointMargin = dp(dp);
        return this;
    }

    public BannerViewPager addPointBottom(int dp) {
        this.pointBottom = dp(dp);
        return this;
    }

    public BannerViewPager addRoundCorners(int dp) {
        this.corners = dp(dp);
        return this;
    }

    /** Turns the page every given number of seconds. */
    public BannerViewPager addStartTimer(int seconds) {
        // Seconds to milliseconds: 3 becomes 3000.
        this.interval = seconds * 1000L;
        return this;
    }

    public BannerViewPager finishConfig() {
        // corners was already converted to pixels by addRoundCorners.
        if (corners > 0) {
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), corners);
                }
            });
            setClipToOutline(true);
        }
        // The new adapter reads urls when each page is created, so it shows the list as it stands
        // then.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, final int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // CENTER_CROP fills the page and trims overflow; Glide loads the url
                // asynchronously into the view.
                Glide.with(container.getContext()).load(urls.get(position)).into(imageView);
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // The position captured when the page was built is reported.
                            listener.onBannerClick(position);
                        }
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // Old dots are cleared first, so calling finishConfig again does not add duplicates.
        indicator.removeAllViews();
        ((LayoutParams) indicator.getLayoutParams()).bottomMargin = pointBottom;
        // Hidden when switched off or when there are fewer than two urls.
        indicator.setVisibility(indicatorShow && urls.size() > 1 ? VISIBLE : GONE);
        for (int i = 0; i < urls.size(); i++) {
            View point = new View(getContext());
            // Each dot is a 6 dp square, drawn round by the oval background from selectPoint.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
            lp.leftMargin = pointMargin / 2;
            lp.rightMargin = pointMargin / 2;
            indicator.addView(point, lp);
        }
        // Highlights the first dot to match the first page shown.
        selectPoint(0);
        // Clearing first keeps repeated finishConfig calls from stacking timers.
        handler.removeCallbacks(turner);
        if (interval > 0) {
            handler.postDelayed(turner, interval);
        }
        return this;
    }

    /**
     * Each call gives every dot a new oval background: white for the selected position,
     * translucent white for the rest.
     */
    private void selectPoint(int position) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? Color.WHITE : 0x80FFFFFF);
            indicator.getChildAt(i).setBackground(dot);
        }
    }

    public BannerViewPager addBannerListener(OnClickBannerListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer once the view is detached; only another finishConfig posts it again.
        handler.removeCallbacks(turner);
    }
}
