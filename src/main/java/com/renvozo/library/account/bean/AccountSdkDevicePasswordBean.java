/*
 * Holds a device password string. Its toString lists each declared field's name and value by
 * reflection unless the log level is NONE.
 */
package com.renvozo.library.account.bean;

import com.renvozo.library.account.util.AccountSdkLog;

import java.lang.reflect.Field;

public class AccountSdkDevicePasswordBean extends AccountSdkBaseBean {
    private String devicePassword;



    @Override
    public String toString() {
        // At level NONE it returns the parent's toString, so field values are left out.
        if (AccountSdkLog.getDebugLevel() == AccountSdkLog.DebugLevel.NONE) {
            return super.toString();
        }
        StringBuilder stringBuilder = new StringBuilder("***** AccountSdkDevicePasswordBean *****").append("\n");
        // getDeclaredFields covers only this class's own fields, not those of AccountSdkBaseBean;
        // setAccessible lets the private field be read.
        for (Field f : this.getClass().getDeclaredFields()) {
            if (!f.isAccessible()) {
                f.setAccessible(true);
            }
            try {
                String name = f.getName();
                String value = String.valueOf(f.get(this));
                stringBuilder.append(name).append(":").append(value).append(";").append("\n");
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return stringBuilder.toString();
    }


    public void setDevicePassword(String devicePassword){
        this.devicePassword=devicePassword;
    }

    public String getDevicePassword(){
        return this.devicePassword;
    }


}
