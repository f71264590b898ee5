/*
 * Bundles three job beans, for hospital, school and academic, into one event; each comes from the
 * constructor and has its own getter and setter.
 */
package com.renvozo.skin.doctor.data.event;

import com.renvozo.skin.doctor.data.model.JobBean;

public class JobEvent {
    private JobBean jobHospital;
    private JobBean jobSchool;
    private JobBean jobAcademic;

    /**
     * Arguments go in hospital, school, academic order. All three have the same type, so a swapped
     * pair still compiles but fills the wrong fields.
     */
    public JobEvent(JobBean jobHospital, JobBean jobSchool, JobBean jobAcademic) {
        this.jobHospital = jobHospital;
        this.jobSchool = jobSchool;
        this.jobAcademic = jobAcademic;
    }

    public JobBean getJobHospital() {
        return jobHospital;
    }

    public void setJobHospital(JobBean jobHospital) {
        this.jobHospital = jobHospital;
    }

    public JobBean getJobSchool() {
        return jobSchool;
    }

    public void setJobSchool(JobBean jobSchool) {
        this.jobSchool = jobSchool;
    }

    public JobBean getJobAcademic() {
        return jobAcademic;
    }

    public void setJobAcademic(JobBean jobAcademic) {
        this.jobAcademic = jobAcademic;
    }
}
