/*
 * Connects HospitalActivity to its layout: the constructor finds the recycler view under the given
 * root and stores it in the activity's field, and unbind clears that field again. The lookup
 * throws when the id is absent, so binding has to follow setContentView, and unbind may run only
 * once.
 */
package com.renvozo.skin.doctor.presentation.personalcenter;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvozo.skin.doctor.R;

/**
 * Binds the views and click handlers of HospitalActivity, and releases them again in unbind.
 */
public class HospitalActivity_ViewBinding implements Unbinder {
    private HospitalActivity target;


    /**
     * Searches from the window's decor view, which holds every view of the content layout.
     */
    public HospitalActivity_ViewBinding(HospitalActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public HospitalActivity_ViewBinding(final HospitalActivity target, View source) {
        this.target = target;

        target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        HospitalActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recycleView = null;
    }
}
