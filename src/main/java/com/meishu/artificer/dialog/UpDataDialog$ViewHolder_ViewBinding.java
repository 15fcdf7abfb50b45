/*
 * Binds the update dialog's view holder to its layout. The constructor looks up four required
 * views by id in the source view and stores them in the holder's fields. A missing view, or one of
 * the wrong type, causes a failure whose message names the field. unbind sets those fields and the
 * stored target to null, so calling it a second time throws IllegalStateException.
 */
package com.meishu.artificer.dialog;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meishu.artificer.R;

public class UpDataDialog$ViewHolder_ViewBinding<T extends UpDataDialog.ViewHolder> implements Unbinder {
	protected T target;

	public UpDataDialog$ViewHolder_ViewBinding(T target, View source) {
		this.target = target;

		target.dialogMessage = Utils.findRequiredViewAsType(source, R.id.dialog_message, "field 'dialogMessage'", TextView.class);
		target.cancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancel'", TextView.class);
		target.sure = Utils.findRequiredViewAsType(source, R.id.sure, "field 'sure'", TextView.class);
		target.progressBar = Utils.findRequiredViewAsType(source, R.id.prgressbar, "field 'progressBar'", ProgressBar.class);
	}

	@Override
	public void unbind() {
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.dialogMessage = null;
		target.cancel = null;
		target.sure = null;
		target.progressBar = null;

		this.target = null;
	}
}
