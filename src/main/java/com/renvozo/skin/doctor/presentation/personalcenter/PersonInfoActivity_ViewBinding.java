/*
 * Connects PersonInfoActivity to its profile layout: the constructor finds sixteen views and
 * stores them in the activity's fields, then attaches click handlers to eleven views, all of which
 * forward to the activity's single onViewClicked. The introduction and abstract texts are both a
 * field and a click source, while the nine layout_ rows are only click sources and are held here
 * alone. unbind first clears the activity's fields and then detaches every listener, so it needs
 * the same bound instance and may run only once.
 */
package com.renvozo.skin.doctor.presentation.personalcenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renvozo.skin.doctor.R;

/**
 * Binds the views and click handlers of PersonInfoActivity, and releases them again in unbind.
 */
public class PersonInfoActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; while it is non-null, the bindings are live.
     */
    private PersonInfoActivity target;

    /**
     * These are the views that carry click listeners, kept so that unbind can detach each one;
     * otherwise the views would keep the activity reachable through the anonymous listeners.
     */
    private View tvIntroduceView;
    private View tvAbstractView;
    private View layoutCopyView;
    private View layoutCallphoneView;
    private View layoutHospitalView;
    private View layoutEsignView;
    private View layoutOfficeView;
    private View layoutAbstractView;
    private View layoutIntroduceView;
    private View layoutSkillView;
    private View layoutTitleView;

    public PersonInfoActivity_ViewBinding(PersonInfoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public PersonInfoActivity_ViewBinding(final PersonInfoActivity target, View source) {
        this.target = target;

        // A scratch variable reused for each click view, which needs the raw view for its listener
        // and, in two cases, a cast field as well.
        View view;
        // Each lookup throws if its id is missing under source or the view is not of the stated
        // class; the quoted text names the member in that error.
        target.ivHeader = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'ivHeader'", ImageView.class);
        target.callphone = Utils.findRequiredViewAsType(source, R.id.callphone, "field 'callphone'", TextView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tvSex'", TextView.class);
        target.tvHospital = Utils.findRequiredViewAsType(source, R.id.tv_hospital, "field 'tvHospital'", TextView.class);
        target.tvOffice = Utils.findRequiredViewAsType(source, R.id.tv_office, "field 'tvOffice'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvSkill = Utils.findRequiredViewAsType(source, R.id.tv_skill, "field 'tvSkill'", TextView.class);
        // The view is found untyped first so the same view can take the listener; castView then
        // checks that it is a TextView before storing it.
        view = Utils.findRequiredView(source, R.id.tv_introduce, "field 'tvIntroduce' and method 'onViewClicked'");
        target.tvIntroduce = Utils.castView(view, R.id.tv_introduce, "field 'tvIntroduce'", TextView.class);
        tvIntroduceView = view;
        // DebouncingOnClickListener ignores a click that comes right after another one, so a
        // double tap runs onViewClicked once; every handler passes the clicked view, which is all
        // onViewClicked has to tell the eleven sources apart.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvCopy = Utils.findRequiredViewAsType(source, R.id.tv_copy, "field 'tvCopy'", TextView.class);
        target.tvEsign = Utils.findRequiredViewAsType(source, R.id.tv_esign, "field 'tvEsign'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_abstract, "field 'tvAbstract' and method 'onViewClicked'");
        target.tvAbstract = Utils.castView(view, R.id.tv_abstract, "field 'tvAbstract'", TextView.class);
        tvAbstractView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
        target.tvWeixin = Utils.findRequiredViewAsType(source, R.id.tv_weixin, "field 'tvWeixin'", TextView.class);
        target.tvPhoneTips = Utils.findRequiredViewAsType(source, R.id.tv_phone_tips, "field 'tvPhoneTips'", TextView.class);
        target.tvWeixinTips = Utils.findRequiredViewAsType(source, R.id.tv_weixin_tips, "field 'tvWeixinTips'", TextView.class);
        // The layout_ rows have no field in the activity; only their click is wired, and the view
        // is held here just so it can be unhooked later.
        view = Utils.findRequiredView(source, R.id.layout_copy, "method 'onViewClicked'");
        layoutCopyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_callphone, "method 'onViewClicked'");
        layoutCallphoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_hospital, "method 'onViewClicked'");
        layoutHospitalView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_esign, "method 'onViewClicked'");
        layoutEsignView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_office, "method 'onViewClicked'");
        layoutOfficeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The abstract and introduction each have both a row and a text wired, so onViewClicked
        // may receive either tv_abstract or layout_abstract, and likewise for the introduction.
        view = Utils.findRequiredView(source, R.id.layout_abstract, "method 'onViewClicked'");
        layoutAbstractView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_introduce, "method 'onViewClicked'");
        layoutIntroduceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_skill, "method 'onViewClicked'");
        layoutSkillView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_title, "method 'onViewClicked'");
        layoutTitleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // The field is read into a local before the check, so the views can still be cleared after
        // this.target is dropped.
        PersonInfoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping target first makes a second unbind fail at the check above instead of touching
        // views that were already released.
        this.target = null;

        // Nulling the activity's fields lets its views be collected even if the activity object
        // itself lives on.
        target.ivHeader = null;
        target.callphone = null;
        target.tvName = null;
        target.tvSex = null;
        target.tvHospital = null;
        target.tvOffice = null;
        target.tvTitle = null;
        target.tvSkill = null;
        target.tvIntroduce = null;
        target.tvCopy = null;
        target.tvEsign = null;
        target.tvAbstract = null;
        target.tvPhone = null;
        target.tvWeixin = null;
        target.tvPhoneTips = null;
        target.tvWeixinTips = null;

        // These fields are all non-null here, because a failed lookup in the constructor would
        // have thrown before any binding existed.
        tvIntroduceView.setOnClickListener(null);
        tvIntroduceView = null;
        tvAbstractView.setOnClickListener(null);
        tvAbstractView = null;
        layoutCopyView.setOnClickListener(null);
        layoutCopyView = null;
        layoutCallphoneView.setOnClickListener(null);
        layoutCallphoneView = null;
        layoutHospitalView.setOnClickListener(null);
        layoutHospitalView = null;
        layoutEsignView.setOnClickListener(null);
        layoutEsignView = null;
        layoutOfficeView.setOnClickListener(null);
        layoutOfficeView = null;
        layoutAbstractView.setOnClickListener(null);
        layoutAbstractView = null;
        layoutIntroduceView.setOnClickListener(null);
        layoutIntroduceView = null;
        layoutSkillView.setOnClickListener(null);
        layoutSkillView = null;
        layoutTitleView.setOnClickListener(null);
        layoutTitleView = null;
    }
}
