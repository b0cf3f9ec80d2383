/*
 * Shows the user's messages in a paged pull-to-refresh list, marks them read when the screen
 * opens, and lets a tap open a news-type message or confirm a pending appointment. initViews
 * builds the list, its end-of-list footer and the refresh listener, then asks the refresh view to
 * refresh automatically. Refresh resets pageIndex to 1 and load-more advances it; both call
 * loadMessages, whose callbacks rebuild messageList, update hasNextPage and finish the refresh
 * indicators. Item taps read from the same messageList the adapter shows. When notifications are
 * off, a dialog offers to open the system notification settings.
 */
package com.cymemex.csxing.function;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.hss01248.dialog.h.c_2;
import com.hss01248.dialog.i.a_2;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.cymemex.csxing.R;
import com.cymemex.csxing.adapter.MsgAdapter;
import com.cymemex.csxing.base.AppConfig;
import com.cymemex.csxing.base.BaseActivity;
import com.cymemex.csxing.entity.request.MsgRequest;
import com.cymemex.csxing.entity.request.UpdateStatusRequest;
import com.cymemex.csxing.entity.request.UserIdRequest;
import com.cymemex.csxing.entity.response.MsgResponse;
import com.cymemex.csxing.api.ApiFactory;
import com.cymemex.csxing.callback.DialogSubscriber;
import com.cymemex.csxing.callback.MsgSubscriber;
import com.cymemex.csxing.util.AppUtils;
import com.cymemex.csxing.widget.pullableview.CSXPullRefresh;
import com.cymemex.csxing.widget.pullableview.PullToRefreshLayout;
import com.cymemex.csxing.widget.pullableview.PullableRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MsgActivity extends BaseActivity {

    @BindView(R.id.mRecycleView)
    PullableRecyclerView mRecycleView;
    @BindView(R.id.mRefreshView)
    CSXPullRefresh mRefreshView;
    @BindView(R.id.mNoContentLayout)
    RelativeLayout mNoContentLayout;

    /**
     * The 1-based page that loadMessages requests. Load-more increments it before the call, and
     * failures step it back, but never below 1.
     */
    private int pageIndex = 1;
    private MsgAdapter adapter;
    /**
     * The same list object is given to the adapter in its constructor and in setNewData, so a
     * click position indexes directly into it.
     */
    private List<MsgResponse.DataObjBean.ListBean> messageList = new ArrayList<>();
    /**
     * The footer is attached only when the last page has been reached and the list is not empty.
     */
    private TextView footerView;
    /**
     * Held in a field because the dialog's callbacks are created before the dialog exists and need
     * it later to dismiss it.
     */
    private Dialog dialog2;
    /**
     * Set from each successful response and false at start, so a load-more before the first
     * success only finishes the indicators.
     */
    private boolean hasNextPage;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_msg;
    }

    @Override
    protected void initViews() {

        footerView = new TextView(context);
        // The footer has a fixed height of 500 pixels and spans the full width.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 500);
        footerView.setGravity(Gravity.CENTER);
        footerView.setBackgroundResource(R.color.window_background);
        footerView.setTextColor(getResources().getColor(android.R.color.black));
        footerView.setLayoutParams(layoutParams);
        footerView.setText("没有更多数据了");
        footerView.setTextSize(16);
        footerView.setTextColor(context.getResources().getColor(R.color.grayText));
        mRecycleView.setHasFixedSize(true);
        //创建默认的线性LayoutManager
        mRecycleView.setLayoutManager(new LinearLayoutManager(context));
        //设置ItemAnimator
        mRecycleView.setItemAnimator(new DefaultItemAnimator());

        mRefreshView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // With no further page, the else branch finishes both indicators so the pull
                // gesture does not keep spinning.
                if (hasNextPage) {
                    pageIndex++;
                    loadMessages();
                } else {
                    mRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
                    mRefreshView.loadMoreFinish(PullToRefreshLayout.SUCCEED);
                }
            }

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Refresh always restarts from page 1, and loadMessages clears the list whenever
                // it loads page 1.
                pageIndex = 1;
                loadMessages();
            }
        });

        // 初始化RecycleView
        adapter = new MsgAdapter(R.layout.item_msg, messageList);
        // 添加item点击事件
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            // Titles containing 留言回复 or equal to 新闻公告 open a news detail page; any other item with
            // appointment status 0 is confirmed; all remaining taps do nothing. Example:
            // appointmentId 42 gives pagesUrl + "news/newsdetail.html?newsId=42".
            MsgResponse.DataObjBean.ListBean msgListBean = messageList.get(position);

            String title = msgListBean.getTitle();
            if (title.contains("留言回复") || "新闻公告".equals(title)) {
                String url = AppConfig.pagesUrl + "news/newsdetail.html?newsId="
                        + msgListBean.getAppointmentId();
                openPage(url);
            } else if (msgListBean.getAppointmentStatus() == 0) {
                confirmAppointment(msgListBean);
            }
        });
        mRecycleView.setAdapter(adapter);

        mRecycleView.setCanPullDown(true);
        mRecycleView.setCanPullUp(true);
        mRefreshView.autoRefresh();

        // Marks messages read as soon as the screen opens. Both the result and the error are
        // ignored, and the request is dropped if the activity is destroyed first.
        ApiFactory.createApi(context).markMessagesRead(new UserIdRequest(getLoginUserId(), null))
                .compose(ioToMainTransformer())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(result -> {
                }, error -> {
                });

        if (!AppUtils.areNotificationsEnabled(context)) {
            // Both callbacks dismiss dialog2, which is assigned only after x() returns below; one
            // of them also opens the notification settings.
            c_2 dialog = com.hss01248.dialog.d.d(getString(R.string.open_notification_title), getString(R.string.open_notification_msg)
                    , new a_2() {
                        @Override
                        public void c() {
                            dialog2.dismiss();
                            openNotificationSettings();
                        }

                        @Override
                        public void h() {
                            dialog2.dismiss();
                        }
                    });
            dialog.s(getString(R.string.open), getString(R.string.no));
            dialog2 = dialog.x();
            // With touch-outside and cancel disabled, the dialog is meant to close only through
            // one of its two callbacks.
            dialog2.setCanceledOnTouchOutside(false);
            dialog2.setCancelable(false);
        }
    }


    /**
     * 加载消息
     */
    private void loadMessages() {
        // The page size is fixed at 10 messages per request.
        MsgRequest request = new MsgRequest(pageIndex, 10, getLoginUserId());

        ApiFactory.createApi(context).getMessages(request)
                .compose(ioToMainTransformer())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new MsgSubscriber(context) {
                    @Override
                    protected void onSuccess(MsgResponse response) throws Exception {
                        List<MsgResponse.DataObjBean.ListBean> list = response.getDataObj().getList();
                        // Page 1 replaces the list and later pages append to it. Example: page 1
                        // returns 10 items, then page 2 returns 4 with hasNext false; messageList
                        // now holds 14 and the footer is attached.
                        if (pageIndex == 1) {
                            messageList.clear();
                        }
                        hasNextPage = response.getDataObj().isHasNext();
                        messageList.addAll(list);
                        adapter.setNewData(messageList);
                        // The footer is removed while more pages exist, or when the list is empty
                        // and the empty layout takes its place.
                        if (hasNextPage || messageList.size() == 0) {
                            adapter.removeFooterView(footerView);
                        } else {
                            adapter.setFooterView(footerView);
                        }

                        // Both indicators are finished because the same callback serves refresh
                        // and load-more, and the code does not track which one is running.
                        mRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
                        mRefreshView.loadMoreFinish(PullToRefreshLayout.SUCCEED);

                        if (mNoContentLayout != null) {
                            mNoContentLayout.setVisibility(messageList.size() == 0 ? View.VISIBLE : View.GONE);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetworkError) throws Exception {
                        // Undoing the load-more increment lets the next pull retry the same page.
                        // Example: if page 3 fails, pageIndex goes back to 2, and the next
                        // load-more asks for page 3 again.
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                        mRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
                        mRefreshView.loadMoreFinish(PullToRefreshLayout.FAIL);
                    }

                    @Override
                    protected void showResponseMsg(MsgResponse response) throws Exception {
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                        mRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
                        mRefreshView.loadMoreFinish(PullToRefreshLayout.FAIL);

                        mNoContentLayout.setVisibility(messageList.size() == 0 ? View.VISIBLE : View.GONE);
                    }
                });
    }

    // 将消息类型 转换成 确认行程时 的参数要求
    private int classifyTitle(String title) {
        // 旅行 is checked before 驾照, so a title containing both yields 0; a title containing neither
        // yields 2.
        if (title.contains("旅行")) {
            return 0;
        } else if (title.contains("驾照")) {
            return 1;
        }
        return 2;
    }

    private void openNotificationSettings() {
        Intent intent = new Intent();
        int sdkInt = Build.VERSION.SDK_INT;
        // API 26 and up pass the package through the platform extra. Levels 21 to 25 use the same
        // action with app_package and app_uid extras. Older versions open the app's details page
        // through a package: URI.
        if (sdkInt >= 26) { // android 8.0引导
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else if (sdkInt >= 21) {// android 5.0-7.1
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
        } else {// 其他
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        // The activity is started with FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    private void confirmAppointment(MsgResponse.DataObjBean.ListBean listBean) {
        // The request carries the appointment id, the title's category from classifyTitle and the
        // logged-in user id.
        UpdateStatusRequest request = new UpdateStatusRequest(listBean.getAppointmentId(),
                classifyTitle(listBean.getTitle()), getLoginUserId());
        ApiFactory.createApi(context).updateTravelStatus(request)
                .compose(ioToMainTransformer())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DialogSubscriber(context) {
                    @Override
                    protected void onSuccess(Object data) throws Exception {
                        showToast("确认成功");
                        // Setting the status to 1 locally means a second tap no longer matches
                        // status 0, so the same appointment is not confirmed again.
                        listBean.setAppointmentStatus(1);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetworkError) throws Exception {

                    }
                });
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onReturnClick(View v) {
        onBackPressed();
    }

    @Override
    public void onForwardClick(View v) {
    }
}
