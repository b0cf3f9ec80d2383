/*
 * Shows one user's saved stations, lines or transfer cases in a pull-to-refresh list, paged ten at
 * a time, and lets each entry be opened as a web page or deleted. setCollectionType has to run
 * before the view is created, because it picks the adapter, item layout and click handlers that
 * initView installs and that loadFavorites branches on. Loads start from onResume and from the
 * pull gestures. The loaders share pageIndex, hasNextPage and the favorites list with the adapter:
 * page 1 replaces the list and later pages append to it. A delete removes the entry locally only
 * after the server call succeeds.
 */
package com.cymemex.csxing.function.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.trello.rxlifecycle2.android.FragmentEvent;
import com.cymemex.csxing.R;
import com.cymemex.csxing.api.ApiFactory;
import com.cymemex.csxing.adapter.CollectionAdapter;
import com.cymemex.csxing.base.AppConfig;
import com.cymemex.csxing.base.BaseFragment;
import com.cymemex.csxing.callback.DialogSubscriber;
import com.cymemex.csxing.callback.FavoriteSubscriber;
import com.cymemex.csxing.entity.request.DeleteCaseRequest;
import com.cymemex.csxing.entity.request.DeleteRequest;
import com.cymemex.csxing.entity.response.FavoriteResponse;
import com.cymemex.csxing.widget.pullableview.CSXPullRefresh;
import com.cymemex.csxing.widget.pullableview.PullToRefreshLayout;
import com.cymemex.csxing.widget.pullableview.PullableRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏主页面  ---  站点 / 线路 / 案例
 */
public class CollectionFragment extends BaseFragment {

    //用于显示数据
    @BindView(R.id.collection_list_view)
    PullableRecyclerView mRecycleView;
    //刷新控件--上拉加载,下拉刷新
    @BindView(R.id.refresh_view)
    CSXPullRefresh mRefreshView;
    //没有请求有效数据时,提示图片控件
    @BindView(R.id.no_content_layout)
    RelativeLayout mNoContentLayout;

    //数据适配器
    private CollectionAdapter adapter;
    //是否存在下一页,默认无
    private boolean hasNextPage;
    //页面索引
    private int pageIndex = 1;
    //请求的收藏类型
    private Type collectionType;
    //存放收藏数据的容器
    private List<FavoriteResponse.DataObjBean.ListBean> favorites = new ArrayList<>();

    //页脚Footer布局
    private TextView footerView;

    //绑定视图---ButterKnife
    Unbinder unbinder;

    //收藏类型--站点/线路/案例
    public enum Type {
        TYPE_STATION, TYPE_LINE, TYPE_CASE
    }

