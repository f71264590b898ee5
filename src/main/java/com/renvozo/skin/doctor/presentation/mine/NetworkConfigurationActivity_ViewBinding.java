/*
 * Assigns NetworkConfigurationActivity's five text fields by finding each required view by id in
 * the given root and casting it to TextView. unbind clears them once. There are no click bindings,
 * so only the field references need releasing.
 */
package com.renvozo.skin.doctor.presentation.mine;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renvozo.skin.doctor.R;

public class NetworkConfigurationActivity_ViewBinding implements Unbinder {
    private NetworkConfigurationActivity target;

    public NetworkConfigurationActivity_ViewBinding(NetworkConfigurationActivity target) {
        // Uses the decor view as the lookup root, so the activity's content must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public NetworkConfigurationActivity_ViewBinding(NetworkConfigurationActivity target, View source) {
        this.target = target;

        target.tvApi = Utils.findRequiredViewAsType(source, R.id.tv_api, "field 'tvApi'", TextView.class);
        target.tvH5 = Utils.findRequiredViewAsType(source, R.id.tv_h5, "field 'tvH5'", TextView.class);
        target.tvIm = Utils.findRequiredViewAsType(source, R.id.tv_im, "field 'tvIm'", TextView.class);
        target.tvQiniuzone = Utils.findRequiredViewAsType(source, R.id.tv_qiniuzone, "field 'tvQiniuzone'", TextView.class);
        target.tvQiniurul = Utils.findRequiredViewAsType(source, R.id.tv_qiniurul, "field 'tvQiniurul'", TextView.class);
    }

    @Override
    public void unbind() {
        NetworkConfigurationActivity target = this.target;
        // Calling unbind twice throws rather than silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvApi = null;
        target.tvH5 = null;
        target.tvIm = null;
        target.tvQiniuzone = null;
        target.tvQiniurul = null;
    }
}
