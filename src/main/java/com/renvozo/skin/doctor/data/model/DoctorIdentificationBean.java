/*
 * Holds one identification entry as four independent fields (a type code, an action text, a
 * check-result string and a status code), each read and written only through its plain getter and
 * setter. Nothing validates them, so any int is accepted for type and status.
 */
package com.renvozo.skin.doctor.data.model;

/**
 * 医生认证提交后状态bean
 */

//查询医生身份信息条目类型: 1.身份证，2.医师资质证明，3.签写医师电子签名（请在白纸上书写姓名+日期），4.修改手机号
public class DoctorIdentificationBean {


            private int type;

            private String actionTex;

            /**
             * Stored as given, with no link enforced between this text and the status value.
             */
            private String checkResultStr;

            //认证状态：1.审核未提交，2.审核中，3.审核驳回，4.审核通过
            private int status;



    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getActionTex() {
        return actionTex;
    }

    public void setActionTex(String actionTex) {
        this.actionTex = actionTex;
    }

    public String getCheckResultStr() {
        return checkResultStr;
    }

    public void setCheckResultStr(String checkResultStr) {
        this.checkResultStr = checkResultStr;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
