/*
 * Connects OfficeActivity to its layout by storing the recycler view found under the source view
 * in the activity's field, and clears that field in unbind. The lookup throws an exception when
 * the id is absent, so binding has to follow the activity's setContentView.
 */
package com.renvozo.skin.doctor.presentation.personalcenter;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvozo.skin.doctor.R;

/**
 * Binds the views and click handlers of OfficeActivity, and releases them again in unbind.
 */
public class OfficeActivity_ViewBinding implements Unbinder {
    private OfficeActivity target;


    public OfficeActivity_ViewBinding(OfficeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public OfficeActivity_ViewBinding(final OfficeActivity target, View source) {
        this.target = target;

        target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        OfficeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target here makes any second call fail at the check above.
        this.target = null;

        target.recycleView = null;
    }
}
