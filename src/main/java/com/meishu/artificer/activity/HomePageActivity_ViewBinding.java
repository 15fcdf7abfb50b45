/*
 * Connects HomePageActivity's annotated fields to views under a given root and routes clicks on
 * four of them to onViewClicked, undoing all of it in unbind. The constructor looks up each id,
 * checks its type and writes the field; the four clickable views are also kept here so unbind can
 * detach their listeners. unbind nulls every field and these references, and a second call throws
 * IllegalStateException.
 */
package com.meishu.artificer.activity;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meishu.artificer.R;
import com.meishu.artificer.anim.SleepAnim;
import com.meishu.artificer.view.My;

public class HomePageActivity_ViewBinding<T extends HomePageActivity> implements Unbinder {
  /**
   * Set to null by unbind; that null marks the bindings as already released.
   */
  protected T target;

  private View linearPortraitView;

  private View messageView;

  private View grabingView;

  private View robRightView;

  /**
   * findRequiredView throws when an id is missing from source and castView when the view has the
   * wrong type; the description string names the field and method in the message.
   */
  public HomePageActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.linear_portrait, "field 'linearPortrait' and method 'onViewClicked'");
    target.linearPortrait = Utils.castView(view, R.id.linear_portrait, "field 'linearPortrait'", TextView.class);
    linearPortraitView = view;
    // DebouncingOnClickListener drops further clicks until its posted reset runs on the main
    // thread, so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Views without a click handler are looked up and cast in one call.
    target.grabSingle = Utils.findRequiredViewAsType(source, R.id.grabSingle, "field 'grabSingle'", TextView.class);
    target.rest = Utils.findRequiredViewAsType(source, R.id.rest, "field 'rest'", TextView.class);
    view = Utils.findRequiredView(source, R.id.message, "field 'message' and method 'onViewClicked'");
    target.message = Utils.castView(view, R.id.message, "field 'message'", ImageView.class);
    messageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.robbing = Utils.findRequiredViewAsType(source, R.id.robbing, "field 'robbing'", TextView.class);
    target.leftView = Utils.findRequiredView(source, R.id.left_view, "field 'leftView'");
    // The grabing id is bound to the field robLeft.
    view = Utils.findRequiredView(source, R.id.grabing, "field 'robLeft' and method 'onViewClicked'");
    target.robLeft = Utils.castView(view, R.id.grabing, "field 'robLeft'", RelativeLayout.class);
    grabingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.got = Utils.findRequiredViewAsType(source, R.id.got, "field 'got'", TextView.class);
    target.rightView = Utils.findRequiredView(source, R.id.right_view, "field 'rightView'");
    view = Utils.findRequiredView(source, R.id.rob_right, "field 'robRight' and method 'onViewClicked'");
    target.robRight = Utils.castView(view, R.id.rob_right, "field 'robRight'", RelativeLayout.class);
    robRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.listView = Utils.findRequiredViewAsType(source, R.id.orderList, "field 'listView'", PullToRefreshListView.class);
    target.contentFrame = Utils.findRequiredViewAsType(source, R.id.content_frame, "field 'contentFrame'", FrameLayout.class);
    target.theLeft = Utils.findRequiredViewAsType(source, R.id.the_left_view, "field 'theLeft'", My.class);
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.mDrawerLayout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.sleepAnim = Utils.findRequiredViewAsType(source, R.id.sleep_anim, "field 'sleepAnim'", SleepAnim.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a second call, since the first set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.linearPortrait = null;
    target.grabSingle = null;
    target.rest = null;
    target.message = null;
    target.robbing = null;
    target.leftView = null;
    target.robLeft = null;
    target.got = null;
    target.rightView = null;
    target.robRight = null;
    target.listView = null;
    target.contentFrame = null;
    target.theLeft = null;
    target.mDrawerLayout = null;
    target.sleepAnim = null;

    // Each listener is detached before its reference is dropped, so the views no longer call back
    // into the activity.
    linearPortraitView.setOnClickListener(null);
    linearPortraitView = null;
    messageView.setOnClickListener(null);
    messageView = null;
    grabingView.setOnClickListener(null);
    grabingView = null;
    robRightView.setOnClickListener(null);
    robRightView = null;

    this.target = null;
  }
}
