/*
 * Lets the user pick titles from three lists (hospital, school, academic) loaded by
 * TitlePresenter, then sends the choice back over Rxbus1. The caller passes the current titles as
 * one string through newIntent. onCreate splits that string into lists, wires the three adapters
 * and asks the presenter to load data. setData marks entries whose name appears in lists, and the
 * click listeners keep jobHospital, jobSchool and jobAcademic in step with each bean's selected
 * flag. The Save item posts a JobEvent with those three fields and closes the page, but only once
 * a hospital title is chosen.
 */
package com.renvozo.skin.doctor.presentation.personalcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.base.BaseActivity;
import com.renvozo.skin.doctor.data.event.JobEvent;
import com.renvozo.skin.doctor.data.model.JobBean;
import com.renvozo.skin.doctor.data.model.JobContentBean;
import com.renvozo.skin.doctor.rx.Rxbus1;
import com.renvozo.skin.doctor.ui.helper.ToolbarHelper;
import com.renvozo.skin.doctor.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 选择职称页面
 */
public class TitleActivity extends BaseActivity<TitleContract.Presenter> implements TitleContract.View{

    @BindView(R.id.recycleView_hospital)
    RecyclerView recycleViewHospital;
    @BindView(R.id.recycleView_school)
    RecyclerView recycleViewSchool;
    @BindView(R.id.recycleView_academic)
    RecyclerView recycleViewAcademic;

    /**
     * Raw title string from the intent extra "job". It must be non-null, because onCreate calls
     * contains on it directly.
     */
    String job;
    /**
     * Current selection for each list. These are set by the pre-selection in setData and by the
     * click listeners, and read by the Save handler. jobSchool and jobAcademic may stay null.
     */
    JobBean jobHospital;
    JobBean jobSchool;
    JobBean jobAcademic;

    /**
     * Title names taken from the incoming string; setData uses them to pre-select matching
     * entries.
     */
    List<String> lists;

    JobsAdapter adapter1;
    JobsAdapter adapter2;
    JobsAdapter adapter3;

    /**
     * Backing list for adapter1 until setData replaces it.
     */
    List<JobBean> listJob1 = new ArrayList<>();

