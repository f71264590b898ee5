/*
 * Carries a doctor's diagnosis for a consultation: user, consultation, doctor and drugstore
 * identifiers, the noDiagnosisTips text, a review time, a diagnosis date and a list of template
 * detail entries. It is parcelled as a nested part of ConsultationDetailBean. writeToParcel writes
 * nine values in a fixed order, and the Parcel constructor reads them back in that same order.
 * That order differs from declaration order, so the two parcel methods are the reference when
 * fields change.
 */
package com.renvozo.skin.doctor.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DiagnosisInfo implements Parcelable {
    /**
     * noDiagnosisTips is declared first, but it is written sixth in the parcel, after
     * drugstoreName.
     */
    private String noDiagnosisTips;
    private String userNo;


    public String getNoDiagnosisTips() {
        return noDiagnosisTips;
    }

    public void setNoDiagnosisTips(String noDiagnosisTips) {
        this.noDiagnosisTips = noDiagnosisTips;
    }

    //接诊单编码
    private String consultationNo;
    //医生编码
    private String doctorNo;
    // 药店编码 非必传 没有编码，保存药店名称 不传
    private String drugstoreNo;
    //药店名称
    private String drugstoreName;
    //复诊时间
    private int reviewTime;


    /**
     * diagnosisDate is a long while reviewTime is an int. The class does no date arithmetic
     * between them.
     */
    public long getDiagnosisDate() {
        return diagnosisDate;
    }

    public void setDiagnosisDate(long diagnosisDate) {
        this.diagnosisDate = diagnosisDate;
    }

    /**
     * Each TemplateDetailBean in this list is parcelled through its own CREATOR. A null list stays
     * null after a round trip.
     */
    public List<TemplateDetailBean> getDiagnosisDetails() {
        return diagnosisDetails;
    }

    public void setDiagnosisDetails(List<TemplateDetailBean> diagnosisDetails) {
        this.diagnosisDetails = diagnosisDetails;
    }

    private long diagnosisDate;
    //"病情模板细节"
    private List<TemplateDetailBean> diagnosisDetails;


    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public String getConsultationNo() {
        return consultationNo;
    }

    public void setConsultationNo(String consultationNo) {
        this.consultationNo = consultationNo;
    }

    public String getDoctorNo() {
        return doctorNo;
    }

    public void setDoctorNo(String doctorNo) {
        this.doctorNo = doctorNo;
    }

    public String getDrugstoreNo() {
        return drugstoreNo;
    }

    public void setDrugstoreNo(String drugstoreNo) {
        this.drugstoreNo = drugstoreNo;
    }

    public String getDrugstoreName() {
        return drugstoreName;
    }

    public void setDrugstoreName(String drugstoreName) {
        this.drugstoreName = drugstoreName;
    }

    public int getReviewTime() {
        return reviewTime;
    }

    public void setReviewTime(int reviewTime) {
        this.reviewTime = reviewTime;
    }

    /**
     * Default constructor for code that fills the bean through setters. All reference fields start
     * null, and reviewTime and diagnosisDate start at zero.
     */
    public DiagnosisInfo() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is userNo, consultationNo, doctorNo, drugstoreNo, drugstoreName,
        // noDiagnosisTips, reviewTime, diagnosisDate, diagnosisDetails. The constructor below must
        // follow exactly this sequence.
        dest.writeString(this.userNo);
        dest.writeString(this.consultationNo);
        dest.writeString(this.doctorNo);
        // When drugstoreNo is absent it is written as a null string, and readString returns it as
        // null.
        dest.writeString(this.drugstoreNo);
        dest.writeString(this.drugstoreName);
        dest.writeString(this.noDiagnosisTips);
        dest.writeInt(this.reviewTime);
        dest.writeLong(this.diagnosisDate);
        dest.writeTypedList(this.diagnosisDetails);
    }

    protected DiagnosisInfo(Parcel in) {
        this.userNo = in.readString();
        this.consultationNo = in.readString();
        this.doctorNo = in.readString();
        this.drugstoreNo = in.readString();
        this.drugstoreName = in.readString();
        this.noDiagnosisTips = in.readString();
        this.reviewTime = in.readInt();
        this.diagnosisDate = in.readLong();
        this.diagnosisDetails = in.createTypedArrayList(TemplateDetailBean.CREATOR);
    }

    public static final Creator<DiagnosisInfo> CREATOR = new Creator<DiagnosisInfo>() {
        @Override
        public DiagnosisInfo createFromParcel(Parcel source) {
            return new DiagnosisInfo(source);
        }

        @Override
        public DiagnosisInfo[] newArray(int size) {
            return new DiagnosisInfo[size];
        }
    };
}
