package com.renvozo.library.account.open;

/**
 * Device information the host app hands the SDK (gid and, optionally, model, network, operator, OS).
 */
public class DeviceMessage {
    private String gid;
    private String clientModel;
    private String clientNetwork;
    private String clientOperator;
    private String clientOs;

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getClientModel() {
        return clientModel;
    }

    public void setClientModel(String clientModel) {
        this.clientModel = clientModel;
    }

    public String getClientNetwork() {
        return clientNetwork;
    }

    public void setClientNetwork(String clientNetwork) {
        this.clientNetwork = clientNetwork;
    }

    public String getClientOperator() {
        return clientOperator;
    }

    public void setClientOperator(String clientOperator) {
        this.clientOperator = clientOperator;
    }

    public String getClientOs() {
        return clientOs;
    }

    public void setClientOs(String clientOs) {
        this.clientOs = clientOs;
    }

    public DeviceMessage(String gid) {
        this.gid = gid;
    }
}
