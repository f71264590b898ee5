/*
 * Describes this device for registration: platform, OS version, maker and model, an identifier
 * with its type, and the screen size. It is a plain holder whose field names become the JSON keys
 * when the Gson converter writes it as a request body.
 */
package com.renvozo.skin.doctor.data.model;

/**
 * Device registration request body.
 */
public class RegisterDeviceBean {
    private String platform;
    private String osVersion;
    private String manufacturer;
    private String model;
    /**
     * Names the kind of identifier held in udid, so the two belong together.
     */
    private String uuidType;
    private String udid;
    /**
     * Width and height stay 0 if never set, and 0 is then sent as is.
     */
    private int width;
    private int height;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getUuidType() {
        return uuidType;
    }

    public void setUuidType(String uuidType) {
        this.uuidType = uuidType;
    }

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

}
