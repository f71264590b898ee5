/*
 * Holds the card's title and subtitle, its consultation number, and a nested Disease with its own
 * title and text; everything is read-only through getters.
 */
package com.renvozo.skin.doctor.data.model;

/**
 * Diagnosis card inside an IM custom message: the consultation and the disease found.
 */
public class DiagnosisCardBean {
    private String title;
    private String subTitle;
    private String consultationNo;
    private Disease disease;

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getConsultationNo() {
        return consultationNo;
    }

    public Disease getDisease() {
        return disease;
    }

    /**
     * Static nested, so it needs no outer card instance; its fields are null until filled.
     */
    public static class Disease {
        private String title;
        private String text;

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
        }
    }
}
