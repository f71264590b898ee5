/*
 * Holds two QR code entries, one for the doctor and one for the user, plus a doctor number. Each
 * entry is a nested QrCodeBean that carries only a URL string, and entries that are never set stay
 * null.
 */
package com.renvozo.skin.doctor.data.model;

public class MineQrCodeBean {

    private QrCodeBean doctorQrCode;//医生二维码
    private QrCodeBean userQrCode;//用户二维码
    private String doctorNo;

    public String getDoctorNo() {
        return doctorNo;
    }

    public void setDoctorNo(String doctorNo) {
        this.doctorNo = doctorNo;
    }

    public QrCodeBean getDoctorQrCode() {
        return doctorQrCode;
    }

    public void setDoctorQrCode(QrCodeBean doctorQrCode) {
        this.doctorQrCode = doctorQrCode;
    }

    public QrCodeBean getUserQrCode() {
        return userQrCode;
    }

    public void setUserQrCode(QrCodeBean userQrCode) {
        this.userQrCode = userQrCode;
    }

    /**
     * Static, so it can be created without an outer instance.
     */
    public static class QrCodeBean {

        private String qrCodeUrl;

        public String getQrCodeUrl() {
            return qrCodeUrl;
        }

        public void setQrCodeUrl(String qrCodeUrl) {
            this.qrCodeUrl = qrCodeUrl;
        }
    }
}
