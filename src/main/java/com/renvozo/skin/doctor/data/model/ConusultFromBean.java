/*
 * Pairs an originating event and a numeric consultation id with a list of DiseaseBean entries.
 * Unlike ConsultFromBean it is not Parcelable, so it is only handled as an ordinary object.
 */
package com.renvozo.skin.doctor.data.model;

import com.renvozo.skin.doctor.data.event.ConusltEvent;

import java.util.List;

public class ConusultFromBean {
    private ConusltEvent from;
    private long consultId;
    /**
     * The field is package-private, so classes in this package can read and set it without the
     * accessors.
     */
    List<DiseaseBean> diseaseList;

    public List<DiseaseBean> getDiseaseList() {
        return diseaseList;
    }

    public void setDiseaseList(List<DiseaseBean> diseaseList) {
        this.diseaseList = diseaseList;
    }

    public ConusltEvent getFrom() {
        return from;
    }

    public void setFrom(ConusltEvent from) {
        this.from = from;
    }

    public long getConsultId() {
        return consultId;
    }

    public void setConsultId(long consultId) {
        this.consultId = consultId;
    }
}