    /**
     * Pieces of job after splitting; stays null when no separator is found.
     */
    String[] strings;
    /**
     * Becomes false whenever job holds one of the three separators.
     */
    boolean isSingle = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title);
        ButterKnife.bind(this);

        // Sets the toolbar title and back arrow. The menu listener handles the Save item added in
        // onCreateOptionsMenu.
        new ToolbarHelper(this).title("选择职称").canBack(true).build().toolbar.setOnMenuItemClickListener(onMenuItemClick);
        job = getIntent().getStringExtra("job");

        // The three checks run in order and each split replaces the previous one, so the last
        // matching separator wins. For example, "a,b/c" splits on "/" into ["a,b", "c"].
        if(job.contains(",")){
            strings = job.split(",");
            isSingle = false;
        }
        if(job.contains("、")){
            strings = job.split("、");
            isSingle = false;
        }
        if(job.contains("/")){
            strings = job.split("/");
            isSingle = false;
        }

        // An input made only of separators, such as ",", splits to an empty array, so the whole
        // string is kept as the single entry. Arrays.asList gives a fixed-size list, which is
        // enough because lists is only read.
        if (strings != null && strings.length > 0) {
            lists = Arrays.asList(strings);
        } else {
            lists = new ArrayList<>();
            lists.add(job);
        }

        // The hospital list gets a plain manager. The other two use the non-scrolling managers
        // declared below; as field initializers, these already exist before onCreate runs.
        recycleViewHospital.setLayoutManager(new LinearLayoutManager(provideContext()));
        recycleViewSchool.setLayoutManager(layoutManager2);
        recycleViewAcademic.setLayoutManager(layoutManager3);

        // Adapters 2 and 3 start with no data; setData fills all three.
        adapter1 = new JobsAdapter(listJob1);
        adapter2 = new JobsAdapter(null);
        adapter3 = new JobsAdapter(null);
        recycleViewHospital.setAdapter(adapter1);
        recycleViewSchool.setAdapter(adapter2);
        recycleViewAcademic.setAdapter(adapter3);

        // The hospital title is single-choice and required. A tap always selects the tapped row
        // and clears the rest, and there is no way to deselect.
        adapter1.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                for (int i=0; i<adapter.getItemCount(); i++){
                    if(i==position){
                        JobBean bean = (JobBean)adapter.getItem(i);
                        jobHospital = bean;
                        bean.setSelected(true);

                    }else{
                        JobBean bean = (JobBean)adapter.getItem(i);
                        bean.setSelected(false);
                    }
                }
                adapter1.notifyDataSetChanged();
            }
        });

        // The school title is optional. Tapping the selected row deselects it and clears
        // jobSchool; tapping another row moves the selection.
        adapter2.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                for (int i=0; i<adapter.getItemCount(); i++){
                    if(i==position){
                        JobBean bean = (JobBean)adapter.getItem(i);
                        if (bean.isSelected()){
                            bean.setSelected(false);
                            jobSchool = null;
                        } else {
                            jobSchool = bean;
                            bean.setSelected(true);
                        }
                    }else{
                        JobBean bean = (JobBean)adapter.getItem(i);
                        bean.setSelected(false);
                    }
                }
                adapter2.notifyDataSetChanged();
            }
        });

        // The academic title behaves like the school list: tapping the selected row clears
        // jobAcademic.
        adapter3.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                for (int i=0; i<adapter.getItemCount(); i++){
                    if(i==position){
                        JobBean bean = (JobBean)adapter.getItem(i);
                        if (bean.isSelected()){
                            bean.setSelected(false);
                            jobAcademic = null;
                        } else {
                            jobAcademic = bean;
                            bean.setSelected(true);
                        }
                    }else{
                        JobBean bean = (JobBean)adapter.getItem(i);
                        bean.setSelected(false);
                    }
                }
                adapter3.notifyDataSetChanged();

            }
        });
        // Calls start, then loadData; loadData reaches back into setData on the main thread when
        // the title lists arrive.
        getPresenter().start();
        getPresenter().loadData();
    }

    /**
     * Handles the Save item. When jobHospital is null it shows a toast and returns false, so the
     * page stays open. Otherwise the JobEvent carries the possibly null school and academic
     * choices to listeners on Rxbus1.
     */
    private Toolbar.OnMenuItemClickListener onMenuItemClick = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {

            if (jobHospital==null){
                ToastUtil.showToast("医生职称不能为空");
                return false;
            }

            Rxbus1.getInstance().post(new JobEvent(jobHospital, jobSchool, jobAcademic));
            finish();
            return true;
        }
    };

    @Override
    public TitleContract.Presenter createPresenter() {
        return new TitlePresenter();
    }

    /**
     * These managers refuse vertical scrolling, so each list lays out fully inside the page.
     * layoutManager2 and layoutManager3 are the ones attached in onCreate.
     */
    private LinearLayoutManager layoutManager = new LinearLayoutManager(provideContext()){
        @Override
        public boolean canScrollVertically() {
            return false;
        }
    };
    private LinearLayoutManager layoutManager2 = new LinearLayoutManager(provideContext()){
        @Override
        public boolean canScrollVertically() {
            return false;
        }
    };
    private LinearLayoutManager layoutManager3 = new LinearLayoutManager(provideContext()){
        @Override
        public boolean canScrollVertically() {
            return false;
        }
    };

    /**
     * A null bean leaves the page empty. In each of the three lists, only the first entry whose
     * exact name is in lists gets selected. For example, with incoming "A/B" and both A and B in
     * the hospital list, only the earlier of the two is picked. Selection is set before setNewData
     * so the adapters draw it.
     */
    @Override
    public void setData(JobContentBean bean) {
        if(bean!=null){

            if (lists!=null && lists.size()>0) {

                for (JobBean job : bean.getHospitalTitleList()) {
                    if (lists.contains(job.getTitleName())){
                        jobHospital = job;
                        job.setSelected(true);
                        break;
                    }
                }

                for (JobBean job : bean.getSchoolTitleList()) {
                    if (lists.contains(job.getTitleName())){
                        jobSchool = job;
                        job.setSelected(true);
                        break;
                    }
                }

                for (JobBean job : bean.getAcademicTitleList()) {
                    if (lists.contains(job.getTitleName())){
                        jobAcademic = job;
                        job.setSelected(true);
                        break;
                    }
                }

            }

            adapter1.setNewData(bean.getHospitalTitleList());
            adapter2.setNewData(bean.getSchoolTitleList());
            adapter3.setNewData(bean.getAcademicTitleList());

        }
    }

    /**
     * Adds the Save item (group 1, id 1, order 1). The toolbar listener treats any item click as
     * Save.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(1,1,1,"保存");
        menu.getItem(0).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    /**
     * jobs may join several titles with ",", "、" or "/".
     */
    public static Intent newIntent(Context context, String jobs){
        Intent intent = new Intent(context, TitleActivity.class);
        intent.putExtra("job", jobs);
        return intent;
    }

}
