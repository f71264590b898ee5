/*
 * Describes the consultation card: title texts, the consultation number, a patientInfo string, and
 * a nested SymptomInfo holding the patient's message and image URLs. All fields are readable only
 * through getters.
 */
package com.renvozo.skin.doctor.data.model;

import java.util.List;

/**
 * Consultation card inside an IM custom message: the patient and the symptoms they described.
 */
public class ConsulationCardBean {
    private String title;
    private String subTitle;
    private String consultationNo;
    private String patientInfo;
    private SymptomInfo symptomInfo;

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getConsultationNo() {
        return consultationNo;
    }

    public String getPatientInfo() {
        return patientInfo;
    }

    public SymptomInfo getSymptomInfo() {
        return symptomInfo;
    }

    /**
     * Static nested, so it needs no card instance. Its toString prints the message and the list,
     * and a null list prints as null.
     */
    public static class SymptomInfo {
        private String message;
        private List<String> imageUrls;

        public String getMessage() {
            return message;
        }

        public List<String> getImageUrls() {
            return imageUrls;
        }

        @Override
        public String toString() {
            return "SymptomInfo{message='" + message + "', imageUrls=" + imageUrls + "}";
        }
    }
}
