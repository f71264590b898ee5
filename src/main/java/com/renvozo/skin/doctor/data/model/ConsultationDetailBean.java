/*
 * Holds the state of one consultation as returned in a detail response: a status code, a report
 * expiry value, and nested parcelable parts for the diagnosis, the symptom details and the doctor.
 * It also travels inside ConsultFromBean's parcel, so its own writeToParcel output is embedded in
 * that larger stream. Reads must therefore consume exactly what was written, or the fields of the
 * enclosing bean that follow would be misread.
 */
package com.renvozo.skin.doctor.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ConsultationDetailBean implements Parcelable {
    /**
     * consultationStatus : 2
     * reportExpireDate : 1444199988000
     * diagnosisInfo : {}
     * consultationDetails : {}
     */

    // 1未生效（待接诊）2生效（未过期 待诊断）3过期 4 遗弃
    private int consultationStatus;

    public DoctorInfoBean getDoctorInfoRes() {
       return doctorInfoRes;
    }

    public void setDoctorInfoRes(DoctorInfoBean doctorInfoRes) {
        this.doctorInfoRes = doctorInfoRes;
    }

    /**
     * doctorInfoRes is declared before reportExpireDate but is written last. The constructor also
     * reads it last, which keeps the two methods in step.
     */
    private DoctorInfoBean doctorInfoRes;
    private long reportExpireDate;
    private DiagnosisInfo diagnosisInfo;
    private SymptomInfoBean consultationDetails;


    public int getConsultationStatus() {
        return consultationStatus;
    }

    public void setConsultationStatus(int consultationStatus) {
        this.consultationStatus = consultationStatus;
    }

    public long getReportExpireDate() {
        return reportExpireDate;
    }

    public void setReportExpireDate(long reportExpireDate) {
        this.reportExpireDate = reportExpireDate;
    }

    public DiagnosisInfo getDiagnosisInfo() {
        return diagnosisInfo;
    }

    public void setDiagnosisInfo(DiagnosisInfo diagnosisInfo) {
        this.diagnosisInfo = diagnosisInfo;
    }

    public SymptomInfoBean getConsultationDetails() {
        return consultationDetails;
    }

    public void setConsultationDetails(SymptomInfoBean consultationDetails) {
        this.consultationDetails = consultationDetails;
    }

    public ConsultationDetailBean() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The primitives go first, followed by the three nested objects. Each nested object is
        // written with its class name, so a missing part comes back as null.
        dest.writeInt(this.consultationStatus);
        dest.writeLong(this.reportExpireDate);
        dest.writeParcelable(this.diagnosisInfo, flags);
        dest.writeParcelable(this.consultationDetails, flags);
        dest.writeParcelable(this.doctorInfoRes,flags);
    }

    protected ConsultationDetailBean(Parcel in) {
        this.consultationStatus = in.readInt();
        this.reportExpireDate = in.readLong();
        this.diagnosisInfo = in.readParcelable(DiagnosisInfo.class.getClassLoader());
        this.consultationDetails = in.readParcelable(SymptomInfoBean.class.getClassLoader());
        // doctorInfoRes is read last to match its write position. Moving only one of the two calls
        // would hand its bytes to a different field.
        this.doctorInfoRes=in.readParcelable(DoctorInfoBean.class.getClassLoader());
    }

    public static final Creator<ConsultationDetailBean> CREATOR = new Creator<ConsultationDetailBean>() {
        @Override
        public ConsultationDetailBean createFromParcel(Parcel source) {
            return new ConsultationDetailBean(source);
        }

        @Override
        public ConsultationDetailBean[] newArray(int size) {
            return new ConsultationDetailBean[size];
        }
    };
}