    /**
     * Stores the type and builds a new adapter over the shared favorites list. The third
     * constructor argument is 0 for stations, 1 for lines and 2 for cases, and cases get their own
     * item layout. The click handlers read favorites by adapter position, so the list and the
     * adapter must stay in step.
     */
    public void setCollectionType(Type type) {
        collectionType = type;
        switch (type) {
            case TYPE_STATION:
                adapter = new CollectionAdapter(R.layout.item_collection, favorites, 0);
                adapter.setOnItemChildClickListener((adapter1, view, position) -> {
                    FavoriteResponse.DataObjBean.ListBean favorite = favorites.get(position);
                    // Builds the bus search URL from the stop's coordinates. Only the name goes
                    // through Uri.encode, since it is free text that may hold spaces, ampersands
                    // or non-ASCII characters.
                    String url = AppConfig.pagesUrl + "bussearch/main.html?slon=" + favorite.getSlon() +
                            "&slat=" + favorite.getSlat() + "&keyword=" + Uri.encode(favorite.getInfoName());
                    openWebView(url);
                });
                adapter.setOnDelClickListener((view, favorite) -> deleteFavorite(favorite));
                break;
            case TYPE_LINE:
                adapter = new CollectionAdapter(R.layout.item_collection, favorites, 1);
                adapter.setOnItemChildClickListener((adapter1, view, position) -> {
                    FavoriteResponse.DataObjBean.ListBean favorite = favorites.get(position);
                    // A line is opened by its info id alone.
                    String url = AppConfig.pagesUrl + "bussearch/linedetail.html?liguid=" + favorite.getInfoId();
                    openWebView(url);
                });
                adapter.setOnDelClickListener((view, favorite) -> deleteFavorite(favorite));
                break;
            case TYPE_CASE:
                adapter = new CollectionAdapter(R.layout.item_collection_case, favorites, 2);
                adapter.setOnItemChildClickListener((adapter1, view, position) -> {
                    FavoriteResponse.DataObjBean.ListBean favorite = favorites.get(position);
                    // Origin and destination are each sent as one "lng,lat" pair, e.g.
                    // origin2=113.2,23.1, followed by the encoded start and end names.
                    String url = AppConfig.pagesUrl + "trafficcondition/main.html?origin2=" +
                            favorite.getStartLng() + "," + favorite.getStartLat() + "&destination2=" +
                            favorite.getEndLng() + "," + favorite.getEndLat() + "&startName=" +
                            Uri.encode(favorite.getStartName()) + "&endName=" + Uri.encode(favorite.getEndName());
                    openWebView(url);
                });
                // Cases are deleted through their own request, which is keyed by names instead of
                // an info id.
                adapter.setOnDelClickListener((view, favorite) -> deleteCase(favorite));
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collection, container, false);
        //布局数据绑定ButterKnife
        unbinder = ButterKnife.bind(this, view);
        initView(view);
        return view;
    }

