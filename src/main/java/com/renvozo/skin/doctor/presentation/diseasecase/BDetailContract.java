/*
 * Defines the view and presenter pair for the solution-editing screen: the presenter loads
 * templates and drug stores, submits a plan or a template, and pushes results and event-bus
 * updates back through the view's callbacks.
 */
package com.renvozo.skin.doctor.presentation.diseasecase;

import com.renvozo.skin.doctor.base.BaseView;
import com.renvozo.skin.doctor.base.IPresenter;
import com.renvozo.skin.doctor.data.event.AddDrugsEvent;
import com.renvozo.skin.doctor.data.event.DrugBeanEvent;
import com.renvozo.skin.doctor.data.model.DiseaseBean;
import com.renvozo.skin.doctor.data.model.DrugBean;
import com.renvozo.skin.doctor.data.model.DrugStoreBean;
import com.renvozo.skin.doctor.data.model.TemplateDetailBean;

import java.util.List;

public interface BDetailContract {

    interface View extends BaseView {


        void addDrug(AddDrugsEvent addDrugsEvent);

        /**
         * The overload runs according to the event type; the DrugBeanEvent version is reached only
         * when the event's position is not -1.
         */
        void addDrug(DrugBeanEvent drugBeanEvent);

        void modifyDisease(List<DiseaseBean> list,int status);

        void setContent(List<TemplateDetailBean> list);

        void setDrugStore(List<DrugStoreBean> list);

        void createOk();

    }

    interface Presenter extends IPresenter<BDetailContract.View> {
        void geTemplateById(List<String> list);
        void getDrugStore();
        /**
         * The stored value is what the presenter later passes as the status argument of
         * modifyDisease.
         */
        void setStatus(int status);
        void create(String consultationNo, String diagnosisNo, int advicePeriod, List<TemplateDetailBean> templateList,int status);
        void createDiagnosisTemplate(String title, String abstractX, String buyAdvice, int consReferTemplateId, String disease, String advice, List<DrugBean> list);
    }
}
