/*
 * Drives a disease-picking screen: it loads disease categories, hot or searched diseases and
 * templates from DataManager on an io thread and hands them to the view on the main thread. It
 * also keeps a capped set of chosen diseases in step across four RecyclerView adapters. Choices
 * come from list clicks, search-result clicks and Rxbus1 events subscribed in start(), and are
 * matched between lists by sub-name. The click handlers and bus consumers reach into selectAdapter
 * and diseaseAdapter, so setSelectAdapter and setShowAdapter have to run before those handlers
 * fire. Selection state lives both in selectList and in each DiseaseBean's select flag.
 */
package com.renvozo.skin.doctor.presentation.diagnose;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.renvozo.library.analytics.Teemo;
import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.base.BasePresenter;
import com.renvozo.skin.doctor.data.event.AddDiseaseOkEvent;
import com.renvozo.skin.doctor.data.event.ToAddDiseaseEvent;
import com.renvozo.skin.doctor.data.exception.AppException;
import com.renvozo.skin.doctor.data.model.CommonTemplateBean;
import com.renvozo.skin.doctor.data.model.DiseaseBean;
import com.renvozo.skin.doctor.data.model.DiseaseClassesBean;
import com.renvozo.skin.doctor.data.model.DiseaseContentBean;
import com.renvozo.skin.doctor.data.model.DiseaseSearchBean;
import com.renvozo.skin.doctor.data.net.DataManager;
import com.renvozo.skin.doctor.rx.Rxbus1;
import com.renvozo.skin.doctor.utils.SDLogUtil;
import com.renvozo.skin.doctor.utils.SoftInputUtil;
import com.renvozo.skin.doctor.utils.StringUtils;
import com.renvozo.skin.doctor.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class DiseasesPresenter extends BasePresenter<DiseasesContract.View> implements DiseasesContract.Presenter {
    /**
     * Upper bound on chosen diseases, compared with selectAdapter's item count or selectList's
     * size before anything is added; stays 1 unless the constructor raises it.
     */
    private int size = 1; //可选择病情数量
    /**
     * Only the value 1 takes the single-choice branch in the list click handler; any value other
     * than 0 keeps size at 1.
     */
    private int type;//0:最多选择3个病症，否则1个；1:单选
    /**
     * Bean clicked last in the disease list; the single-choice branch of updateSelect clears its
     * flag when another bean is picked.
     */
    DiseaseBean oldDisease;
    /**
     * May be null, in which case setEmptyView only logs.
     */
    private RelativeLayout emptyView;

    DiseaseClassesAdapter classesAdapter;
    /**
     * Snapshot of chosen names taken when setSearchAdapter runs; selections made afterwards are
     * not seen by the search click handler until the next call.
     */
    List<String> strings;
    /**
     * Starts empty and is replaced by the list given to setSelectAdapter when that list is
     * non-null; getList, updateSelect and the delete handler all read or change it.
     */
    List<DiseaseBean> selectList = new ArrayList<>();
    DiseaseSearchAdapter searchAdapter;
    DiseaseSelectAdapter selectAdapter;
    DiseaseAdapter diseaseAdapter;

    public DiseasesPresenter(int type, RelativeLayout emptyView) {
        this.type=type;
        this.emptyView = emptyView;
        // For example, type 0 gives size 3, while type 1 or any other value keeps size 1.
        if(type==0) {
            size=3;
        }
    }

    @Override
    public void start() {
        super.start();
        // A DiseaseBean posted on the bus toggles it: a bean whose flag is already set is removed
        // from the chosen list by sub-number, otherwise it is appended if there is room, and the
        // choose panel is hidden in both add cases.
        addDisposable(Rxbus1.getInstance().toObservable(DiseaseBean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DiseaseBean>() {
                    @Override
                    public void accept(DiseaseBean diseaseBean) throws Exception {
                        if(isViewAttached()) {
                            if(diseaseBean.isSelect()) { //点击的是选中的病症
                                List<DiseaseBean> selects = selectAdapter.getData();
                                for(DiseaseBean s:selects) {
                                    if(s.getDiseaseSubNo().equals(diseaseBean.getDiseaseSubNo())) {
                                        // The break right after remove is needed, because
                                        // continuing the for-each over the list it just changed
                                        // would throw ConcurrentModificationException.
                                        selects.remove(s);
                                        selectAdapter.notifyDataSetChanged();
                                        break;
                                    }
                                }
                            }  else {
                                // With size 3 and three diseases already chosen, the fourth only
                                // raises the limit toast.
                                if(selectAdapter.getItemCount()>= size) {
                                    ToastUtil.showToast("最多可选"+size+"个皮肤问题");
                                    getView().setChooseDiseaseGone();
                                } else {
                                    selectAdapter.addData(diseaseBean);
                                    selectAdapter.notifyDataSetChanged();
                                    getView().setChooseDiseaseGone();
                                }
                            }
                        }
                    }
                }));
        addDisposable(Rxbus1.getInstance().toObservable(ToAddDiseaseEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ToAddDiseaseEvent>() {
                    @Override
                    public void accept(ToAddDiseaseEvent toAddDiseaseEvent) throws Exception {
                        if(isViewAttached()) {
                            getView().showAddDisease();
                        }
                    }
                }));
        // A newly created disease is added to the chosen list only if there is room; when full its
        // flag is cleared so it is not shown as chosen, and the view is told about the new disease
        // either way.
        addDisposable(Rxbus1.getInstance().toObservable(AddDiseaseOkEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AddDiseaseOkEvent>() {
                    @Override
                    public void accept(AddDiseaseOkEvent event) throws Exception {
                        if(isViewAttached()) {
                            if(selectAdapter.getItemCount()>= size) {
                                ToastUtil.showToast("最多可选"+size+"个皮肤问题");
                                event.getDiseaseBean().setSelect(false);
                            } else {
                                selectAdapter.addData(event.getDiseaseBean());
                                selectAdapter.notifyDataSetChanged();
                            }
                            getView().addDisease(event);
                        }
                    }
                }));
    }

    @Override
    public void getSearchHot() {
        // Errors are dropped, so a failed request leaves whatever the view already shows.
        addDisposable(DataManager.getInstance().getSearchHot()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<DiseaseBean>>() {
                    @Override
                    public void accept(List<DiseaseBean> lists) throws Exception {
                        if (isViewAttached()) {
                            getView().setDisease(lists);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                }));
    }

    @Override
    public void getDiseaseByName(String keywords, int page, int pageSize) {
        addDisposable(DataManager.getInstance().getDiseaseByName(keywords, page, pageSize)
                .map(new Function<DiseaseSearchBean, List<DiseaseBean>>() {
                    @Override
                    public List<DiseaseBean> apply(DiseaseSearchBean diseaseSearchBean) throws Exception {
                        // Runs on the io thread because subscribeOn applies upstream; a null
                        // response turns into an empty list, so setDisease never receives null
                        // here.
                        if (diseaseSearchBean != null) {
                            return diseaseSearchBean.getList();
                        }
                        return new ArrayList<>();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<DiseaseBean>>() {
                    @Override
                    public void accept(List<DiseaseBean> diseaseBeans) throws Exception {
                        if (isViewAttached()){
                            getView().setDisease(diseaseBeans);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (isViewAttached()){
                            // Shows the raw throwable message, unlike loadData, which passes it
                            // through AppException.
                            ToastUtil.showToast(throwable.getMessage());
                        }
                    }
                }));
    }

    /**
     * Sub-names of the chosen diseases in selectList order, or an empty list when nothing is
     * chosen; other lists are matched against it by name.
     */
    public List<String> getList() {
        List<String> list = new ArrayList<>();
        if(selectList!=null&&selectList.size()>0) {
            for(DiseaseBean d:selectList) {
                list.add(d.getDiseaseSubName());
            }
        }
        return list;
    }

    @Override
    public void loadData() {
        // The dialog opens before the request; doFinally closes it after success, error or
        // disposal.
        getView().showDialog();
        addDisposable(DataManager.getInstance()
                .getDiseaseSubList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (isViewAttached()){
                            getView().cancelDialog();
                        }
                    }
                })
                .map(new Function<DiseaseContentBean, List<DiseaseClassesBean>>() {
                    @Override
                    public List<DiseaseClassesBean> apply(DiseaseContentBean contentBean) throws Exception {
                        if (contentBean != null) {
                            return contentBean.getList();
                        }
                        return null;
                    }
                })
                .subscribe(new Consumer<List<DiseaseClassesBean>>() {
                    @Override
                    public void accept(List<DiseaseClassesBean> contentBean) throws Exception {
                        if(isViewAttached()) {
                            getView().setContent(contentBean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if(isViewAttached()) {
                            ToastUtil.showToast(AppException.getExceptionMessage(throwable));
                        }
                    }
                }));
    }

    @Override
    public void loadTemplate() {
        addDisposable(DataManager.getInstance().getTemplateList2()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CommonTemplateBean>() {
                    @Override
                    public void accept(CommonTemplateBean list) throws Exception {
                        if(isViewAttached()) {
                            // A null response skips setTemplate entirely, while a failed request
                            // calls setTemplate with null.
                            if(list!=null) {
                                getView().setTemplate(list.getList());
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        getView().setTemplate(null);
                    }
                }));
    }

    @Override
    public void setSelectAdapter(RecyclerView recyclerView, List<DiseaseBean> list) {
        selectAdapter = new DiseaseSelectAdapter(list);

        // With a null list, selectList keeps its previous contents even though the adapter is
        // built from null.
        if(list!=null) {
            this.selectList=list;
        }
        StringUtils.setFlexLayoutManager(getView().provideContext(), recyclerView);

        recyclerView.setAdapter(selectAdapter);

        // Handles the delete icon on a chosen item by taking it out of selectList and unmarking it
        // in the disease list.
        selectAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                DiseaseBean diseaseBean = (DiseaseBean) adapter.getItem(position);
                if(diseaseBean==null) {
                    return;
                }
                if(view.getId() == R.id.iv_delete) {
                    // The bounds check ignores positions past the end of selectList;
                    // diseaseAdapter must already exist, because it is refreshed so the bean stops
                    // showing as chosen.
                    if(selectList.size()>position) {
                        selectList.remove(position);
                        selectAdapter.notifyDataSetChanged();
                        diseaseBean.setSelect(false);
                        diseaseAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public void setShowAdapter(RecyclerView recyclerView, List<DiseaseBean> list, String title) {
        // Pre-marks beans whose names are already chosen; this only ever sets flags to true and
        // never clears stale ones.
        List<String> selects = getList();
        if(list!=null&&list.size()>0&&selects!=null&&selects.size()>0) {
            for(DiseaseBean disease:list) {
                int index = selects.indexOf(disease.getDiseaseSubName());
                if(index>=0) {
                    disease.setSelect(true);
                }
            }
        }
        diseaseAdapter = new DiseaseAdapter(list);
        setEmptyView(title, list);
        StringUtils.setFlexLayoutManager(getView().provideContext(), recyclerView);
        recyclerView.setAdapter(diseaseAdapter);
        diseaseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DiseaseBean diseaseBean = (DiseaseBean) adapter.getItem(position);
                // Single choice: picking a new bean replaces the previous choice instead of
                // counting against size.
                if(1==type) { //单选病症
                    updateSelect(diseaseBean, oldDisease, true);
                } else {
                    // Multi choice, e.g. size 3 with [A, B] chosen: clicking C adds it to give
                    // three, then clicking an unselected D hits the equality and shows the toast,
                    // while clicking a chosen bean still passes and removes it.
                    if(!diseaseBean.isSelect()&&selectList!=null&&selectList.size()==size) {
                        ToastUtil.showToast("最多可选"+size+"个皮肤问题1");
                        return;
                    } else {
                        if(diseaseBean!=null) {
                            updateSelect(diseaseBean, oldDisease, false);
                        }
                    }
                }
                // Remembered so the next single-choice click can unmark it, then the chosen list
                // is pushed back into selectAdapter and the disease list is redrawn with its new
                // flags.
                oldDisease=diseaseBean;
                selectAdapter.setNewData(selectList);
                diseaseAdapter.notifyDataSetChanged();
            }
        });
    }

    public void setEmptyView(String s, List<DiseaseBean> list) {
        SDLogUtil.i("----------------------------"+s);
        if(emptyView!=null) {
            // The empty view is shown only when the title equals the fixed template title and the
            // list is null or empty; every other title hides it.
            if("常用模板".equals(s)&&(list==null||list.size()==0)) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Toggles child: a chosen bean is unmarked and taken out of selectList, an unchosen one is
     * marked and appended, after first clearing the previous choice and old's flag when isSingle
     * is true; the caller refreshes the adapters.
     */
    public void updateSelect(DiseaseBean child, DiseaseBean old, boolean isSingle) {
        if(child.isSelect()) { //按掉的是选中的病症,清除选中标志
            child.setSelect(false);
            // Entries are matched by sub-name, and the later remove(child) also drops an entry
            // equal to child that the name check missed.
            for(int j=0;j<selectList.size();j++) {
                DiseaseBean temp = selectList.get(j);
                if(temp!=null&&temp.getDiseaseSubName().equals(child.getDiseaseSubName())) {
                    selectList.remove(j);
                }
            }
            selectList.remove(child);
        } else {
            // Clears earlier entries and unmarks old before child is added, so a single-choice
            // pick replaces rather than adds.
            if(isSingle) {
                for(int j=0;j<selectList.size();j++) {
                    selectList.remove(j);
                }
                if(old!=null) {
                    old.setSelect(false);
                }
                diseaseAdapter.notifyDataSetChanged();
            }
            child.setSelect(true);
            selectList.add(child);
        }
    }

    @Override
    public void setClassesAdapter(RecyclerView recyclerView, final List<DiseaseClassesBean> list) {
        classesAdapter = new DiseaseClassesAdapter(list);
        // Categories are shown as a vertical list, unlike the flex layout used for disease chips.
        recyclerView.setLayoutManager(new LinearLayoutManager(getView().provideContext()));
        recyclerView.setAdapter(classesAdapter);

        classesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Analytics event sent on every category click, including clicks on an already
                // highlighted category.
                Teemo.trackEvent("c_illness_primaryDisease");
                DiseaseClassesBean classesBean = (DiseaseClassesBean) adapter.getItem(position);
                if (classesBean == null) {
                    return;
                } else {
                    List<DiseaseBean> disease = classesBean.getList();
                    List<String> selects = getList();

                    // Marks the category's diseases whose names are already chosen, so switching
                    // categories keeps selections visible.
                    if(selects!=null&&selects.size()>0) {
                        for(DiseaseBean d:disease) {
                            int index = selects.indexOf(d.getDiseaseSubName());
                            if(index>=0) {
                                d.setSelect(true);
                            }
                        }
                    }

                    // Swaps the disease list created by setShowAdapter to this category's
                    // diseases, so setShowAdapter must have run first.
                    diseaseAdapter.setNewData(disease);
                    setEmptyView(classesBean.getDiseaseName(), disease);

                    // Only categories whose name equals the clicked one stay highlighted; all
                    // others are cleared.
                    for (DiseaseClassesBean temp : list) {
                        if (classesBean.getDiseaseName().equals(temp.getDiseaseName())) {
                            temp.setSelect(true);
                        } else {
                            temp.setSelect(false);
                        }
                    }
                    classesAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void setSearchAdapter(final RecyclerView view, List<DiseaseBean> list) {
        strings = getList();
        searchAdapter = new DiseaseSearchAdapter(list, strings);
        view.setLayoutManager(new LinearLayoutManager(getView().provideContext()));
        view.setAdapter(searchAdapter);

        searchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View childView, int position) {
                final List<DiseaseBean> data = adapter.getData();
                DiseaseBean diseaseBean = (DiseaseBean) adapter.getItem(position);

                // The limit check counts selectAdapter's items; when full, the result list is
                // hidden and the keyboard closed without adding.
                if(selectAdapter.getItemCount()>= size) {
                    ToastUtil.showToast("最多可选"+size+"个皮肤问题");
                    view.setVisibility(View.GONE);
                    // 隐藏软键盘
                    SoftInputUtil.hideSoftInput((Activity) getView().provideContext());
                    return;
                }

                // A name already in the snapshot shows the same limit toast and is not added
                // again; in both outcomes the result list is then hidden.
                if(data==null||(strings!=null&&strings.contains(diseaseBean.getDiseaseSubName()))) {
                    ToastUtil.showToast("最多可选"+size+"个皮肤问题");
                } else {
                    selectAdapter.addData(diseaseBean);
                    selectAdapter.notifyDataSetChanged();
                }
                view.setVisibility(View.GONE);
                // 隐藏软键盘
                SoftInputUtil.hideSoftInput((Activity) getView().provideContext());
            }
        });
    }

    @Override
    public void checkDiagnosisTemplate(String name) {
        getView().showDialog();
        // The server's yes or no answer for the name is passed straight to the view; the dialog is
        // closed in doFinally as in loadData.
        addDisposable(DataManager.getInstance().checkDiagnosisTemplate(name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (isViewAttached()){
                            getView().cancelDialog();
                        }
                    }
                })
                .subscribe(new Consumer<Boolean>() {
                               @Override
                               public void accept(Boolean aBoolean) throws Exception {
                                   if (isViewAttached()){
                                       getView().checkDiagnosisTemplate(aBoolean);
                                   }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   if (isViewAttached()) {
                                       ToastUtil.showToast(AppException.getExceptionMessage(throwable));
                                   }
                               }
                           }
                ));
    }

    @Override
    public List<DiseaseBean> getSelectDisease() {
        // Returns null until setSelectAdapter has created the adapter.
        if (selectAdapter != null){
            return selectAdapter.getData();
        }
        return null;
    }
}
