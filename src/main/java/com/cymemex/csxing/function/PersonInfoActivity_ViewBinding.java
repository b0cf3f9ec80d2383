/*
 * Connects PersonInfoActivity to its inflated layout. The constructor looks up the four display
 * views and assigns them to the activity's fields. It then attaches a click listener to each of
 * the seven menu rows, and each listener forwards the tapped view to onViewClicked. Each row is
 * also kept in its own field so that unbind can detach its listener and drop the reference,
 * undoing everything the constructor set.
 */
package com.cymemex.csxing.function;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cymemex.csxing.R;

public class PersonInfoActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields and click handler are wired here; it becomes null after unbind,
   * which is how a second unbind is detected.
   */
  private PersonInfoActivity target;

  private View viewCollection;

  private View viewFeedback;

  private View viewHelp;

  private View viewAbout;

  private View viewSetting;

  private View viewProfile;

  private View viewCarbonCredit;

  /**
   * Must run on the UI thread. Each findRequired lookup throws if the id is missing from source
   * or, for the typed form, if the view is of another class, so a layout that drops one of these
   * ids fails as soon as the screen binds.
   */
  @UiThread
  public PersonInfoActivity_ViewBinding(final PersonInfoActivity target, View source) {
    this.target = target;

    View view;
    target.mIvHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'mIvHead'", ImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvRemark = Utils.findRequiredViewAsType(source, R.id.tv_remark, "field 'mTvRemark'", TextView.class);
    target.mTvCarbonCredit = Utils.findRequiredViewAsType(source, R.id.tv_carbon_credit, "field 'mTvCarbonCredit'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_collection, "method 'onViewClicked'");
    viewCollection = view;
    // DebouncingOnClickListener ignores a click that arrives while an earlier debounced click is
    // still pending, so a quick double tap reaches onViewClicked once; all seven rows share that
    // one id switch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_feedback, "method 'onViewClicked'");
    viewFeedback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_help, "method 'onViewClicked'");
    viewHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_about, "method 'onViewClicked'");
    viewAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_setting, "method 'onViewClicked'");
    viewSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_profile, "method 'onViewClicked'");
    viewProfile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_carbon_credit, "method 'onViewClicked'");
    viewCarbonCredit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonInfoActivity target = this.target;
    // Unbinding twice throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields and removing the listeners leaves no path from the views back to the
    // activity, so a view that outlives the screen cannot keep the activity in memory.
    target.mIvHead = null;
    target.mTvName = null;
    target.mTvRemark = null;
    target.mTvCarbonCredit = null;

    viewCollection.setOnClickListener(null);
    viewCollection = null;
    viewFeedback.setOnClickListener(null);
    viewFeedback = null;
    viewHelp.setOnClickListener(null);
    viewHelp = null;
    viewAbout.setOnClickListener(null);
    viewAbout = null;
    viewSetting.setOnClickListener(null);
    viewSetting = null;
    viewProfile.setOnClickListener(null);
    viewProfile = null;
    viewCarbonCredit.setOnClickListener(null);
    viewCarbonCredit = null;
  }
}
