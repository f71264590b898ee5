/*
 * Binds CyclopediaActivity's annotated fields by looking up required views under a root view, and
 * wires the search row click to onViewClicked through a debouncing listener. unbind reverses this
 * by nulling those fields and the click listener, and can run only once. The banner header views
 * are not handled here, because the activity finds them in its own inflated header.
 */
package com.renvozo.skin.doctor.presentation.cyclopedia;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvozo.skin.doctor.R;
import com.renvozo.skin.doctor.ui.LetterSlide;

public class CyclopediaActivity_ViewBinding implements Unbinder {
    private CyclopediaActivity target;

    private View layoutSearchView;

    public CyclopediaActivity_ViewBinding(CyclopediaActivity target) {
        // Uses the window's decor view as the lookup root.
        this(target, target.getWindow().getDecorView());
    }

    public CyclopediaActivity_ViewBinding(final CyclopediaActivity target, View source) {
        this.target = target;

        View view;
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.letterSlide = Utils.findRequiredViewAsType(source, R.id.letterSlide, "field 'letterSlide'", LetterSlide.class);
        target.layoutSlideContainer = Utils.findRequiredViewAsType(source, R.id.layout_slide_container, "field 'layoutSlideContainer'", RelativeLayout.class);
        target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
        // The search row is kept in a field so unbind can remove its listener.
        view = Utils.findRequiredView(source, R.id.layout_search, "method 'onViewClicked'");
        layoutSearchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        CyclopediaActivity target = this.target;
        // A second unbind throws, because the first one clears target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.recyclerView = null;
        target.letterSlide = null;
        target.layoutSlideContainer = null;
        target.line = null;

        layoutSearchView.setOnClickListener(null);
        layoutSearchView = null;
    }
}
