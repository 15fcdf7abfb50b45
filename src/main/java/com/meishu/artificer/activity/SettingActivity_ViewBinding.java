/*
 * Connects SettingActivity to its layout. Each of the three rows is looked up by id, cast to
 * RelativeLayout, stored in the activity's field and given a debounced click listener that
 * forwards to onViewClicked. The views are also kept in private fields so unbind can remove the
 * listeners, clear the activity's fields and drop the target. Calling unbind a second time throws.
 */
package com.meishu.artificer.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meishu.artificer.R;

public class SettingActivity_ViewBinding<T extends SettingActivity> implements Unbinder {
    /**
     * Null after unbind; the check at the start of unbind relies on that.
     */
    protected T target;

    private View changeCardView;
    private View changePhoneView;
    private View clearCacheView;

    public SettingActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // The description string appears in the exception if the id is missing from source, naming
        // the field and method that need it.
        view = Utils.findRequiredView(source, R.id.re_changeCard, "field 'reCard' and method 'onViewClicked'");
        target.reCard = Utils.castView(view, R.id.re_changeCard, "field 'reCard'", RelativeLayout.class);
        changeCardView = view;
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so rapid taps do
        // not start the same action twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.om, "field 'clearCacheLayout' and method 'onViewClicked'");
        target.clearCacheLayout = Utils.castView(view, R.id.om, "field 'clearCacheLayout'", RelativeLayout.class);
        clearCacheView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.re_changePhone, "field 'rePhone' and method 'onViewClicked'");
        target.rePhone = Utils.castView(view, R.id.re_changePhone, "field 'rePhone'", RelativeLayout.class);
        changePhoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target null and fails instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.reCard = null;
        target.clearCacheLayout = null;
        target.rePhone = null;

        // Detaching the listeners stops further clicks from reaching an activity that is being
        // torn down.
        changeCardView.setOnClickListener(null);
        changeCardView = null;
        clearCacheView.setOnClickListener(null);
        clearCacheView = null;
        changePhoneView.setOnClickListener(null);
        changePhoneView = null;

        this.target = null;
    }
}
