/*
 * Children are the header at index 0, the inflated content at index 1 and the footer last.
 * onLayout shifts all of them by pullDownY (0 or more) plus pullUpY (0 or less).
 * dispatchTouchEvent drives the states INIT → RELEASE_TO_REFRESH/RELEASE_TO_LOAD →
 * REFRESHING/LOADING → DONE → INIT. Drags are halved, and while pulling, the children get
 * ACTION_CANCEL instead of the moves. REFRESHING and LOADING hold the bar open until the matching
 * finish call; hide returns to INIT 800 ms later.
 */
package com.cymemex.csxing.widget.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Pull-down-to-refresh and pull-up-to-load-more around one Pullable content view. Pulling past the
 * header (footer) height and letting go calls the listener; the caller ends the state with
 * refreshFinish / loadMoreFinish (SUCCEED or FAIL), which shows the outcome briefly and then
 * hides the header (footer).
 */
public class PullToRefreshLayout extends ViewGroup {
    /**
     * Result codes for the finish calls; any value other than SUCCEED shows the failure text.
     */
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    /**
     * Touch moves are ignored in REFRESHING, LOADING and DONE.
     */
    private static final int INIT = 0, RELEASE_TO_REFRESH = 1, REFRESHING = 2, RELEASE_TO_LOAD = 3, LOADING = 4, DONE = 5;
    private static final long RESULT_SHOWN_MS = 800;

    private final TextView header;
    private final TextView footer;
    /**
     * 60 dp serves both as the height of header and footer and as the pull distance that triggers;
     * at density 3 that is 180 px.
     */
    private final int triggerDistance;
    private int state = INIT;
    private float pullDownY;
    private float pullUpY;
    private float lastY;
    private boolean pulling;
    private OnRefreshListener listener;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        triggerDistance = (int) (60 * getResources().getDisplayMetrics().density);
        header = createBar(context);
        footer = createBar(context);
        // INIT sets the idle texts of both bars before either is shown.
        changeState(INIT);
    }

    private TextView createBar(Context context) {
        TextView bar = new TextView(context);
        bar.setGravity(Gravity.CENTER);
        return bar;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The header is inserted at index 0 after inflation, so the inflated content becomes index
        // 1, which content() relies on; the footer is appended last.
        addView(header, 0);
        addView(footer);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    private View content() {
        // With no inflated child, index 1 is the footer, which onLayout checks for.
        return getChildAt(1);
    }

    private boolean canPull(boolean down) {
        View content = content();
        if (!(content instanceof Pullable)) {
            return false;
        }
        return down ? ((Pullable) content).canPullDown() : ((Pullable) content).canPullUp();
    }

    /**
     * Shows the header and starts a refresh as if the user had pulled.
     */
    public void autoRefresh() {
        // Opens the header fully and enters REFRESHING whatever the current state, so a later
        // refreshFinish is accepted.
        pullDownY = triggerDistance;
        changeState(REFRESHING);
        requestLayout();
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    public void refreshFinish(int refreshResult) {
        // A finish call in the wrong state is ignored, e.g. refreshFinish during a load or a
        // second refreshFinish.
        if (state != REFRESHING) {
            return;
        }
        header.setText(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
        changeState(DONE);
        // hide acts only in DONE, so if a new refresh starts within the 800 ms, the delayed hide
        // leaves it open.
        postDelayed(this::hide, RESULT_SHOWN_MS);
    }

    public void loadMoreFinish(int refreshResult) {
        if (state != LOADING) {
            return;
        }
        footer.setText(refreshResult == SUCCEED ? "加载成功" : "加载失败");
        changeState(DONE);
        postDelayed(this::hide, RESULT_SHOWN_MS);
    }

    private void hide() {
        if (state == DONE) {
            pullDownY = 0;
            pullUpY = 0;
            changeState(INIT);
            requestLayout();
        }
    }

    /**
     * Only entered states set text; DONE keeps the result text the finish call wrote.
     */
    private void changeState(int to) {
        state = to;
        switch (to) {
            case INIT:
                header.setText("下拉刷新");
                footer.setText("上拉加载更多");
                break;
            case RELEASE_TO_REFRESH:
                header.setText("释放立即刷新");
                break;
            case REFRESHING:
                header.setText("正在刷新...");
                break;
            case RELEASE_TO_LOAD:
                footer.setText("释放立即加载");
                break;
            case LOADING:
                footer.setText("正在加载...");
                break;
            default:
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Halving means 100 px of finger travel moves the bar 50 px, so triggering needs
                // twice triggerDistance of travel. lastY is updated before the state check, so a
                // drag during a refresh causes no jump later.
                float dy = (ev.getY() - lastY) / 2;
                lastY = ev.getY();
                if (state == REFRESHING || state == LOADING || state == DONE) {
                    break;
                }
                // A pull down continues while the header is open. Otherwise it starts only when
                // nothing is pulled up, the finger moves down and the content is at its top.
                // Clamping at 0 makes pushing back close the header instead of turning into a pull
                // up.
                if (pullDownY > 0 || (pullUpY == 0 && dy > 0 && canPull(true))) {
                    pullDownY = Math.max(0, pullDownY + dy);
                    changeState(pullDownY >= triggerDistance ? RELEASE_TO_REFRESH : INIT);
                    pulling = true;
                } else if (pullUpY < 0 || (dy < 0 && canPull(false))) {
                    pullUpY = Math.min(0, pullUpY + dy);
                    // pullUpY is negative, so its negation is the distance pulled.
                    changeState(-pullUpY >= triggerDistance ? RELEASE_TO_LOAD : INIT);
                    pulling = true;
                }
                if (pulling) {
                    requestLayout();
                    // A cancelled copy clears the children's press and scroll state while the
                    // layout moves them, and returning true keeps the move itself from them.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Handles both ACTION_UP and ACTION_CANCEL. A release past the threshold snaps the
                // offset to exactly triggerDistance and starts the work; a short release in INIT
                // snaps back to 0.
                if (state == RELEASE_TO_REFRESH) {
                    pullDownY = triggerDistance;
                    changeState(REFRESHING);
                    if (listener != null) {
                        listener.onRefresh(this);
                    }
                } else if (state == RELEASE_TO_LOAD) {
                    pullUpY = -triggerDistance;
                    changeState(LOADING);
                    if (listener != null) {
                        listener.onLoadMore(this);
                    }
                } else if (state == INIT) {
                    pullDownY = 0;
                    pullUpY = 0;
                }
                requestLayout();
                // The finger-up that ends a pull is consumed, since the children were already
                // cancelled and should not see it as a tap.
                if (pulling) {
                    pulling = false;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Header and footer are measured triggerDistance tall, and every other child gets the
            // layout's full height.
            int childHeight = child == header || child == footer ? triggerDistance : height;
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Normally only one of pullDownY and pullUpY is non-zero. At offset 0 the header sits just
        // above the top edge and is hidden.
        int offset = (int) (pullDownY + pullUpY);
        int width = r - l;
        header.layout(0, offset - header.getMeasuredHeight(), width, offset);
        View content = content();
        // When no content was inflated, only the header is laid out.
        if (content != null && content != footer) {
            content.layout(0, offset, width, offset + content.getMeasuredHeight());
            // The footer sits right under the content. With pullUpY = −180 the content spans −180
            // to height − 180, and the footer spans height − 180 to height.
            footer.layout(0, content.getBottom(), width, content.getBottom() + footer.getMeasuredHeight());
        }
    }

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
