/*
 * Runs a 250 ms vertical slide on one panel and, at the start and end of the slide, updates the
 * toggle button's clickability, a frame animation on the panel's first child and an optional label
 * in its second child. The action code decides which of these steps run. Both hide actions also
 * make the container invisible. Offsets only carries the start and end Y values, and animatePanel
 * reads them at once.
 */
package com.meishu.artificer.anim;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

public  class SleepAnimHelper {

    public SleepAnimHelper(ViewGroup container) {
        this.container = container;
    }

    private ViewGroup container;
    /**
     * 平移面板，并在动画开始/结束时更新按钮、帧动画和容器的状态
     *
     * @param action 1:上面板显示 2:上面板隐藏 3:下面板显示 4:下面板隐藏
     */
    public void animatePanel(Offsets offsets, RelativeLayout panel, final int action, final ToggleButton button) {
        // The offsets are read here, so the caller may change the same Offsets object as soon as
        // this method returns.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, offsets.fromY, offsets.toY);
        translateAnimation.setDuration(250);
        // Fill-after keeps the panel at its end position until clearAnimation runs in
        // onAnimationEnd.
        translateAnimation.setFillAfter(true);
        panel.startAnimation(translateAnimation);

        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The button is tied to the upper panel only: actions 1 and 2 lock it here and
                // unlock it when the slide ends, while actions 3 and 4 leave it alone.
                switch (action) {
                    case 1:
                        button.setClickable(false);
                        break;
                    case 2:
                        button.setClickable(false);
                        break;
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The panel's first child must be an ImageView. A background that is not an
                // AnimationDrawable throws ClassCastException, and no background gives null, in
                // which case the frame steps are skipped.
                AnimationDrawable frames = (AnimationDrawable) ((ImageView)panel.getChildAt(0)).getBackground();
                TextView label = null;
                // A label exists only when the panel has exactly two children; only the
                // lower-panel actions 3 and 4 show or hide it.
                if (panel.getChildCount() == 2){
                    label = (TextView) panel.getChildAt(1);
                }

                switch (action) {
                    case 1://向上面板滑动
                        button.setClickable(true);
                        if (frames != null && !frames.isRunning()){
                            frames.start();
                        }
                        break;
                    case 2:
                        button.setClickable(true);
                        if (frames != null && frames.isRunning()){
                            frames.stop();
                        }
                        // Both hide actions reach this check. The first slide to end hides the
                        // container, and for the other slide the check makes the step a no-op.
                        if (container.getVisibility() == View.VISIBLE) {//当向上面板需要隐藏时，需要改变父类的visibility
                            container.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case 3://向下面板滑动
                        if (null != label) label.setVisibility(View.VISIBLE);
                        if (frames != null && !frames.isRunning()){
                            frames.start();
                        }
                        break;
                    case 4:
                        if (null != label) label.setVisibility(View.GONE);
                        if (frames != null && frames.isRunning()){
                            frames.stop();
                        }
                        if (container.getVisibility() == View.VISIBLE) {//当向下面板需要隐藏时，需要改变父类的visibility
                            container.setVisibility(View.INVISIBLE);
                        }
                        break;
                }
                // Clearing the animation drops the fill-after transform, so the panel is drawn at
                // its layout position again. After a hide, the container is already invisible by
                // this point.
                panel.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 动画偏移量
     */
    public class Offsets {
        /**
         * These fields are package-private, so only code in this package sets them. Offsets is a
         * non-static inner class and needs a SleepAnimHelper instance, which newOffsets supplies.
         */
        int fromY, toY;
    }

    public Offsets newOffsets() {
        return new Offsets();
    }
}
