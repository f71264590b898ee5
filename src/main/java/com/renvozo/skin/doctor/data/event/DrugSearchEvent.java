/*
 * Carries the search text and an int type whose values are not defined here; both come back
 * exactly as they were set.
 */
package com.renvozo.skin.doctor.data.event;

/**
 * A drug search.
 */
public class DrugSearchEvent {
    private String drugName;
    private int type;

    public DrugSearchEvent() {
    }

    public DrugSearchEvent(String drugName, int type) {
        this.drugName = drugName;
        this.type = type;
    }

    public String getDrugName() {
        return drugName;
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
