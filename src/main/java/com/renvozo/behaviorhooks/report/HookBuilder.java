/*
 * Mutable settings object for the hooks: privacy consent, a gid string, and flags for printing,
 * printing query results and reporting. Values are set either all at once through the
 * five-argument constructor or one by one with setters that return this for chaining.
 */
package com.renvozo.behaviorhooks.report;

 public class HookBuilder {
    private boolean agreePrivacy;
    private String gid;
    /**
     * With the no-argument constructor, printEnable and reportEnable start true, while
     * agreePrivacy and printQueryResult start false and gid null.
     */
    private boolean printEnable = true;
    private boolean printQueryResult;
    private boolean reportEnable = true;

    public HookBuilder() {
    }

    /**
     * Sets all five fields, overriding every default.
     */
    public HookBuilder(boolean agreePrivacy, String gid, boolean printEnable, boolean printQueryResult, boolean reportEnable) {
        this.agreePrivacy = agreePrivacy;
        this.gid = gid;
        this.printEnable = printEnable;
        this.printQueryResult = printQueryResult;
        this.reportEnable = reportEnable;
    }

    public boolean isAgreePrivacy() {
        return agreePrivacy;
    }

     public String getGid() {
         return gid;
     }

     public boolean isPrintQueryResult() {
        return printQueryResult;
    }

    public boolean isPrintEnable() {
        return printEnable;
    }

    public boolean isReportEnable() {
        return reportEnable;
    }

    public HookBuilder setPrintEnable(boolean pPrintEnable) {
        printEnable = pPrintEnable;
        return this;
    }

    public HookBuilder setAgreePrivacy(boolean pPrivacy) {
        agreePrivacy = pPrivacy;
        return this;
    }

     public HookBuilder setGid(String pGid) {
         gid = pGid;
         return this;
     }

    public HookBuilder setPrintQueryResult(boolean pPrintQueryResult) {
        printQueryResult = pPrintQueryResult;
        return this;
    }

    public HookBuilder setReportEnable(boolean pReportEnable) {
        reportEnable = pReportEnable;
        return this;
    }
}
