/*
 * Holds the consultation number, a famName and int chat and diagnosis status codes, all read-only;
 * unset ints read as 0, and the class gives the codes no meaning.
 */
package com.renvozo.skin.doctor.data.model;

/**
 * Patient and consultation shown at the top of a chat.
 */
public class ChatConsultInfoBean {
    private String consultationNo;
    private String famName;
    private int chatStatus;
    private int diagnosisStatus;

    public String getConsultationNo() {
        return consultationNo;
    }

    public String getFamName() {
        return famName;
    }

    public int getChatStatus() {
        return chatStatus;
    }

    public int getDiagnosisStatus() {
        return diagnosisStatus;
    }
}
