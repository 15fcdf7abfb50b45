/*
 * Connects VerifyingActivity to its layout. The complete button and the failure row are stored in
 * the activity's fields and given debounced listeners that forward to onViewClicked. Nine more
 * views are only looked up by id and type and stored. The tongguorenzheng and img_cancel views are
 * not stored in the activity but get listeners that call tongguo and onViewClicked. Every view
 * with a listener is kept here so unbind can detach it; unbind also clears all eleven fields and
 * throws if called a second time.
 */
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

    /**
     * These four references exist only so unbind can remove the listeners added in the
     * constructor.
     */
    private View completeView;
    private View failCauseView;
    private View tongguoView;
    private View imgCancelView;

    public VerifyingActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // The description names both the field and the click method that depend on this id, and
        // appears in the exception if the id is missing.
        view = Utils.findRequiredView(source, R.id.complete, "field 'complete' and method 'onViewClicked'");
        target.complete = Utils.castView(view, R.id.complete, "field 'complete'", TextView.class);
        completeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        // These views get no listeners, so unbind only nulls them; the lookup throws if the id is
        // missing or the view is of another class.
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
        failCauseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        // Only a click target: the activity has no field for this view, so nothing is assigned on
        // the target.
        tongguoView = Utils.findRequiredView(source, R.id.tongguorenzheng, "method 'tongguo'");
        tongguoView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.tongguo();
            }
        });

        // Shares onViewClicked with the complete button and the failure row; that method tells
        // them apart by view id.
        imgCancelView = Utils.findRequiredView(source, R.id.img_cancel, "method 'onViewClicked'");
        imgCancelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // After the first unbind target is null, so a repeated call throws here before touching
        // any field.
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

        // Each view reference is dropped right after its listener is removed, once the activity's
        // fields are already cleared.
        completeView.setOnClickListener(null);
        completeView = null;
        failCauseView.setOnClickListener(null);
        failCauseView = null;
        tongguoView.setOnClickListener(null);
        tongguoView = null;
        imgCancelView.setOnClickListener(null);
        imgCancelView = null;

        this.target = null;
    }
}
