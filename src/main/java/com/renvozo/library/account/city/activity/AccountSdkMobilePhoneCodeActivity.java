/*
 * Shows a searchable list of country or region names with their phone area codes, grouped under
 * the first letter of each name's pinyin, and hands the tapped entry back to the caller. onCreate
 * finds and styles the views first, then loadMobileCodeData parses a JSON stream into a static
 * TreeMap that every instance of this activity shares. The map is reparsed only when it is empty
 * or when AccountSdkMobileCodeData.language differs from the app language. filterData then runs on
 * every search keystroke, building one MobilePhoneAdapter per non-empty group, joining them with a
 * ConcatAdapter and rebuilding the side bar's letter-to-position map. Tapping a child row sets
 * RESULT_OK with the bean under MOBILE_CODE_BEAN and finishes.
 */
package com.renvozo.library.account.city.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.JsonReader;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.city.util.AccountPinyinUtils;
import com.renvozo.library.account.city.util.AccountSdkMobileCodeBean;
import com.renvozo.library.account.city.util.AccountSdkMobileCodeData;
import com.renvozo.library.account.city.util.AccountSdkPinyinComparator;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.open.OnTopBarMaterialDesignListener;
import com.renvozo.library.account.util.AccountLanauageUtil;
import com.renvozo.library.account.util.AccountSdkKeyboardManager;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkUiManager;
import com.renvozo.library.account.widget.AccountSdkMDTopBarView;
import com.renvozo.library.account.widget.AccountSdkTopBar;
import com.renvozo.library.account.widget.AccountSideBar;
import com.renvozo.library.util.app.ResourcesUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AccountSdkMobilePhoneCodeActivity extends BaseAccountSdkActivity {

    /**
     * Extra key under which the chosen AccountSdkMobileCodeBean is placed in the result intent.
     */
    public static final String MOBILE_CODE_BEAN = "MOBILE_CODE_BEAN";
    private RecyclerView mIndexListView;
    private AccountSideBar accountSideBar;
    private RelativeLayout mRlEmptyView;
    private EditText mEdtSearch;
    private AccountSdkTopBar accountSdkTopBar;
    /**
     * Guards onResume so the top bar title is set on the first resume only.
     */
    private boolean mIsSetTitle = false;
    private String mTitle;
    /**
     * Static, so the parsed groups outlive one activity instance and are reused by later ones.
     * Keys are a single uppercase letter "A" to "Z" or "#", ordered by AccountSdkPinyinComparator,
     * and that order is the order in which groups appear on screen.
     */
    private static final TreeMap<String, ArrayList<AccountSdkMobileCodeBean>> mInitGroupBeans = new TreeMap<>(new AccountSdkPinyinComparator());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountsdk_mobile_phone_code_activity);
        // initView must run first: filterData, called from initData, uses mRlEmptyView,
        // accountSideBar and mIndexListView, which stay null until initView finds them.
        initView();
        initData();
    }

    private void initView() {
        accountSideBar = findViewById(R.id.side_bar);
        mRlEmptyView = findViewById(R.id.rl_empty_search_result_view);
        mEdtSearch = findViewById(R.id.edt_search_mobile_code);
        final TextView tvSearch = findViewById(R.id.tv_search_hint);
        final ImageView ivClear = findViewById(R.id.iv_search_clear);
        // Resource ids above zero mean a customization is configured; otherwise the layout's own
        // colors are kept.
        if (AccountSdkUiManager.getMobileCodeSearchColorResId() > 0) {
            tvSearch.setHintTextColor(ResourcesUtils.getColor(AccountSdkUiManager.getMobileCodeSearchColorResId()));
        }
        mIndexListView = findViewById(R.id.recycler_view);
        final RelativeLayout rlSearch = findViewById(R.id.rl_search);

        if (AccountSdkUiManager.getMobileCodeSearchBackgroundDrawable() != null) {
            rlSearch.setBackground(AccountSdkUiManager.getMobileCodeSearchBackgroundDrawable());
        }
        accountSdkTopBar = findViewById(R.id.topBar);
        mTitle = getResources().getString(R.string.accountsdk_area);
        // Both back paths finish the activity, but they ignore clicks while
        // BaseAccountSdkActivity.isProcessing() returns true.
        accountSdkTopBar.setOnClickListener(v -> {
            if (BaseAccountSdkActivity.isProcessing()) {
                return;
            }
            finish();
        });
        final AccountSdkMDTopBarView accountSdkMaterialDesignTopBarView = findViewById(R.id.accountsdk_topbar_md);
        accountSdkMaterialDesignTopBarView.setOnLeftClickListener(v -> {
            if (BaseAccountSdkActivity.isProcessing()) {
                return;
            }
            finish();
        });

        // Only one of the two top bars is ever visible; in material design mode the search box is
        // anchored below the material design bar instead.
        if (AccountSdkUiManager.isSupportMaterialDesign()) {
            accountSdkTopBar.setVisibility(View.GONE);
            accountSdkMaterialDesignTopBarView.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlSearch.getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, accountSdkMaterialDesignTopBarView.getId());
            rlSearch.setLayoutParams(layoutParams);

            // The design listener is optional; when it is present it receives this activity and
            // the bar so it can restyle the bar.
            OnTopBarMaterialDesignListener topBarMaterialDesignListener = MTAccount.getDesignListener();
            if (topBarMaterialDesignListener != null) {
                topBarMaterialDesignListener.onDesign(this, accountSdkMaterialDesignTopBarView);
            }
        } else {
            accountSdkMaterialDesignTopBarView.setVisibility(View.GONE);
            accountSdkTopBar.setVisibility(View.VISIBLE);
        }
        mEdtSearch.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Each change rebuilds the whole adapter. Clearing via ivClear passes "" rather
                // than null, and since contains("") is always true, every entry matches and all
                // groups show again, though in new list copies.
                filterData(s.toString());
            }
        });
        ivClear.setOnClickListener(v -> mEdtSearch.setText(null));

        final RelativeLayout mobileCodeRootRlLayout = findViewById(R.id.account_mobile_root_rl);
        if (AccountSdkUiManager.getMobileCodeLetterBackgroundResId() > 0) {
            mobileCodeRootRlLayout.setBackgroundColor(ResourcesUtils.getColor(AccountSdkUiManager.getMobileCodeLetterBackgroundResId()));
        }
    }


    /**
     * 是否点击的为EditText区域
     */
    public boolean isClickEt(View v, MotionEvent event) {
        // Compares the event's x and y with the view's rectangle in window coordinates, using
        // strict bounds. For a view at (10, 100) with width 200 and height 40, true means 10 < x <
        // 210 and 100 < y < 140. Any view that is not an EditText gives false.
        if (v instanceof EditText) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom;
        }
        return false;
    }

    private void initData() {
        // 加载国家和区号数据
        loadMobileCodeData();
        // 显示全部数据
        filterData(null);

        // Any change of scroll state closes the soft keyboard opened for the search box.
        mIndexListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                AccountSdkKeyboardManager.forceCloseKeyboard(AccountSdkMobilePhoneCodeActivity.this, mEdtSearch);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private void loadMobileCodeData() {
        // A filled cache is kept only while its recorded language equals the app's current
        // language; otherwise it is cleared and parsed again.
        if (!mInitGroupBeans.isEmpty()) {
            final String appCurrentLanguage = AccountLanauageUtil.getAppContextLanguage();
            if (TextUtils.isEmpty(AccountSdkMobileCodeData.language)
                    || !AccountSdkMobileCodeData.language.equalsIgnoreCase(appCurrentLanguage)) {
                mInitGroupBeans.clear();
            } else {
                return;
            }
        }

        // The time is logged in the finally block, so it is reported even after a parse failure,
        // but only when the debug level is not NONE.
        final long startTime = SystemClock.elapsedRealtime();

        try {
            //1.json数据获取到
            InputStream is = AccountSdkMobileCodeData.getMobileCodeData();
            // Lenient mode lets the reader accept input that strict JSON would reject.
            JsonReader jsonReader = new JsonReader(new InputStreamReader(is));
            //2.允许不规范JSON数据的读取
            jsonReader.setLenient(true);
            try {
                String name;
                // Expected shape is an array of objects in which each key is a display name and
                // each value is its code string, such as [{"NameA":"1","NameB":"2"}]; one object
                // may hold many entries.
                jsonReader.beginArray(); //3.开始解析
                while (jsonReader.hasNext()) {
                    jsonReader.beginObject();
                    while (jsonReader.hasNext()) {//判断是否有
                        // A fresh bean is made per key/value pair, not per object.
                        AccountSdkMobileCodeBean contact = new AccountSdkMobileCodeBean();
                        name = jsonReader.nextName();
                        contact.setName(name);
                        contact.setCode(jsonReader.nextString());//区号
                        String pinyin = AccountPinyinUtils.trans2PinYin(name); //用字母表示姓名,拼音
                        String sortString = "";
                        // The group is the uppercased first character of the pinyin. A pinyin of
                        // "abc" gives "A", while an empty pinyin, or one starting with a digit or
                        // symbol, fails the [A-Z] test and goes under "#".
                        if (pinyin.length() > 0) {
                            sortString = pinyin.substring(0, 1).toUpperCase();
                        }
                        if (sortString.matches("[A-Z]")) {
                            //设置大写字母
                            contact.setSortLetters(sortString.toUpperCase());
                        } else {
                            contact.setSortLetters("#");
                            sortString = "#";
                        }
                        //同一个字母分区
                        ArrayList<AccountSdkMobileCodeBean> list = mInitGroupBeans.get(sortString); //找到这个字母所在的链表
                        if (list == null) {
                            list = new ArrayList<>();
                            list.add(contact);
                            mInitGroupBeans.put(sortString, list);
                        } else {
                            list.add(contact);
                        }
                    }
                    jsonReader.endObject();
                }
                jsonReader.endArray();//4.解析完毕
            } catch (Exception ex) {
                ex.printStackTrace();
                finish();
            } finally {
                //5.数据传递完毕
                jsonReader.close();
                // Exceptions thrown while closing reach the outer catch, which also finishes the
                // activity.
                is.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            finish();
        } finally {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                final long endTime = SystemClock.elapsedRealtime();
                final long cost = endTime - startTime;
                AccountSdkLog.d("loadMobileCodeData time " + cost);
            }
        }
    }

    /**
     * Each shown group occupies one header row plus one row per entry, so positions add up in that
     * way. With group A holding 3 matches and group B holding 2, A's header sits at 0, B's at 4,
     * and the list has 7 rows.
     */
    private void filterData(String filterStr) {
        final List<MobilePhoneAdapter> mobilePhoneAdapterList = new ArrayList<>();
        // key letter value position
        int position = 0; //用来记录分组所占的位置
        final Map<String, Integer> groupToItemAt = new HashMap<>();
        final ArrayList<String> sections = new ArrayList<>();

        for (Map.Entry<String, ArrayList<AccountSdkMobileCodeBean>> item : mInitGroupBeans.entrySet()) {
            final String sortLetter = item.getKey();
            final ArrayList<AccountSdkMobileCodeBean> contacts;
            final ArrayList<AccountSdkMobileCodeBean> itemGroupBeans = item.getValue(); //不用new ArrayList<>();
            // A null filter hands the cached lists to the adapters directly, so the adapters read
            // the same list objects that the static map holds.
            if (filterStr == null) {
                contacts = itemGroupBeans;
            } else {
                // filter data based on filterText
                contacts = new ArrayList<>();
                for (AccountSdkMobileCodeBean contact : itemGroupBeans) {
                    final String code = contact.getCode();
                    final String name = contact.getName();
                    // An entry matches if its code or name contains the text, or if its pinyin
                    // starts with it; all three tests are case-sensitive.
                    if (code.contains(filterStr) || name.contains(filterStr) || AccountPinyinUtils.trans2PinYin(name).startsWith(filterStr)) {
                        contacts.add(contact);
                    }
                }
            }

            // Groups with no matches are left out of the adapters, the side bar sections and the
            // position map alike.
            if (!contacts.isEmpty()) { //添加一组
                sections.add(sortLetter);
                groupToItemAt.put(sortLetter, position);
                position += contacts.size() + 1;
                mobilePhoneAdapterList.add(new MobilePhoneAdapter(sortLetter, contacts));
            }
        }

        final ConcatAdapter adapter = new ConcatAdapter(mobilePhoneAdapterList);

        if (!mobilePhoneAdapterList.isEmpty()) {
            mRlEmptyView.setVisibility(View.GONE);
            MobilePhoneAdapter mobilePhoneAdapter = mobilePhoneAdapterList.get(mobilePhoneAdapterList.size() - 1);
            // Only the final group is marked, so only the very last row of the whole list hides
            // its divider.
            mobilePhoneAdapter.lastChild = true;
        } else {
            mRlEmptyView.setVisibility(View.VISIBLE);
        }

        accountSideBar.setSections(sections); //用于显示字母索引工具栏.
        // The listener is replaced on each filter pass and captures this pass's groupToItemAt, so
        // letters resolve to positions in the adapter set just below.
        accountSideBar.setOnTouchingLetterChangedListener((letter) -> {

            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mIndexListView.getLayoutManager();
            if (linearLayoutManager == null) {
                return;
            }

            final Integer groupPosition = groupToItemAt.get(letter);
            if (groupPosition == null) {
                return;
            }

            final int firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
            int jumpPosition = groupPosition;

            // When the target header is more than 3 rows from the first visible row, the list
            // first jumps to 3 rows short of it. With the first visible row at 20 and the header
            // at 4, the gap is 16, so it jumps to 7 and then places 4 at the top; a gap of 3 or
            // less skips the jump.
            if (firstVisiblePosition > groupPosition) {
                if (firstVisiblePosition - groupPosition > 3) {
                    jumpPosition = groupPosition + 3;
                }
            } else {
                if (groupPosition - firstVisiblePosition > 3) {
                    jumpPosition = groupPosition - 3;
                }
            }

            if (jumpPosition != groupPosition) {
                mIndexListView.scrollToPosition(jumpPosition); //视图快速滚动到具体的位置
            }
            // An offset of 0 puts the group header's top edge at the top of the list.
            linearLayoutManager.scrollToPositionWithOffset(groupPosition, 0);
        });

        mIndexListView.setAdapter(adapter);
        mIndexListView.smoothScrollBy(0, 0);
    }

    /**
     * Adapter for one letter group: position 0 is the header, and positions 1 to n map to
     * list.get(position - 1), giving list.size() + 1 rows.
     */
    class MobilePhoneAdapter extends RecyclerView.Adapter<MobileCodeViewHolder> {

        private final String sortLetter;
        private final List<AccountSdkMobileCodeBean> list;
        /**
         * Set by filterData on the last adapter only, to hide that group's final divider.
         */
        private boolean lastChild = false;

        public MobilePhoneAdapter(String sortLetter, List<AccountSdkMobileCodeBean> list) {
            this.sortLetter = sortLetter;
            this.list = list;
        }

        @Override
        public int getItemViewType(int position) {
            // View type 0 is the header and 1 is a child row. ConcatAdapter's default config
            // isolates view types per adapter, so these small numbers from different groups do not
            // clash.
            return position == 0 ? 0 : 1;
        }

        @Override
        public int getItemCount() {
            return list.size() + 1;
        }

        @NonNull
        @Override
        public MobileCodeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final MobileCodeViewHolder mobileCodeViewHolder;
            if (viewType == 0) {
                mobileCodeViewHolder = new MobileCodeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.accountsdk_mobile_code_group_item, parent, false));
                if (AccountSdkUiManager.getMobileCodeLetterBgColorResId() > 0) {
                    mobileCodeViewHolder.itemView.setBackgroundColor(ResourcesUtils.getColor(AccountSdkUiManager.getMobileCodeLetterBgColorResId()));
                }
                if (AccountSdkUiManager.getMobileCodeLetterColorResId() > 0) {
                    mobileCodeViewHolder.tvGroup.setTextColor(ResourcesUtils.getColor(AccountSdkUiManager.getMobileCodeLetterColorResId()));
                }
            } else {
                mobileCodeViewHolder = new MobileCodeViewHolder(LayoutInflater.from(AccountSdkMobilePhoneCodeActivity.this.getApplicationContext()).inflate(R.layout.accountsdk_mobile_code_child_item, parent, false));
                if (AccountSdkUiManager.getMobileCodeAreaCodeColorResId() > 0) {
                    mobileCodeViewHolder.tvMobileCode.setTextColor(ResourcesUtils.getColor(AccountSdkUiManager.getMobileCodeAreaCodeColorResId()));
                }
                if (AccountSdkUiManager.getMobileCodeDividerColorResId() > 0) {
                    mobileCodeViewHolder.viewDivide.setBackgroundColor(ResourcesUtils.getColor(AccountSdkUiManager.getMobileCodeDividerColorResId()));
                }
                if (AccountSdkUiManager.getMobileCodeLetterCountryNameResId() > 0) {
                    mobileCodeViewHolder.tvMobileName.setTextColor(ResourcesUtils.getColor(AccountSdkUiManager.getMobileCodeLetterCountryNameResId()));
                }
                if (AccountSdkUiManager.getMobileItemBackDrawableResId() > 0) {
                    mobileCodeViewHolder.itemView.setBackground(ResourcesUtils.getDrawable(AccountSdkUiManager.getMobileItemBackDrawableResId()));
                }
            }

            return mobileCodeViewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull MobileCodeViewHolder holder, int position) {

            // Headers are told apart by tvGroup being non-null, which holds only when the inflated
            // layout has a view with that id.
            if (holder.tvGroup != null) {
                holder.tvGroup.setText(sortLetter);
            } else {
                final AccountSdkMobileCodeBean accountSdkMobileCodeBean = list.get(position - 1);
                holder.tvMobileName.setText(accountSdkMobileCodeBean.getName());
                holder.tvMobileCode.setText((String.format("+%s", accountSdkMobileCodeBean.getCode())));
                // Child positions run from 1 to list.size(), so position == list.size() is the
                // group's last row.
                if (lastChild && position == this.list.size()) {
                    holder.viewDivide.setVisibility(View.GONE);
                } else {
                    holder.viewDivide.setVisibility(View.VISIBLE);
                }
                // Taps are ignored while processing; otherwise the bound bean is returned with
                // RESULT_OK under MOBILE_CODE_BEAN and the picker closes.
                holder.itemView.setOnClickListener(v -> {
                    if (isProcessing()) {
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra(MOBILE_CODE_BEAN, accountSdkMobileCodeBean);
                    setResult(RESULT_OK, intent);
                    finish();
                });
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Later resumes leave the title unchanged because the flag stays true for the life of the
        // instance.
        if (!mIsSetTitle) {
            mIsSetTitle = true;
            if (accountSdkTopBar != null) {
                accountSdkTopBar.setTitle(mTitle);
            }
        }
    }

    /**
     * Shared by header and child rows; a field stays null when the inflated layout lacks that id,
     * which onBindViewHolder relies on for tvGroup.
     */
    static class MobileCodeViewHolder extends RecyclerView.ViewHolder {
        TextView tvGroup;
        TextView tvMobileName;
        TextView tvMobileCode;
        View viewDivide;

        public MobileCodeViewHolder(View itemView) {
            super(itemView);
            tvGroup = itemView.findViewById(R.id.tv_mobile_code_group_name);
            tvMobileName = itemView.findViewById(R.id.tv_mobile_name);
            tvMobileCode = itemView.findViewById(R.id.tv_mobile_code);
            viewDivide = itemView.findViewById(R.id.view_divide);
        }
    }


}
