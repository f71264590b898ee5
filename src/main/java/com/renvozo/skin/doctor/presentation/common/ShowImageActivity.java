/*
 * Full-screen image pager. A caller builds the intent with newIntent, passing URL strings and a
 * starting index, and onCreate reads them back to fill a HackyViewPager through
 * ImageViewPagerAdapter. The toolbar title tracks the page as a 1-based "current/total" counter:
 * it is set once at start and then updated by the page-change listener. No presenter is created
 * for this screen.
 */
package com.renvozo.skin.doctor.presentation.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.base.BaseActivity;
import com.renvozo.skin.doctor.base.IPresenter;
import com.renvozo.skin.doctor.ui.helper.ToolbarHelper;
import com.renvozo.skin.doctor.ui.widget.image.HackyViewPager;
import com.renvozo.skin.doctor.ui.widget.image.ImageViewPagerAdapter;
import com.renvozo.skin.doctor.utils.StringUtils;

import java.util.ArrayList;

public class ShowImageActivity extends BaseActivity {

    @BindView(R.id.view_pager)
    HackyViewPager     viewPager;
    ImageViewPagerAdapter adapter;
    ToolbarHelper.ToolbarHolder toolbarHolder;
    /**
     * URL list read from the intent extra; the page listener reads its size for the title total.
     */
    private             ArrayList<String> images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);
        ButterKnife.bind(this);
        toolbarHolder = new ToolbarHelper(this).title("").canBack(true).build();
        images = getIntent().getStringArrayListExtra("listurl");
        // With a null or empty list nothing is bound: the title stays blank and the pager gets no
        // adapter.
        if (images != null && images.size() > 0) {
            // The title is the start index plus one over the count, e.g. position 2 with 5 images
            // shows 3/5.
            toolbarHolder.titleView.setText(StringUtils.joinString(String.valueOf(getIntent().getIntExtra("position", 0)+1), "/", String.valueOf(images.size())));
            adapter = new ImageViewPagerAdapter(getSupportFragmentManager(),images);
            viewPager.setAdapter(adapter);
            // The start index defaults to 0 when the extra is absent, matching the default used
            // for the title above.
            viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    toolbarHolder.titleView.setText(StringUtils.joinString(String.valueOf(position+1), "/", String.valueOf(images.size())));
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    /**
     * The extra keys written here must match the ones read in onCreate, or the screen opens empty.
     */
    public static Intent newIntent(Context context, ArrayList<String> images,int position) {
        Intent intent = new Intent(context, ShowImageActivity.class);
        intent.putExtra("position", position);
        intent.putStringArrayListExtra("listurl", images);
        return intent;
    }

    @Override
    public IPresenter createPresenter() {
        return null;
    }
}
