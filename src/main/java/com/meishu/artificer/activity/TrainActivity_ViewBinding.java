/*
 * Looks up trainListView by id as a PullToRefreshListView for TrainActivity and clears it on
 * unbind; a second unbind throws.
 */
package com.meishu.artificer.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meishu.artificer.R;

public class TrainActivity_ViewBinding<T extends TrainActivity> implements Unbinder {
    protected T target;


    public TrainActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Throws with this description if the id is missing or the view is of another type.
        target.trainListView = Utils.findRequiredViewAsType(source, R.id.trainListView, "field 'trainListView'", PullToRefreshListView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.trainListView = null;

        this.target = null;
    }
}
