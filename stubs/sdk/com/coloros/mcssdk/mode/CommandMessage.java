/*
 * Stand-in for the OPPO (Heytap / ColorOS) push SDK (not served): only the members the push kit calls.
 * It delivers nothing by itself; the services take what a caller hands them.
 */
package com.coloros.mcssdk.mode;

public class CommandMessage {
    private final int command;
    private final int type;
    private final int responseCode;
    private final String content;
    private final String params;

    public CommandMessage(int command, int type, int responseCode, String content, String params) {
        this.command = command;
        this.type = type;
        this.responseCode = responseCode;
        this.content = content;
        this.params = params;
    }

    public int getCommand() {
        return command;
    }

    public int getType() {
        return type;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getContent() {
        return content;
    }

    public String getParams() {
        return params;
    }
}
