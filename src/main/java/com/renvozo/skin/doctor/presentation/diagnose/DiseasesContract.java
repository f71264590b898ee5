/*
 * Defines the presenter and view interfaces for the disease picker. The view fires loads; the
 * presenter answers through setTemplate, setContent, checkDiagnosisTemplate and the overlay
 * callbacks. It also owns the adapters and the current selection.
 */
package com.renvozo.skin.doctor.presentation.diagnose;

import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.skin.doctor.base.BaseView;
import com.renvozo.skin.doctor.base.IPresenter;
import com.renvozo.skin.doctor.data.event.AddDiseaseOkEvent;
import com.renvozo.skin.doctor.data.model.DiseaseBean;
import com.renvozo.skin.doctor.data.model.DiseaseClassesBean;

import java.util.List;

public interface DiseasesContract {
    interface Presenter extends IPresenter<View> {

        void setShowAdapter(RecyclerView rv, List<DiseaseBean> mlist, String title);

        void setSelectAdapter(RecyclerView rv, List<DiseaseBean> mlist);

        void setClassesAdapter(RecyclerView rv, List<DiseaseClassesBean> mlist);

        void loadData();

        void loadTemplate();

        void getDiseaseByName(String name, int pageNumber, int pageSize);

        /**
         * The result comes back through View.checkDiagnosisTemplate.
         */
        void checkDiagnosisTemplate(String diseaseNo);

        /**
         * The activity reads this both to build name lists for search and to act on Next.
         */
        List<DiseaseBean> getSelectDisease();

        void getSearchHot();

        void setSearchAdapter(RecyclerView rv, List<DiseaseBean> mlist);
    }

    interface View extends BaseView {
        void setContent(List<DiseaseClassesBean> list);

        /**
         * Delivered before the categories when templates are loaded first.
         */
        void setTemplate(List<DiseaseBean> templateList);

        void setDisease(List<DiseaseBean> beans);

        void setChooseDiseaseGone();

        void checkDiagnosisTemplate(Boolean isExist);

        void showAddDisease();

        void addDisease(AddDiseaseOkEvent event);
    }
}
