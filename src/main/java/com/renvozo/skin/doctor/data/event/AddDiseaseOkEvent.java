/*
 * Carries a category id and a disease bean as one event object, set through the constructor and
 * replaceable through setters.
 */
package com.renvozo.skin.doctor.data.event;

import com.renvozo.skin.doctor.data.model.DiseaseBean;

public class AddDiseaseOkEvent {
    /**
     * Stored as given; neither field is checked for null.
     */
    private String categoryId;
    private DiseaseBean diseaseBean;

    public AddDiseaseOkEvent(String categoryId, DiseaseBean diseaseBean) {
        this.categoryId = categoryId;
        this.diseaseBean = diseaseBean;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public DiseaseBean getDiseaseBean() {
        return diseaseBean;
    }

    public void setDiseaseBean(DiseaseBean diseaseBean) {
        this.diseaseBean = diseaseBean;
    }
}
