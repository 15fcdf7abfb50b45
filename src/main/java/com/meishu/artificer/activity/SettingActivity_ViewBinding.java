package com.meishu.artificer.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meishu.artificer.R;

public class SettingActivity_ViewBinding<T extends SettingActivity> implements Unbinder {
    protected T target;

    private View view2131231028;
    private View view2131231029;
    private View view2131230995;

    public SettingActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.re_changeCard, "field 'reCard' and method 'onViewClicked'");
        target.reCard = Utils.castView(view, R.id.re_changeCard, "field 'reCard'", RelativeLayout.class);
        view2131231028 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.om, "field 'om' and method 'onViewClicked'");
        target.clearCacheLayout = Utils.castView(view, R.id.om, "field 'om'", RelativeLayout.class);
        view2131230995 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.re_changePhone, "field 'rePhone' and method 'onViewClicked'");
        target.rePhone = Utils.castView(view, R.id.re_changePhone, "field 'rePhone'", RelativeLayout.class);
        view2131231029 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.reCard = null;
        target.clearCacheLayout = null;
        target.rePhone = null;

        view2131231028.setOnClickListener(null);
        view2131231028 = null;
        view2131230995.setOnClickListener(null);
        view2131230995 = null;
        view2131231029.setOnClickListener(null);
        view2131231029 = null;

        this.target = null;
    }
}
