/*
 * Bus message pairing a list of drugs with a position; the empty constructor and setters let it be
 * built empty and filled later.
 */
package com.renvozo.skin.doctor.data.event;

import com.renvozo.skin.doctor.data.model.DrugBean;
import java.util.List;

/**
 * Drugs chosen for the solution at a position.
 */
public class AddDrugsEvent {
    private List<DrugBean> drugs;
    /**
     * Stored as given, with no range check.
     */
    private int position;

    public AddDrugsEvent() {
    }

    public AddDrugsEvent(List<DrugBean> drugs, int position) {
        this.drugs = drugs;
        this.position = position;
    }

    public List<DrugBean> getDrugs() {
        return drugs;
    }

    public void setDrugs(List<DrugBean> drugs) {
        this.drugs = drugs;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

}
