/*
 * Lets the user pick entries from two grids (a disease list and a face list) that the presenter
 * loads, and shows each picked entry as a removable chip in a DragFlowLayout. onCreate builds both
 * grid adapters, asks the presenter to load, then wires up the chip layout; setContent later fills
 * the grids and preselects any entry whose name appears in the "skill" extra. Tapping a grid entry
 * toggles its selected flag and adds or removes its chip, and a chip's delete icon removes it too.
 * Grid entries and chips share the same SkillsBean objects, so the selected flag is the state both
 * views agree on. Save posts the chip list on Rxbus1 and closes the screen.
 */
package com.renvozo.skin.doctor.presentation.personalcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.heaven7.android.dragflowlayout.DragAdapter;
import com.heaven7.android.dragflowlayout.DragFlowLayout;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.base.BaseActivity;
import com.renvozo.skin.doctor.data.event.SkillContentEvent;
import com.renvozo.skin.doctor.data.model.SkillContentBean;
import com.renvozo.skin.doctor.data.model.SkillsBean;
import com.renvozo.skin.doctor.rx.Rxbus1;
import com.renvozo.skin.doctor.ui.helper.ToolbarHelper;
import com.renvozo.skin.doctor.ui.widget.WrapContentNocanScroll;
import com.renvozo.skin.doctor.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SkillActivity extends BaseActivity<SkillContract.Presenter> implements SkillContract.View {

    @BindView(R.id.recycleView_all)
    RecyclerView recycleViewAll;

    @BindView(R.id.tv_hint)
    TextView tvHint;

    @BindView(R.id.drag_layout)
    DragFlowLayout dragLayout;

    @BindView(R.id.recycleView_face)
    RecyclerView recycleViewFace;

    /**
     * Both stay null until setData creates them.
     */
    private SkillsAdapter skillsAdapter;
    private SkillsAdapter faceAdapter;

    /**
     * Assigned in setDrag; holds the chips, which are the same bean objects the grids display.
     */
    DragFlowLayout.DragItemManager itemManager;
    /**
     * Refilled on each save with the disease number of every entry in the disease grid, selected
     * or not.
     */
    List<String> skillNo = new ArrayList<>();

    List<SkillsBean> skillDatas;
    List<SkillsBean> faceDatas;
    /**
     * Null when no "skill" extra was passed; setContent reads it only after checking skill with
     * TextUtils.isEmpty.
     */
    List<String> skills;
    String skill;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skill);
        ButterKnife.bind(this);
        new ToolbarHelper(this)
                .title("选择擅长")
                .canBack(true)
                .build()
                .toolbar
                .setOnMenuItemClickListener(onMenuItemClick);
        skill = getIntent().getStringExtra("skill");
        if (skill != null) {
            // For example, "A/B" becomes the fixed-size list ["A", "B"], which setContent matches
            // against entry names.
            skills = Arrays.asList(skill.split("/"));
        }
        // The adapter arguments are still null here; setData builds each adapter and stores it in
        // the field chosen by type (0 disease, 1 face). This must run before loading, because
        // setContent calls setNewData on both adapters.
        setData(recycleViewAll, skillsAdapter, 0);
        setData(recycleViewFace, faceAdapter, 1);
        getPresenter().start();
        getPresenter().loadData();
        // Assigns itemManager, which save and removeSelect depend on.
        setDrag();

    }

    private Toolbar.OnMenuItemClickListener onMenuItemClick = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Save is refused while the disease grid has no selected entry, even if face entries
            // are selected; returning false keeps the screen open.
            if (getSelectedSize(skillsAdapter.getData()) == 0) {
                ToastUtil.showToast("您需要至少选择一个病种哦~");
                return false;
            }
            if (itemManager.getItemCount() == 0) {
                ToastUtil.showToast("您需要至少选择一个擅长哦~");
                return false;
            }

            skillNo.clear();
            for (SkillsBean sb : skillsAdapter.getData()) {
                skillNo.add(sb.getDiseaseNo());
            }

            // Sends the chip beans as the item manager returns them.
            Rxbus1.getInstance().post(new SkillContentEvent(itemManager.getItems()));
            finish();
            return true;
        }
    };

    /**
     * Sets both grids to a two-column WrapContentNocanScroll layout.
     */
    public void setData(RecyclerView recyclerView, SkillsAdapter adapter, int type) {
        recyclerView.setHasFixedSize(true);
        recycleViewAll.setNestedScrollingEnabled(false);
        WrapContentNocanScroll layoutManager = new WrapContentNocanScroll(provideContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        // Reassigning the parameter does not reach the caller's field, which is why the type
        // switch below stores the new adapter.
        adapter = new SkillsAdapter(null);
        recyclerView.setAdapter(adapter);
        if (type == 0) {
            skillsAdapter = adapter;
        } else {
            faceAdapter = adapter;
        }
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SkillsBean bean = (SkillsBean) adapter.getItem(position);
                if (bean.isSelected()) {
                    // removeSelect drops any chip with the same disease number; clearing the flag
                    // afterwards still deselects the tapped entry when no chip matched.
                    removeSelect(bean);
                    bean.setSelected(false);
                } else {
                    // The limit of six is counted per grid: with six disease entries selected, a
                    // seventh disease tap only shows a toast, but a face entry can still be
                    // picked.
                    if (getSelectedSize(adapter.getData()) >= 6) {
                        ToastUtil.showToast("您最多只能选择6个相应的标签哦");
                        return;
                    }
                    addSelect(bean, position);
                }
                adapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Returns 0 for a null or empty list.
     */
    public int getSelectedSize(List<SkillsBean> datas) {
        int selectSize = 0;
        if (datas != null && datas.size() > 0) {
            for (SkillsBean data : datas) {
                if (data.isSelected()) {
                    selectSize++;
                }
            }
        }
        return selectSize;
    }

    public void setDrag() {
        DragAdapter<SkillsBean> adapter = new DragAdapter<SkillsBean>() {
            @Override
            public SkillsBean getData(View view) {
                return (SkillsBean) view.getTag();
            }

            @Override
            public int getItemLayoutId() {
                return R.layout.item_skill_select;
            }

            @Override
            public void onBindData(View itemView, int pos, final SkillsBean data) {
                // The bean is stored in the view's tag so getData can map a chip view back to its
                // bean.
                itemView.setTag(data);
                TextView tv = itemView.findViewById(R.id.tv_name);
                ImageView imageView = itemView.findViewById(R.id.iv_delete);
                tv.setText(data.getDiseaseName());
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        removeSelect(data);
                    }
                });

            }
        };

        itemManager = dragLayout.getDragItemManager();
        dragLayout.setDragAdapter(adapter);
    }

    /**
     * Matches chips by disease number rather than by object identity, clears their flag and
     * removes them. Both grids are refreshed because the chip may belong to either one.
     */
    public void removeSelect(SkillsBean bean) {
        List<SkillsBean> items = itemManager.getItems();
        if (items != null) {
            for (SkillsBean skillsBean : items) {
                if (skillsBean.getDiseaseNo().equals(bean.getDiseaseNo())) {
                    skillsBean.setSelected(false);
                    itemManager.removeItem(skillsBean);
                    skillsAdapter.notifyDataSetChanged();
                    faceAdapter.notifyDataSetChanged();
                }

            }
        }
    }

    /**
     * The chip shares this bean object, so the grid and the chip row see the same selected flag.
     */
    public void addSelect(SkillsBean bean, int position) {
        bean.setPosition(position);
        bean.setSelected(true);
        dragLayout.getDragItemManager().addItem(bean);
    }

    @Override
    public SkillContract.Presenter createPresenter() {
        return new SkillPresenter();
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, SkillActivity.class);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu listener does not check the item id, so tapping this single "save" item runs
        // the checks in onMenuItemClick.
        menu.add(1, 1, 1, "保存");
        menu.getItem(0).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public void setContent(SkillContentBean contentBean) {
        // A null result leaves the grids empty.
        if (contentBean == null) {
            return;
        }
        skillDatas = contentBean.getDiseaseList();
        faceDatas = contentBean.getFaceList();

        tvHint.setText(contentBean.getIntroduce());

        // Preselects entries by exact name match against the split extra. A name present in both
        // lists produces two chips.
        if (!TextUtils.isEmpty(skill)) {
            for (SkillsBean skillsBean : skillDatas) {
                if (skills.contains(skillsBean.getDiseaseName())) {
                    dragLayout.getDragItemManager().addItem(skillsBean);
                    skillsBean.setSelected(true);
                }
            }
            for (SkillsBean skillsBean : faceDatas) {
                if (skills.contains(skillsBean.getDiseaseName())) {
                    dragLayout.getDragItemManager().addItem(skillsBean);
                    skillsBean.setSelected(true);
                }
            }
        }


        // The flags are set before setNewData, so the first bind already shows the selection.
        skillsAdapter.setNewData(contentBean.getDiseaseList());
        faceAdapter.setNewData(contentBean.getFaceList());

    }


    /**
     * Carries the current choice as one "/"-separated string, which onCreate splits to preselect
     * entries.
     */
    public static Intent newIntent(Context context, String skill) {
        Intent intent = new Intent(context, SkillActivity.class);
        intent.putExtra("skill", skill);
        return intent;
    }
}
