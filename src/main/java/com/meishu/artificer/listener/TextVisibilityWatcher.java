package com.meishu.artificer.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the given views while the watched text has content and hides them when an edit is about to
 * clear it.
 */
public class TextVisibilityWatcher implements TextWatcher {
    private View[] views;

    public TextVisibilityWatcher(View... views) {
        this.views = views;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        int length = views.length;
        for (int i = 0; i < length; i++) {
            // Hides only when the edit inserts nothing and removes the whole old text.
            // Deleting "a" or all of "ab" hides the views; deleting one char of "ab" keeps them visible.
            if (after == 0 && count >= s.length()) {
                views[i].setVisibility(View.INVISIBLE);
            } else {
                views[i].setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
