/*
 * Shows the photos from a ShowImageSourceBean in a swipe pager. It starts at the requested
 * position, clamped to a valid index, and keeps the toolbar title as a one-based "n/total". When
 * the bean or its image list is missing or empty, the layout stays blank: no pager adapter, texts
 * or title are set.
 */
package com.renvozo.skin.doctor.presentation.diagnose;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.base.BaseActivity;
import com.renvozo.skin.doctor.base.IPresenter;
import com.renvozo.skin.doctor.data.model.ShowImageSourceBean;
import com.renvozo.skin.doctor.ui.helper.ToolbarHelper;
import com.renvozo.skin.doctor.ui.widget.image.HackyViewPager;
import com.renvozo.skin.doctor.ui.widget.image.ImageViewPagerAdapter;
import com.renvozo.skin.doctor.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Symptom photos of a consultation: a swipe pager opened at the tapped photo, under the patient
 * line and the time, with "n/total" in the title.
 */
public class ShowDiagnoseImageActivity extends BaseActivity {
    HackyViewPager viewPager;
    TextView tvContent;
    TextView tvTime;
    ToolbarHelper.ToolbarHolder toolbarHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_diagnose_image);
        // The title starts empty and is filled in only when there are images to count.
        toolbarHolder = new ToolbarHelper(this).title("").canBack(true).build();
        viewPager = findViewById(R.id.view_pager);
        tvContent = findViewById(R.id.tv_content);
        tvTime = findViewById(R.id.tv_time);
        ShowImageSourceBean bean = getIntent().getParcelableExtra("bean");
        if (bean != null && bean.getImages() != null && bean.getImages().size() > 0) {
            // Copied, so the list the pager and title use cannot change if the bean's list does.
            final List<String> images = new ArrayList<>(bean.getImages());
            tvContent.setText(bean.getContent());
            tvTime.setText(bean.getTimes());
            // Clamped into range: with 3 images, a position of 5 becomes 2 and the title reads
            // "3/3", and -1 becomes 0 with the title "1/3".
            int position = Math.max(0, Math.min(bean.getPosition(), images.size() - 1));
            toolbarHolder.titleView.setText(StringUtils.joinString(String.valueOf(position + 1), "/", String.valueOf(images.size())));
            viewPager.setAdapter(new ImageViewPagerAdapter(getSupportFragmentManager(), images));
            viewPager.setCurrentItem(position);
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int p) {
                    // p is zero-based, so the second page shows "2/3".
                    toolbarHolder.titleView.setText(StringUtils.joinString(String.valueOf(p + 1), "/", String.valueOf(images.size())));
                }
            });
        }
    }

    @Override
    public IPresenter createPresenter() {
        // No presenter: everything comes from the intent.
        return null;
    }

    public static Intent newIntent(Context context, ShowImageSourceBean bean) {
        Intent intent = new Intent(context, ShowDiagnoseImageActivity.class);
        intent.putExtra("bean", bean);
        return intent;
    }
}
