/*
 * Groups the service contact details shown next to the audit state: a phone number, service hours,
 * a text, a weChat value and a doctorAssistant value. All five are plain strings with unchecked
 * getters and setters, so any of them may be null.
 */
package com.renvozo.skin.doctor.data.model;

/**
 * Certification audit state with the service contacts shown beside it.
 */
public class AuditStatusBean {
    private String servicePhone;
    private String serviceTime;
    private String serviceText;
    private String weChat;
    private String doctorAssistant;

    public String getServicePhone() {
        return servicePhone;
    }

    public void setServicePhone(String servicePhone) {
        this.servicePhone = servicePhone;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public void setServiceTime(String serviceTime) {
        this.serviceTime = serviceTime;
    }

    public String getServiceText() {
        return serviceText;
    }

    public void setServiceText(String serviceText) {
        this.serviceText = serviceText;
    }

    public String getWeChat() {
        return weChat;
    }

    public void setWeChat(String weChat) {
        this.weChat = weChat;
    }

    public String getDoctorAssistant() {
        return doctorAssistant;
    }

    public void setDoctorAssistant(String doctorAssistant) {
        this.doctorAssistant = doctorAssistant;
    }

}
