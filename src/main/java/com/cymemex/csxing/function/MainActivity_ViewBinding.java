/*
 * Connects MainActivity's view fields to views found by id inside a source view, and sends clicks
 * on sixteen views to the activity's single onViewClicked handler. The constructor looks up every
 * view, stores it on the target and keeps a private reference to each clickable view. unbind later
 * clears the target's fields and removes each listener through those references. The constructor
 * must run before unbind, and unbind works only once: a second call finds the target already
 * cleared and throws.
 */
package com.cymemex.csxing.function;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cymemex.csxing.R;
import com.cymemex.csxing.widget.MarqueeView;
import com.cymemex.csxing.widget.MyBGABanner;
import com.cymemex.csxing.widget.badgeview.BadgeImageView;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * The activity being filled in; unbind sets it to null, and that null is how a repeated unbind
   * is detected.
   */
  private MainActivity target;

  /**
   * Each clickable view is kept in a field like this one so that unbind can detach its listener;
   * views that only fill an activity field need no such reference.
   */
  private View viewIvCode;

  private View viewIvCard;

  private View viewIvBus;

  private View viewIvKyz;

  private View viewIvChat;

  private View viewNewsLayout;

  private View viewBadgeInform;

  private View viewTvInfo;

  private View viewSearchLayout;

  private View viewScanEwm;

  private View viewIvEwm;

  /**
   * viewScanBus and the other references from viewTvInfo on belong to views that have a click
   * handler but no matching field in the activity.
   */
  private View viewScanBus;

  private View viewScanKyz;

  private View viewTrafficLayout;

  private View viewBtnNotice;

  private View viewIvRed1;

  /**
   * The binding must be created on the UI thread, because it reads the view tree and attaches
   * listeners to it.
   */
  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Reused holder for each clickable view, carried from lookup through cast to listener
    // registration.
    View view;
    // findRequiredView throws if the id is not found under source; the quoted text names the field
    // in that error, so a missing view is reported as, for example, field 'mToolbar1'.
    target.mToolbar1 = Utils.findRequiredView(source, R.id.toolbar1, "field 'mToolbar1'");
    target.mToolbar2 = Utils.findRequiredView(source, R.id.toolbar2, "field 'mToolbar2'");
    // The AsType variant also checks the view's class, so if the layout changes a widget to
    // another type, the binding fails here rather than at the widget's first use.
    target.mTvBtn1 = Utils.findRequiredViewAsType(source, R.id.tvbtn1, "field 'mTvBtn1'", TextView.class);
    target.mTvBtn2 = Utils.findRequiredViewAsType(source, R.id.tvbtn2, "field 'mTvBtn2'", TextView.class);
    target.mTvBtn3 = Utils.findRequiredViewAsType(source, R.id.tvbtn3, "field 'mTvBtn3'", TextView.class);
    target.mTvBtn4 = Utils.findRequiredViewAsType(source, R.id.tvbtn4, "field 'mTvBtn4'", TextView.class);
    target.mAppBar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'mAppBar'", AppBarLayout.class);
    target.mIvTitle = Utils.findRequiredViewAsType(source, R.id.iv_title, "field 'mIvTitle'", TextView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerViewSel = Utils.findRequiredViewAsType(source, R.id.recyclerview_sel, "field 'mRecyclerViewSel'", RecyclerView.class);
    target.mRecyclerViewAll = Utils.findRequiredViewAsType(source, R.id.recyclerview_all, "field 'mRecyclerViewAll'", RecyclerView.class);
    // Clickable views are handled in two steps, a plain lookup followed by castView to the field's
    // type, so that one lookup serves both the field and the listener; the description names both,
    // so an error points to either use.
    view = Utils.findRequiredView(source, R.id.iv_code, "field 'mIvCode' and method 'onViewClicked'");
    target.mIvCode = Utils.castView(view, R.id.iv_code, "field 'mIvCode'", ImageView.class);
    // Kept only so that unbind can remove this listener later.
    viewIvCode = view;
    // DebouncingOnClickListener filters rapid repeated clicks before it calls doClick, so a quick
    // double tap does not start the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every listener calls the same handler with the clicked view, so that view, such as its
        // id, is all the handler has to tell the sixteen sources apart.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_card, "field 'mIvCard' and method 'onViewClicked'");
    target.mIvCard = Utils.castView(view, R.id.iv_card, "field 'mIvCard'", ImageView.class);
    viewIvCard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_bus, "field 'mIvBus' and method 'onViewClicked'");
    target.mIvBus = Utils.castView(view, R.id.iv_bus, "field 'mIvBus'", ImageView.class);
    viewIvBus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_kyz, "field 'mIvKyz' and method 'onViewClicked'");
    target.mIvKyz = Utils.castView(view, R.id.iv_kyz, "field 'mIvKyz'", ImageView.class);
    viewIvKyz = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Plain views placed between the clickable ones are bound directly; the order of lookups only
    // decides which missing id is reported first.
    target.mIvWeather = Utils.findRequiredViewAsType(source, R.id.iv_weather, "field 'mIvWeather'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_chat, "field 'mIvChat' and method 'onViewClicked'");
    target.mIvChat = Utils.castView(view, R.id.iv_chat, "field 'mIvChat'", ImageView.class);
    viewIvChat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvWeather = Utils.findRequiredViewAsType(source, R.id.tv_weather, "field 'mTvWeather'", TextView.class);
    target.mTvTitle0 = Utils.findRequiredViewAsType(source, R.id.tv_title0, "field 'mTvTitle0'", TextView.class);
    target.mTvTitle1 = Utils.findRequiredViewAsType(source, R.id.tv_title1, "field 'mTvTitle1'", TextView.class);
    target.mTvTime0 = Utils.findRequiredViewAsType(source, R.id.tv_time0, "field 'mTvTime0'", TextView.class);
    target.mTvTime1 = Utils.findRequiredViewAsType(source, R.id.tv_time1, "field 'mTvTime1'", TextView.class);
    target.mIvNews = Utils.findRequiredViewAsType(source, R.id.iv_news, "field 'mIvNews'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.news_layout, "field 'mNewsLayout' and method 'onViewClicked'");
    target.mNewsLayout = Utils.castView(view, R.id.news_layout, "field 'mNewsLayout'", RelativeLayout.class);
    viewNewsLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mIvRed = Utils.findRequiredViewAsType(source, R.id.iv_red, "field 'mIvRed'", ImageView.class);
    // The banner is cast to the app's own MyBGABanner widget, so the layout must declare that
    // exact class, or a subclass, under this id.
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", MyBGABanner.class);
    target.mIvImg1 = Utils.findRequiredViewAsType(source, R.id.iv_img1, "field 'mIvImg1'", ImageView.class);
    target.mIvImg2 = Utils.findRequiredViewAsType(source, R.id.iv_img2, "field 'mIvImg2'", ImageView.class);
    target.mIvImg3 = Utils.findRequiredViewAsType(source, R.id.iv_img3, "field 'mIvImg3'", ImageView.class);
    target.mIvTag3 = Utils.findRequiredViewAsType(source, R.id.iv_tag3, "field 'mIvTag3'", ImageView.class);
    target.mIvImg4 = Utils.findRequiredViewAsType(source, R.id.iv_img4, "field 'mIvImg4'", ImageView.class);
    // The badge view is both an activity field and a click source, so it follows the same two-step
    // pattern as the other image buttons.
    view = Utils.findRequiredView(source, R.id.iv_badge_inform, "field 'mBadgeInformView' and method 'onViewClicked'");
    target.mBadgeInformView = Utils.castView(view, R.id.iv_badge_inform, "field 'mBadgeInformView'", BadgeImageView.class);
    viewBadgeInform = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // mTvTraffic is checked against MarqueeView, not TextView, so the layout must use that widget
    // under tv_traffic.
    target.mTvTraffic = Utils.findRequiredViewAsType(source, R.id.tv_traffic, "field 'mTvTraffic'", MarqueeView.class);
    target.mIvTraffic = Utils.findRequiredViewAsType(source, R.id.iv_traffic, "field 'mIvTraffic'", ImageView.class);
    // From here on the views have a click handler but no activity field, so there is no castView
    // step and the description names only the method.
    view = Utils.findRequiredView(source, R.id.tv_info, "method 'onViewClicked'");
    viewTvInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_layout, "method 'onViewClicked'");
    viewSearchLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.scan_ewm, "method 'onViewClicked'");
    viewScanEwm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_ewm, "method 'onViewClicked'");
    viewIvEwm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.scan_bus, "method 'onViewClicked'");
    viewScanBus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.scan_kyz, "method 'onViewClicked'");
    viewScanKyz = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.traffic_layout, "method 'onViewClicked'");
    viewTrafficLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_notice, "method 'onViewClicked'");
    viewBtnNotice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // This is the last clickable view; its reference, like the others, is used in unbind to remove
    // the listener.
    view = Utils.findRequiredView(source, R.id.iv_red1, "method 'onViewClicked'");
    viewIvRed1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Reverses the constructor: it clears the activity's fields first and then detaches all sixteen
   * listeners.
   */
  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and this.target is set to null before any work, so a second
    // unbind throws at the null check instead of clearing things twice.
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting these fields to null drops the activity's references to the old view tree; code that
    // uses them after unbind will find null.
    target.mToolbar1 = null;
    target.mToolbar2 = null;
    target.mTvBtn1 = null;
    target.mTvBtn2 = null;
    target.mTvBtn3 = null;
    target.mTvBtn4 = null;
    target.mAppBar = null;
    target.mIvTitle = null;
    target.mRefreshLayout = null;
    target.mRecyclerViewSel = null;
    target.mRecyclerViewAll = null;
    target.mIvCode = null;
    target.mIvCard = null;
    target.mIvBus = null;
    target.mIvKyz = null;
    target.mIvWeather = null;
    target.mIvChat = null;
    target.mTvWeather = null;
    target.mTvTitle0 = null;
    target.mTvTitle1 = null;
    target.mTvTime0 = null;
    target.mTvTime1 = null;
    target.mIvNews = null;
    target.mNewsLayout = null;
    target.mIvRed = null;
    target.mBanner = null;
    target.mIvImg1 = null;
    target.mIvImg2 = null;
    target.mIvImg3 = null;
    target.mIvTag3 = null;
    target.mIvImg4 = null;
    target.mBadgeInformView = null;
    target.mTvTraffic = null;
    target.mIvTraffic = null;

    // Listeners must be removed explicitly: each one captured the constructor's target parameter,
    // not this.target, so setting this.target to null does not stop clicks from reaching the
    // activity.
    viewIvCode.setOnClickListener(null);
    viewIvCode = null;
    viewIvCard.setOnClickListener(null);
    viewIvCard = null;
    viewIvBus.setOnClickListener(null);
    viewIvBus = null;
    viewIvKyz.setOnClickListener(null);
    viewIvKyz = null;
    viewIvChat.setOnClickListener(null);
    viewIvChat = null;
    viewNewsLayout.setOnClickListener(null);
    viewNewsLayout = null;
    viewBadgeInform.setOnClickListener(null);
    viewBadgeInform = null;
    viewTvInfo.setOnClickListener(null);
    viewTvInfo = null;
    viewSearchLayout.setOnClickListener(null);
    viewSearchLayout = null;
    viewScanEwm.setOnClickListener(null);
    viewScanEwm = null;
    viewIvEwm.setOnClickListener(null);
    viewIvEwm = null;
    viewScanBus.setOnClickListener(null);
    viewScanBus = null;
    viewScanKyz.setOnClickListener(null);
    viewScanKyz = null;
    viewTrafficLayout.setOnClickListener(null);
    viewTrafficLayout = null;
    viewBtnNotice.setOnClickListener(null);
    viewBtnNotice = null;
    viewIvRed1.setOnClickListener(null);
    viewIvRed1 = null;
  }
}
