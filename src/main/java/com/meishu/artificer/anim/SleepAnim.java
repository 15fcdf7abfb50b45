/*
 * Inflates a layout holding a line container with an upper and a lower panel, and slides both
 * panels in or out together through SleepAnimHelper. showPanels makes the container visible and
 * moves each panel from one panel height outside its place back to its laid-out position.
 * hidePanels does the reverse, and the helper makes the container invisible once a hide finishes.
 * One Offsets object is shared by all four animations, and touches are consumed while the
 * container is visible.
 */
package com.meishu.artificer.anim;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.meishu.artificer.R;

public class SleepAnim extends LinearLayout{

    private LinearLayout line;
    private RelativeLayout upPanel;
    private RelativeLayout downPanel;

    public SleepAnim(Context context) {
        this(context,null);
    }

    public SleepAnim(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        initViews();
    }

    public SleepAnim(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Both are created once in initViews, so every show or hide reuses the same helper and the
     * same Offsets object.
     */
    private  SleepAnimHelper helper;
    private SleepAnimHelper.Offsets offsets;

    private void initViews(){
        LayoutInflater.from(getContext()).inflate(R.layout.item_sleep_anim,this);
        line = findViewById(R.id.line);
        upPanel = findViewById(R.id.up);
        downPanel = findViewById(R.id.down);

        helper = new SleepAnimHelper(line);
        offsets = helper.newOffsets();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // While the panels are shown, every touch is consumed here and never reaches the default
        // LinearLayout handling.
        if (line.getVisibility() == View.VISIBLE) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void showPanels(ToggleButton button) {
        // Heights come from the last layout pass, so before the first layout they are 0 and the
        // panels slide by nothing.
        int upHeight = upPanel.getBottom() - upPanel.getTop();
        int downHeight = downPanel.getBottom() - downPanel.getTop();

        line.setVisibility(View.VISIBLE);
        // With a 200 px upper panel this slides from -200 to 0, that is, down from just above its
        // place.
        offsets.fromY = -upHeight;
        offsets.toY = 0;
        helper.animatePanel(offsets, upPanel, 1,button);
        // Offsets can be overwritten here because animatePanel copies fromY and toY into its
        // TranslateAnimation before it returns.
        offsets.fromY = downHeight;
        offsets.toY = 0;
        helper.animatePanel(offsets, downPanel, 3,button);
    }

    public void hidePanels(ToggleButton button) {
        int upHeight = upPanel.getBottom() - upPanel.getTop();
        int downHeight = downPanel.getBottom() - downPanel.getTop();
        offsets.fromY = 0;
        offsets.toY = -upHeight;
        helper.animatePanel(offsets, upPanel, 2,button);
        offsets.fromY = 0;
        offsets.toY = downHeight;
        helper.animatePanel(offsets, downPanel, 4,button);

    }


}