    //初始化数据
    private void initView(View view) {
        //页脚Footer布局
        footerView = new TextView(context);
        // The footer height of 100 is in pixels, not dp.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100);
        footerView.setGravity(Gravity.CENTER);
        footerView.setBackgroundResource(android.R.color.white);
        footerView.setTextColor(getResources().getColor(android.R.color.black));
        footerView.setLayoutParams(layoutParams);
        footerView.setText("没有更多数据了");
        footerView.setTextSize(16);
        // This second setTextColor replaces the black colour set a few lines above.
        footerView.setTextColor(getResources().getColor(R.color.main_bg));

        //RecycleView的相关配置方法
        mRecycleView.setHasFixedSize(true);
        mRecycleView.setLayoutManager(new LinearLayoutManager(context));
        mRecycleView.setItemAnimator(new DefaultItemAnimator());
        mRefreshView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // With no further page, no request is made; both indicators are finished as
                // SUCCEED so the pull animation still stops.
                if (hasNextPage) {
                    // pageIndex is advanced before the request, and the loaders roll it back if
                    // that page fails. For example, 2 becomes 3, page 3 fails, and pageIndex
                    // returns to 2, so the next pull asks for page 3 again.
                    pageIndex++;
                    loadFavorites();
                } else {
                    mRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
                    mRefreshView.loadMoreFinish(PullToRefreshLayout.SUCCEED);
                }
            }

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Resetting to 1 makes onSuccess clear the list and replace it instead of
                // appending.
                pageIndex = 1;
                loadFavorites();
            }
        });

        //设置适配器
        mRecycleView.setAdapter(adapter);
        //是否可以下拉刷新和上拉加载
        mRecycleView.setCanPullDown(true);
        // Both pull directions are always enabled; whether pulling up actually fetches anything is
        // decided by hasNextPage in onLoadMore.
        mRecycleView.setCanPullUp(true);
    }

    //加载收藏数据
    private void loadFavorites() {
        // Runs on every resume after pageIndex is reset to 1, and only a page-1 load clears the
        // list first.
        switch (collectionType) {
            // Stations and lines use one endpoint and differ only by the type code, 0 or 1; cases
            // go to loadCases.
            case TYPE_STATION:
                loadByType(0, pageIndex);
                break;
            case TYPE_LINE:
                loadByType(1, pageIndex);
                break;
            case TYPE_CASE:
                //案例按当前页码加载
                loadCases(pageIndex);
                break;
            default:
                break;
        }
    }

    //根据type加载数据
    private void loadByType(int type, int page) {
        // Asks for the given page with page size 10 for the current user. bindUntilEvent(DESTROY)
        // ends the subscription only when the fragment is destroyed. The views are already unbound
        // in onDestroyView before that, which is why the callbacks check the view fields for null.
        ApiFactory.createApi(context)
                .getFavorites(page, 10, type, getUserId2())
                .compose(ioToMainTransformer())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new FavoriteSubscriber(context) {
                    @Override
                    protected void showResponseMsg(FavoriteResponse response) throws Exception {
                        // Rolls back the page advance only when this response belongs to the
                        // latest request and was a load-more. If a refresh has reset pageIndex to
                        // 1 in the meantime, page no longer equals pageIndex and nothing changes.
                        if (page == pageIndex && page > 1) {
                            pageIndex--;
                        }
                        // mRefreshView is null once onDestroyView has unbound the views.
                        if (mRefreshView == null) {
                            return;
                        }
                        // This response is handled like a failed load: both indicators end as
                        // FAIL, and the empty layout reflects whatever entries are already listed.
                        mRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
                        mRefreshView.loadMoreFinish(PullToRefreshLayout.FAIL);
                        mNoContentLayout.setVisibility(favorites.size() == 0 ?
                                View.VISIBLE : View.GONE);
                    }

                    @Override
                    protected void onFailure(Throwable t, boolean isNetWorkError) throws Exception {
                        if (page == pageIndex && page > 1) {
                            pageIndex--;
                        }
                        mRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
                        mRefreshView.loadMoreFinish(PullToRefreshLayout.FAIL);
                    }

                    @Override
                    protected void onSuccess(FavoriteResponse response) throws Exception {
                        List<FavoriteResponse.DataObjBean.ListBean> list = response.getDataObj().getList();
                        if (page == 1) {//刷新要清空数据
                            favorites.clear();
                        }
                        // hasNextPage is stored before the list grows, and it drives both the
                        // footer below and the next onLoadMore.
                        hasNextPage = response.getDataObj().isHasNext();
                        favorites.addAll(list);
                        // The adapter is handed the same favorites instance it was built with, so
                        // the click handlers' positions still match.
                        adapter.setNewData(favorites);
                        // The footer appears only at the real end of a non-empty list. For
                        // example, 7 items with hasNext false get the footer, while 0 items show
                        // the empty layout and no footer.
                        if (!hasNextPage && favorites.size() != 0) {//已经没有下一页
                            adapter.setFooterView(footerView);
                        } else {
                            adapter.removeFooterView(footerView);
                        }
                        //关闭刷新视图头
                        if (mRefreshView != null) {
                            mRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
                            mRefreshView.loadMoreFinish(PullToRefreshLayout.SUCCEED);
                        }
                        if (mNoContentLayout != null) {
                            mNoContentLayout.setVisibility(favorites.size() == 0 ? View.VISIBLE : View.GONE);
                        }
                    }
                });
    }

    //加载线路案例
    private void loadCases(int page) {
        // Cases come from the transfer-info endpoint, which takes no type code. The result is
        // handled as the same FavoriteResponse shape, so the list, adapter and paging state are
        // shared with stations and lines.
        ApiFactory.createApi(context)
                .getTransferInfos(page, 10, getUserId2())
                .compose(ioToMainTransformer())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new FavoriteSubscriber(context) {
                    @Override
                    protected void showResponseMsg(FavoriteResponse response) throws Exception {
                        // Uses the same rollback rule as loadByType, so a failed case page is
                        // requested again on the next pull.
                        if (page == pageIndex && page > 1) {
                            pageIndex--;
                        }
                        if (mRefreshView == null) {
                            return;
                        }
                        mRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
                        mRefreshView.loadMoreFinish(PullToRefreshLayout.FAIL);
                        mNoContentLayout.setVisibility(favorites.size() == 0 ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    protected void onFailure(Throwable t, boolean isNetWorkError) throws Exception {
                        // Unlike loadByType, a failure here also shows a toast.
                        if (page == pageIndex && page > 1) {
                            pageIndex--;
                        }
                        showToast(isNetWorkError ? R.string.network_no_connect : R.string.error_system);
                        // The indicators are finished only while the views are still bound; the
                        // toast is shown in either case.
                        if (mRefreshView != null) {
                            mRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
                            mRefreshView.loadMoreFinish(PullToRefreshLayout.FAIL);
                        }
                    }

                    @Override
                    protected void onSuccess(FavoriteResponse response) throws Exception {
                        List<FavoriteResponse.DataObjBean.ListBean> list = response.getDataObj().getList();
                        if (page == 1) {//刷新要清空数据
                            favorites.clear();
                        }
                        favorites.addAll(list);
                        adapter.setNewData(favorites);
                        hasNextPage = response.getDataObj().isHasNext();
                        // hasNextPage from this response decides whether the footer is shown.
                        if (!hasNextPage && favorites.size() != 0) {//已经没有下一页
                            adapter.setFooterView(footerView);
                        } else {
                            adapter.removeFooterView(footerView);
                        }
                        //关闭刷新视图头
                        if (mRefreshView != null) {
                            mRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
                            mRefreshView.loadMoreFinish(PullToRefreshLayout.SUCCEED);
                        }
                        if (mNoContentLayout != null) {
                            mNoContentLayout.setVisibility(favorites.size() == 0 ? View.VISIBLE : View.GONE);
                        }
                    }
                });
    }

    //删除线路案例收藏
    private void deleteCase(FavoriteResponse.DataObjBean.ListBean favorite) {
        // The server identifies a case by its start name, end name and owning user, not by an id.
        DeleteCaseRequest deleteCaseRequest = new DeleteCaseRequest(favorite.getStartName(),
                favorite.getEndName(), favorite.getUserId());
        ApiFactory.createApi(context)
                .deleteTransferInfos(deleteCaseRequest)
                .compose(ioToMainTransformer())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new DialogSubscriber(context) {
                    @Override
                    protected void onFailure(Throwable t, boolean isNetWorkError) throws Exception {
                        // On failure the entry stays in the list, and the user sees only the
                        // toast.
                        showToast(isNetWorkError ? R.string.network_no_connect : R.string.error_system);
                    }

                    @Override
                    protected void onSuccess(Object o) throws Exception {
                        // Removal happens only after the server confirms. List.remove(Object)
                        // drops the first element equal to favorite, and notifyDataSetChanged
                        // redraws the whole list.
                        favorites.remove(favorite);
                        adapter.notifyDataSetChanged();
                        if (mNoContentLayout != null) {
                            mNoContentLayout.setVisibility(favorites.size() == 0 ? View.VISIBLE : View.GONE);
                        }
                    }
                });
    }

    /**
     * 删除站点/线路收藏
     *
     * @param favorite 要删除的实体类
     */
    private void deleteFavorite(FavoriteResponse.DataObjBean.ListBean favorite) {
        // Stations and lines are deleted by info id and owning user.
        DeleteRequest deleteRequest = new DeleteRequest(favorite.getInfoId(), favorite.getUserId());
        ApiFactory.createApi(context)
                .deleteFavorites(deleteRequest)
                .compose(ioToMainTransformer())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new DialogSubscriber(context) {
                    @Override
                    protected void onFailure(Throwable t, boolean isNetWorkError) throws Exception {
                        showToast(isNetWorkError ? R.string.network_no_connect : R.string.error_system);
                    }

                    @Override
                    protected void onSuccess(Object o) throws Exception {
                        // Deleting the last entry leaves the list empty, so the empty layout is
                        // checked again here.
                        favorites.remove(favorite);
                        adapter.notifyDataSetChanged();
                        if (mNoContentLayout != null) {
                            mNoContentLayout.setVisibility(favorites.size() == 0 ? View.VISIBLE : View.GONE);
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // Unbinding sets the three bound view fields to null while requests may still be running;
        // this is what the null checks in the callbacks guard against.
        super.onDestroyView();
        //解绑视图
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        //获取最新的数据
        pageIndex = 1;
        // Page 1 is reloaded on every resume, so changes made on other screens show up when the
        // user comes back.
        loadFavorites();
    }

}
