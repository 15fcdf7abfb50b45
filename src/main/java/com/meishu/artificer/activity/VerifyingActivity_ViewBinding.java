package com.meishu.artificer.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meishu.artificer.R;

public class VerifyingActivity_ViewBinding<T extends VerifyingActivity> implements Unbinder {
    protected T target;

    private View view2131230798;
    private View view2131230858;
    private View view2131231139;
    private View view2131230912;

    public VerifyingActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.complete, "field 'complete' and method 'onViewClicked'");
        target.complete = Utils.castView(view, R.id.complete, "field 'complete'", TextView.class);
        view2131230798 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        target.meiJia = Utils.findRequiredViewAsType(source, R.id.meijiashi, "field 'meiJia'", RadioButton.class);
        target.meiJie = Utils.findRequiredViewAsType(source, R.id.meijieshi, "field 'meiJie'", RadioButton.class);
        target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", TextView.class);
        target.etIdentityCard = Utils.findRequiredViewAsType(source, R.id.et_identityCard, "field 'etIdentityCard'", TextView.class);
        target.imageFront = Utils.findRequiredViewAsType(source, R.id.image_front, "field 'imageFront'", ImageView.class);
        target.imageOpposite = Utils.findRequiredViewAsType(source, R.id.image_opposite, "field 'imageOpposite'", ImageView.class);
        target.imageHalf = Utils.findRequiredViewAsType(source, R.id.image_half, "field 'imageHalf'", ImageView.class);
        target.imageHealth = Utils.findRequiredViewAsType(source, R.id.image_health, "field 'imageHealth'", ImageView.class);
        target.stateImage = Utils.findRequiredViewAsType(source, R.id.state_image, "field 'stateImage'", ImageView.class);

        view = Utils.findRequiredView(source, R.id.fail_cause, "field 'failCause' and method 'onViewClicked'");
        target.failCause = Utils.castView(view, R.id.fail_cause, "field 'failCause'", RelativeLayout.class);
        view2131230858 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view2131231139 = Utils.findRequiredView(source, R.id.tongguorenzheng, "method 'tongguo'");
        view2131231139.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.tongguo();
            }
        });

        view2131230912 = Utils.findRequiredView(source, R.id.img_cancel, "method 'onViewClicked'");
        view2131230912.setOnClickListener(new DebouncingOnClickListener() {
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

        target.complete = null;
        target.meiJia = null;
        target.meiJie = null;
        target.etName = null;
        target.etIdentityCard = null;
        target.imageFront = null;
        target.imageOpposite = null;
        target.imageHalf = null;
        target.imageHealth = null;
        target.stateImage = null;
        target.failCause = null;

        view2131230798.setOnClickListener(null);
        view2131230798 = null;
        view2131230858.setOnClickListener(null);
        view2131230858 = null;
        view2131231139.setOnClickListener(null);
        view2131231139 = null;
        view2131230912.setOnClickListener(null);
        view2131230912 = null;

        this.target = null;
    }
}
