/*
 * Displays a custom spinner centred over an activity and blocks window touches while it shows.
 * show attaches the bar on its first call and sets the untouchable flag; dismiss clears the flag
 * and drops the bar, so a dismissed instance cannot be shown again.
 */
package com.meishu.artificer.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.meishu.artificer.R;

public class Progress {

    private ProgressBar progressBar;
    private Activity context;

    public Progress(Activity context) {
        super();
        this.context = context;
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.baoming));
    }

    public void show() {
        if (progressBar != null) {
            // The bar is put in the middle of the activity's content the first time it shows.
            if (progressBar.getParent() == null) {
                context.addContentView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            }
            progressBar.setVisibility(View.VISIBLE);
            // Until dismiss clears this flag, the window ignores all touches.
            context.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    public void dismiss() {
        if (progressBar != null) {
            context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            progressBar.setVisibility(View.GONE);
            // After this, show and dismiss do nothing; the hidden bar stays attached to the
            // layout.
            progressBar = null;
        }
    }
}
