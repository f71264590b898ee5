/*
 * Shows several web pages as tabs in one screen. onCreate parses the launch extra into
 * LaunchWebParams and finishes when no page has a url. Otherwise it adds one fragment and one tab
 * per page, all hidden, and shows the first. select swaps the visible fragment and bolds its tab;
 * mCurrent records the shown page and drives back-key handling. Permission results are passed to
 * the command given by setCommand.
 */
package com.renvozo.mtcpweb;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.renvozo.mtcpweb.jsbridge.command.ApplyForPermissionCommand;
import com.renvozo.mtcpweb.util.T;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Several web pages in one screen, one tab each. Started by the "mwp" scheme with the extra "param":
 * a JSON array of pages [{"url": ..., "title": ...}] (a single such object is one page).
 */
public class MultiWebActivity extends BaseWebActivity {
    public static final String PARAM = "param";

    private final List<WebOnlineFragment> mFragments = new ArrayList<>();
    private final List<TextView> mTabs = new ArrayList<>();
    /**
     * -1 means no page shown yet, so the first select has nothing to hide.
     */
    private int mCurrent = -1;
    private ApplyForPermissionCommand command;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<LaunchWebParams> pages = parsePages(getIntent().getStringExtra(PARAM));
        if (pages.isEmpty()) {
            T.showShort(R.string.web_error_url_illegal);
            finish();
            return;
        }
        setContentView(R.layout.web_multi_webview_activity);
        LinearLayout tabs = findViewById(R.id.ll_web_tabs);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < pages.size(); i++) {
            // After a recreation the fragment manager already holds the fragments under these
            // tags; reusing them avoids a second copy of each page.
            Fragment restored = getSupportFragmentManager().findFragmentByTag(AbsWebViewFragment.FRAGMENT_TAG + i);
            WebOnlineFragment fragment = restored instanceof WebOnlineFragment
                    ? (WebOnlineFragment) restored : WebLauncher.createOnlineWebFragment(pages.get(i));
            mFragments.add(fragment);
            // Only newly created fragments are added; restored ones are already attached.
            if (restored != fragment) {
                transaction.add(R.id.content_frame, fragment, AbsWebViewFragment.FRAGMENT_TAG + i);
            }
            // Every page starts hidden; select(0) after the commit shows the first one.
            transaction.hide(fragment);

            TextView tab = new TextView(this);
            tab.setGravity(Gravity.CENTER);
            // Untitled tabs are numbered from 1, so the third untitled page reads "3".
            tab.setText(TextUtils.isEmpty(pages.get(i).title) ? String.valueOf(i + 1) : pages.get(i).title);
            // The lambda needs an effectively final copy of i.
            final int index = i;
            tab.setOnClickListener(v -> select(index));
            // Width 0 with weight 1 gives every tab an equal share of the row.
            tabs.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            mTabs.add(tab);
        }
        // A single page shows no tab row.
        tabs.setVisibility(pages.size() > 1 ? android.view.View.VISIBLE : android.view.View.GONE);
        // commitNow applies the adds at once, so select can show a fragment right after.
        transaction.commitNow();
        select(0);
    }

    private static List<LaunchWebParams> parsePages(String param) {
        List<LaunchWebParams> pages = new ArrayList<>();
        if (TextUtils.isEmpty(param)) {
            return pages;
        }
        try {
            // Text not starting with "[" is read as one object and wrapped in an array, so
            // {"url":"u"} becomes one page.
            JSONArray array = param.trim().startsWith("[") ? new JSONArray(param) : new JSONArray().put(new JSONObject(param));
            for (int i = 0; i < array.length(); i++) {
                JSONObject page = array.getJSONObject(i);
                String url = page.optString("url");
                // Entries without a url are skipped. A parse error partway through keeps the pages
                // read so far.
                if (!TextUtils.isEmpty(url)) {
                    pages.add(new LaunchWebParams.Builder(url, page.optString("title")).create());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pages;
    }

    private void select(int index) {
        // Tapping the tab already shown does nothing.
        if (index == mCurrent) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mCurrent >= 0) {
            transaction.hide(mFragments.get(mCurrent));
            mTabs.get(mCurrent).setTypeface(null, Typeface.NORMAL);
        }
        transaction.show(mFragments.get(index));
        transaction.commitNow();
        mTabs.get(index).setTypeface(null, Typeface.BOLD);
        mCurrent = index;
    }

    public WebOnlineFragment getCurrentFragment() {
        return mCurrent >= 0 ? mFragments.get(mCurrent) : null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        WebOnlineFragment fragment = getCurrentFragment();
        if (keyCode == KeyEvent.KEYCODE_BACK && fragment != null) {
            // The page gets the back key first, through checkBackClick and then onBack. The
            // activity handles it only when both return false.
            if (fragment.checkBackClick() || fragment.onBack()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setCommand(ApplyForPermissionCommand command) {
        this.command = command;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (command != null) {
            command.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        // The activity's own handling still runs after the command's.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
