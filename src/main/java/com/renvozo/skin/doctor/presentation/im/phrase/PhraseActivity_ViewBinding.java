/*
 * Connects PhraseActivity to its layout. It finds the add view, stores it in the activity's tvAdd
 * field and forwards taps to onViewClicked through a debouncing listener; unbind undoes all of
 * this.
 */
package com.renvozo.skin.doctor.presentation.im.phrase;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvozo.skin.doctor.R;

public class PhraseActivity_ViewBinding implements Unbinder {
  private PhraseActivity target;

  private View tvAddView;

  public PhraseActivity_ViewBinding(PhraseActivity target) {
    // When only the activity is given, views are looked up from its window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public PhraseActivity_ViewBinding(final PhraseActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_add, "field 'tvAdd' and method 'onViewClicked'");
    target.tvAdd = Utils.castView(view, R.id.tv_add, "field 'tvAdd'", TextView.class);
    tvAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PhraseActivity target = this.target;
    // A second unbind throws, because the first unbind clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAdd = null;

    tvAddView.setOnClickListener(null);
    tvAddView = null;
  }
}
