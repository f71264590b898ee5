/*
 * Connects DrugChooseActivity's view fields to its inflated layout and sends clicks on the four
 * row layouts to its onViewClicked. The constructor looks up each id under the given root view,
 * checking its type, and stores the four clickable views so unbind can later detach their
 * listeners. unbind clears every target field and listener, and it may run only once for each
 * binding.
 */
package com.renvozo.skin.doctor.presentation.diagnose;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvozo.skin.doctor.R;

public class DrugChooseActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound; it is set to null by unbind, which is how a second unbind is detected.
     */
    private DrugChooseActivity target;

    /**
     * These views are kept so unbind can remove the click listeners from the same views they were
     * set on.
     */
    private View numClickView;
    private View frequencyClickView;
    private View meteringClickView;
    private View adviceClickView;

    public DrugChooseActivity_ViewBinding(DrugChooseActivity target) {
        // Binding from the activity uses its window's decor view as the root for every lookup.
        this(target, target.getWindow().getDecorView());
    }

    public DrugChooseActivity_ViewBinding(DrugChooseActivity target, View source) {
        this.target = target;

        // A lookup throws an exception naming the field when the id is missing or the view has a
        // different type.
        target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvSpecifications = Utils.findRequiredViewAsType(source, R.id.tv_specifications, "field 'tvSpecifications'", TextView.class);
        target.tvUsage = Utils.findRequiredViewAsType(source, R.id.tv_usage, "field 'tvUsage'", TextView.class);
        target.tvNumValue = Utils.findRequiredViewAsType(source, R.id.tv_num_value, "field 'tvNumValue'", TextView.class);
        View view;
        // Clickable rows use a plain lookup followed by castView, so the same View can be stored,
        // cast and given a listener.
        view = Utils.findRequiredView(source, R.id.layout_num, "field 'layoutNum' and method 'onViewClicked'");
        target.layoutNum = Utils.castView(view, R.id.layout_num, "field 'layoutNum'", LinearLayout.class);
        numClickView = view;
        // ButterKnife's debouncing listener ignores repeated clicks in quick succession and
        // forwards the rest to onViewClicked, which tells the rows apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_frequency, "field 'layoutFrequency' and method 'onViewClicked'");
        target.layoutFrequency = Utils.castView(view, R.id.layout_frequency, "field 'layoutFrequency'", LinearLayout.class);
        frequencyClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvFrequencyDosageUnit = Utils.findRequiredViewAsType(source, R.id.tv_frequencyDosageUnit, "field 'tvFrequencyDosageUnit'", TextView.class);
        view = Utils.findRequiredView(source, R.id.layout_metering, "field 'layoutMetering' and method 'onViewClicked'");
        target.layoutMetering = Utils.castView(view, R.id.layout_metering, "field 'layoutMetering'", LinearLayout.class);
        meteringClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_advice, "field 'layoutAdvice' and method 'onViewClicked'");
        target.layoutAdvice = Utils.castView(view, R.id.layout_advice, "field 'layoutAdvice'", LinearLayout.class);
        adviceClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvDrugMaxnum = Utils.findRequiredViewAsType(source, R.id.tv_drug_maxnum, "field 'tvDrugMaxnum'", TextView.class);
        target.tvMetering = Utils.findRequiredViewAsType(source, R.id.tv_metering, "field 'tvMetering'", TextView.class);
        // tvLine is declared as a plain View, so no cast is needed.
        target.tvLine = Utils.findRequiredView(source, R.id.tv_line, "field 'tvLine'");
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
        target.tvFrequency = Utils.findRequiredViewAsType(source, R.id.tv_frequency, "field 'tvFrequency'", TextView.class);
        target.tvFrequencyDosage = Utils.findRequiredViewAsType(source, R.id.tv_frequencyDosage, "field 'tvFrequencyDosage'", EditText.class);
    }

    @Override
    public void unbind() {
        DrugChooseActivity target = this.target;
        // A second call fails here because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivImage = null;
        target.tvName = null;
        target.tvSpecifications = null;
        target.tvUsage = null;
        target.tvNumValue = null;
        target.layoutNum = null;
        target.layoutFrequency = null;
        target.tvFrequencyDosageUnit = null;
        target.layoutMetering = null;
        target.layoutAdvice = null;
        target.tvDrugMaxnum = null;
        target.tvMetering = null;
        target.tvLine = null;
        target.scrollView = null;
        target.toolbarTitle = null;
        target.tvContent = null;
        target.tvFrequency = null;
        target.tvFrequencyDosage = null;

        // Listeners are removed so these views stop holding the anonymous listeners that reference
        // the activity.
        numClickView.setOnClickListener(null);
        numClickView = null;
        frequencyClickView.setOnClickListener(null);
        frequencyClickView = null;
        meteringClickView.setOnClickListener(null);
        meteringClickView = null;
        adviceClickView.setOnClickListener(null);
        adviceClickView = null;
    }
}
