/*
 * Bundles what a consultation screen is handed when it is opened: the consultation, template,
 * disease and chat-user numbers, the patient name, an originating event, a nested detail bean and
 * two disease lists. The getters and setters are plain field access. The object crosses component
 * boundaries as a Parcelable. writeToParcel and the Parcel constructor walk the same eleven fields
 * in the same order, and CREATOR rebuilds instances from that stream. A new field is carried only
 * if it is added at matching positions in both methods.
 */
package com.renvozo.skin.doctor.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvozo.skin.doctor.data.event.ConusltEvent;

import java.util.List;

public class ConsultFromBean implements Parcelable {
    private String consultationNo;
    private String templateNo;//诊断模板编号
    private String diseaseNo;//病情编号

    public String getImUserNo() {
        return imUserNo;
    }

    public void setImUserNo(String imUserNo) {
        this.imUserNo = imUserNo;
    }

    public String getTemplateNo() {
        return templateNo;
    }

    public void setTemplateNo(String templateNo) {
        this.templateNo = templateNo;
    }

    public String getDiseaseNo() {
        return diseaseNo;
    }

    public void setDiseaseNo(String diseaseNo) {
        this.diseaseNo = diseaseNo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<String> getDiseases() {
        return diseases;
    }

    public void setDiseases(List<String> diseases) {
        this.diseases = diseases;
    }

    /**
     * This value is only stored and parcelled here. No code in this class branches on it, so its
     * meaning is set entirely by the code that fills it.
     */
    private int type;//判断是从哪个页面过来的
    /**
     * This is a plain string list, parcelled with writeStringList. It is separate from
     * diseaswList, which holds full DiseaseBean objects, and nothing here keeps the two lists in
     * step.
     */
    private List<String> diseases;
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    private String imUserNo;
    private String patientName;//患者姓名

    public String getConsultationNo() {
        return consultationNo;
    }

    public void setConsultationNo(String consultationNo) {
        this.consultationNo = consultationNo;
    }

    public ConusltEvent getFromEvent() {
        return fromEvent;
    }

    public void setFromEvent(ConusltEvent fromEvent) {
        this.fromEvent = fromEvent;
    }

    private ConusltEvent fromEvent;
    private ConsultationDetailBean detailBean;

    public ConsultationDetailBean getDetailBean() {
        return detailBean;
    }

    public void setDetailBean(ConsultationDetailBean detailBean) {
        this.detailBean = detailBean;
    }

    public List<DiseaseBean> getDiseaswList() {
        return diseaswList;
    }

    public void setDiseaswList(List<DiseaseBean> diseaswList) {
        this.diseaswList = diseaswList;
    }


    private List<DiseaseBean> diseaswList;

    @Override
    public String toString() {
        // Prints seven of the eleven parcelled fields. templateNo, diseaseNo, diseases and type do
        // not appear in the output.
        return
                "ConsultFromBean{" +
                        "consultationNo=" + consultationNo +
                        ", imUserNo='" + imUserNo + '\'' +
                        ", patientName='" + patientName + '\'' +
                        ", fromEvent=" + fromEvent +
                        ", detailBean=" + detailBean +
                        ", diseaswList=" + diseaswList +
                        ", status=" + status +
                        '}';
    }

    public ConsultFromBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the wire format. The Parcel constructor reads values back by position,
        // not by name. If two writeString calls were swapped, templateNo's value would silently
        // land in consultationNo on the receiving side.
        dest.writeString(this.consultationNo);
        dest.writeString(this.templateNo);
        dest.writeString(this.diseaseNo);
        dest.writeString(this.imUserNo);
        dest.writeString(this.patientName);
        // Nested beans are written together with their class name so readParcelable can find the
        // matching CREATOR. A null field is written as a null marker and comes back as null.
        dest.writeParcelable(this.fromEvent, flags);
        dest.writeParcelable(this.detailBean, flags);
        // A typed list writes its size and then each element. A null list is written as -1 and
        // comes back from createTypedArrayList as null, not as an empty list.
        dest.writeTypedList(this.diseaswList);
        dest.writeStringList(this.diseases);
        dest.writeInt(this.status);
        dest.writeInt(this.type);
    }

    protected ConsultFromBean(Parcel in) {
        this.consultationNo = in.readString();
        this.templateNo = in.readString();
        this.diseaseNo = in.readString();
        this.imUserNo = in.readString();
        this.patientName = in.readString();
        // Each class loader comes from the field's declared type, so the nested CREATOR can be
        // resolved when the parcel is unpacked in another component.
        this.fromEvent = in.readParcelable(ConusltEvent.class.getClassLoader());
        this.detailBean = in.readParcelable(ConsultationDetailBean.class.getClassLoader());
        this.diseaswList = in.createTypedArrayList(DiseaseBean.CREATOR);
        this.diseases = in.createStringArrayList();
        this.status = in.readInt();
        this.type = in.readInt();
    }

    public static final Creator<ConsultFromBean> CREATOR = new Creator<ConsultFromBean>() {
        @Override
        public ConsultFromBean createFromParcel(Parcel source) {
            return new ConsultFromBean(source);
        }

        @Override
        public ConsultFromBean[] newArray(int size) {
            return new ConsultFromBean[size];
        }
    };
}
