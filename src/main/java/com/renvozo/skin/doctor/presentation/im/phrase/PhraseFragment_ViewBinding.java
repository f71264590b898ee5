/*
 * Looks up PhraseFragment's recycler view in the given root view and stores it in the fragment;
 * unbind clears that reference once, and a second unbind throws.
 */
package com.renvozo.skin.doctor.presentation.im.phrase;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvozo.skin.doctor.R;

/**
 * Binds the views and click handlers of PhraseFragment, and releases them again in unbind.
 */
public class PhraseFragment_ViewBinding implements Unbinder {
    private PhraseFragment target;


    public PhraseFragment_ViewBinding(final PhraseFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if R.id.recycler_view is absent or is not a RecyclerView;
        // the quoted text names the field in that error.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        PhraseFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
    }
}
