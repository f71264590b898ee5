/*
 * Holds a list of strings and a drug name as one event payload; both come from the constructor and
 * can be replaced by setters.
 */
package com.renvozo.skin.doctor.data.event;

import java.util.List;

public class ChooseDiseaseEvent {
    /**
     * The list reference is stored as given, not copied.
     */
    private List<String> strings;
    private String drugname;

    public ChooseDiseaseEvent(List<String> strings, String drugname) {
        this.strings = strings;
        this.drugname = drugname;
    }

    public String getDrugname() {
        return drugname;
    }

    public void setDrugname(String drugname) {
        this.drugname = drugname;
    }

    public List<String> getStrings() {
        return strings;
    }

    public void setStrings(List<String> strings) {
        this.strings = strings;
    }


}
