/*
 * Builds a scrolling news-feed screen in one RecyclerView from stacked sub-adapters: a welcome
 * row, a horizontal strip of top items, a three-column category grid and a paged news list. Before
 * the network answers, the strip and grid are filled from JSON cached in shared preferences.
 * getBroadcastDatas then sends three presenter requests. Their success and failure callbacks
 * refill the shared lists, save fresh caches and count replies, and checkListState ends the
 * pull-to-refresh once all three have answered. Load-more and city events fetch only news pages,
 * and taps open web pages through IntentRouter.
 */
package com.vallator.mes.module_login.ui.fragment;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.app.annotation.BindByTag;
import com.app.annotation.Presenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.vallator.common.view.base.fragment.BaseControllerFragment;
import com.vallator.common.view.util.DisplayUtil;
import com.vallator.common.view.util.SharedPreferencesUtils;
import com.vallator.common.view.util.ToastUtils;
import com.vallator.mes.mbap.utils.GsonUtil;
import com.vallator.mes.middleware.MyApplication;
import com.vallator.mes.middleware.model.bean.BroadcastCateEntity;
import com.vallator.mes.middleware.model.bean.HomeBroadcastEntity;
import com.vallator.mes.middleware.ui.view.OKDialogLoader;
import com.vallator.mes.middleware.util.DateUtil;
import com.vallator.mes.middleware.util.SpuBeanUtil;
import com.vallator.mes.middleware.util.Util;
import com.vallator.mes.module_login.IntentRouter;
import com.vallator.mes.module_login.R;
import com.vallator.mes.module_login.customview.SwipeRecyclerView;
import com.vallator.mes.module_login.model.api.HomeBroadcastAPI;
import com.vallator.mes.module_login.model.bean.CityEntity;
import com.vallator.mes.module_login.model.contract.HomeBroadcastContract;
import com.vallator.mes.module_login.presenter.HomeBroadcastPresenter;
import com.vallator.mes.module_login.ui.adapter.BaseDelegateAdapter;
import com.vallator.mes.module_login.ui.adapter.BcTopPicAdapter;
import com.vallator.mes.module_login.ui.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Presenter(value = {HomeBroadcastPresenter.class})
public class BroadcastFragment extends BaseControllerFragment implements HomeBroadcastContract.View {

    @BindByTag("srlBc")
    SmartRefreshLayout srlBc;

    @BindByTag("contentView")
    RecyclerView mRecyclerView;
    // View types passed to each BaseDelegateAdapter below; several rows may share one value.
    int BANNER_VIEW_TYPE = 1;
    int MENU_VIEW_TYPE = 2;
    int NEWS_VIEW_TYPE = 3;
    int TITLE_VIEW_TYPE = 4;
    int GRID_VIEW_TYPE = 5;
    int HORIZONTAL_VIEW_TYPE = 6;
    private DelegateAdapter mDelegateAdapter;
    private List<DelegateAdapter.Adapter> mAdapters;
    private BaseDelegateAdapter mBaseTopPicAdapter;
    private BcTopPicAdapter mBcTopPicAdapter;
    // The list handed to mBcTopPicAdapter through setList; it is cleared and refilled on each
    // top-list success.
    private List<HomeBroadcastEntity.RecordsBean> mTopList = new ArrayList<>();
    private BaseDelegateAdapter mBaseCateAdapter;
    // Backs the grid rows, and its size is the grid's item count; a successful response keeps at
    // most six entries.
    private List<BroadcastCateEntity.RecordsBean> mCateList = new ArrayList<>();
    private BaseDelegateAdapter mBaseNewsAdapter;
    // Backs the news rows; page-1 results replace it, later pages are appended.
    private List<HomeBroadcastEntity.RecordsBean> mNewList = new ArrayList<>();
    private CityEntity mCityEntity;
    // News page last requested: set to 1 on refresh and on a city event, raised by one on
    // load-more, lowered by one after a failed load-more.
    private int mPageNum =1;
    // True while a full three-request load is running; load-more sets it false, so checkListState
    // does nothing until getBroadcastDatas runs again.
    private boolean isRefursh = true;
    // Set only by the refresh and load-more listeners, so it is still null during the first load
    // from initData; checkListState then shows a toast instead of finishing a refresh.
    private RefreshLayout mRefreshlayout;
    // Replies counted per full load; checkListState acts when success and failure together reach
    // three.
    private int mNetSuc = 0;
    private int mNetFailed = 0;
    // True after a city event, which sends page-1 news results down the load-more branch so they
    // are not counted among the three replies.
    private boolean isRefurshCity;
    private boolean sIsScrolling;

    @Override
    protected int getLayoutID() {
        return R.layout.frag_broadcast;
    }

    @Override
    protected void onInit() {
        super.onInit();
        loaderController.setCustomLoader(new OKDialogLoader(context, rootView));
        // The guard matters because EventBus throws if the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        mAdapters = new LinkedList<>();
        // VirtualLayoutManager places each sub-adapter's items with that adapter's own
        // LayoutHelper, in the order set by setAdapters.
        final VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(virtualLayoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        // Caps only view type 0, which the DelegateAdapter below gives to the welcome row.
        viewPool.setMaxRecycledViews(0, 10);
        mRecyclerView.setRecycledViewPool(viewPool);
        // The false flag keeps each sub-adapter's view types apart. The three title rows all use
        // TITLE_VIEW_TYPE but fill different views, so they must not share recycled rows.
        mDelegateAdapter = new DelegateAdapter(virtualLayoutManager, false);
        mRecyclerView.setAdapter(mDelegateAdapter);
        //欢迎词
        BaseDelegateAdapter welcomeAda = new BaseDelegateAdapter(getActivity(),
                new LinearLayoutHelper(), R.layout.item_bc_title, 1, TITLE_VIEW_TYPE) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                holder.setText(R.id.tv_bc_title2, "Welcome, " + MyApplication.getAccountInfo().getStaffName() + "!");
            }
        };
        mAdapters.add(welcomeAda);
        mBcTopPicAdapter = new BcTopPicAdapter(getContext());
        // Reads the JSON that getNewsfeedTopListSuccess saves under the same key, so the strip
        // shows the last known items before the request returns; an absent key yields an empty
        // string and is skipped.
        String bcTopList = (String) SharedPreferencesUtils.getCacheParam(context, "BC_TOP", "");
        if (!TextUtils.isEmpty(bcTopList)) {
            HomeBroadcastEntity recordsBean = GsonUtil.gsonToBean(bcTopList, HomeBroadcastEntity.class);
            if (recordsBean != null && recordsBean.records != null && recordsBean.records.size() > 0) {
                mTopList.addAll(recordsBean.records);
                mBcTopPicAdapter.setList(mTopList);
            }
        }
        // One row that hosts the horizontal strip; every bind creates a new LinearLayoutManager
        // and attaches mBcTopPicAdapter again, so the strip's content always comes from that
        // adapter.
        mBaseTopPicAdapter = new BaseDelegateAdapter(getActivity(),
                new LinearLayoutHelper(), R.layout.item_bc_rv, 1, HORIZONTAL_VIEW_TYPE) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                // If the item layout's root is not a SwipeRecyclerView, nothing is attached and
                // the row stays empty.
                if (holder.itemView instanceof SwipeRecyclerView) {
                    SwipeRecyclerView swr = (SwipeRecyclerView) holder.itemView;
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);//设置为横向
                    swr.setLayoutManager(layoutManager);
                    swr.setAdapter(mBcTopPicAdapter);
                }
            }
        };
        mAdapters.add(mBaseTopPicAdapter);
        //分类
        BaseDelegateAdapter cateTitleAdapter = new BaseDelegateAdapter(getActivity(),
                new LinearLayoutHelper(), R.layout.item_bc_title, 1, TITLE_VIEW_TYPE) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                holder.setTextWithBold(R.id.tv_bc_title, "Category");
                holder.setText(R.id.tv_bc_title_right, "Browse all");
                // The click listener is set again on every bind; it opens the full category list.
                holder.getView(R.id.tv_bc_title_right).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goWeb("/#/NewsFeed/Categories");
                    }
                });
            }
        };
        mAdapters.add(cateTitleAdapter);

        // No notify is needed here, because the grid adapter below is created afterwards with
        // mCateList.size() as its count.
        String bcCateList = (String) SharedPreferencesUtils.getCacheParam(context, "BC_CATE", "");
        if (!TextUtils.isEmpty(bcCateList)) {
            BroadcastCateEntity recordsBean = GsonUtil.gsonToBean(bcCateList, BroadcastCateEntity.class);
            if (recordsBean != null && recordsBean.records != null && recordsBean.records.size() > 0) {
                mCateList.addAll(recordsBean.records);
            }
        }

        // Three columns, so six categories form two rows of three; the padding is in raw pixels,
        // while the gaps and margins are converted from dp.
        GridLayoutHelper helper = new GridLayoutHelper(3);
        helper.setPadding(0, 16, 0, 16);
        helper.setVGap(Util.dpToPx(getContext(), 10));
        helper.setHGap(Util.dpToPx(getContext(), 10));
        helper.setBgColor(Color.WHITE);
        helper.setMargin(Util.dpToPx(getContext(), 16), 0, Util.dpToPx(getContext(), 16), 0);
        // The item count is fixed when the adapter is built; later changes must go through
        // setItemCount, as refurshCateGv does, or position would index past mCateList.
        mBaseCateAdapter = new BaseDelegateAdapter(getActivity(),
                helper, R.layout.item_bc_cate, mCateList.size(), GRID_VIEW_TYPE) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, final int position) {
                super.onBindViewHolder(holder, position);
                holder.setText(R.id.tv_bc_cate, mCateList.get(position).categoryName);
                // Image choice: the thumbnail path first, then the full photo path, each appended
                // to the host, else the default category drawable.
                if (!TextUtils.isEmpty(mCateList.get(position).thumbPhotoAddr)) {
                    holder.setImageUrl(R.id.iv_bc_cate, getContext(), MyApplication.getHost() + mCateList.get(position).thumbPhotoAddr);
                } else if (!TextUtils.isEmpty(mCateList.get(position).photoPath)) {
                    holder.setImageUrl(R.id.iv_bc_cate, getContext(), MyApplication.getHost() + mCateList.get(position).photoPath);
                } else {
                    holder.setImageDraw(R.id.iv_bc_cate, getContext(), R.drawable.ic_new_def_cate);
                }
                // The click uses the position captured at bind time. Uri.encode keeps spaces or
                // ampersands in the category name from breaking the query string.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCateList != null) {
                            goWeb("/#/NewsList?id=" + mCateList.get(position).id + "&categoryName=" + Uri.encode(mCateList.get(position).categoryName));
                        }
                    }
                });
            }
        };
        mAdapters.add(mBaseCateAdapter);
        //新闻
        BaseDelegateAdapter newsTitleAdapter = new BaseDelegateAdapter(getActivity(),
                new LinearLayoutHelper(), R.layout.item_bc_title, 1, TITLE_VIEW_TYPE) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                holder.setTextWithBold(R.id.tv_bc_title, "Recently");
            }
        };
        mAdapters.add(newsTitleAdapter);
        // The constructor argument is the spacing between news rows, 16 dp converted to pixels;
        // the padding below is in raw pixels.
        LinearLayoutHelper newsHelper = new LinearLayoutHelper(DisplayUtil.dip2px(16,context));
        newsHelper.setPadding(16, 0, 16, 0);
        newsHelper.setBgColor(Color.WHITE);
        // No cache is read for news, unlike the top and category lists, so the count here comes
        // from mNewList as it stands; initNewsLv updates it when results arrive.
        mBaseNewsAdapter = new BaseDelegateAdapter(getActivity(),
                newsHelper, R.layout.item_bc_news, mNewList.size(), NEWS_VIEW_TYPE) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, final int position) {
                super.onBindViewHolder(holder, position);
                holder.setText(R.id.tv_bc_news_writer, mNewList.get(position).writer).
                        setText(R.id.tv_bc_news_content, mNewList.get(position).title).
                        setText(R.id.tv_bc_news_date, DateUtil.time2DateBroadcast(mNewList.get(position).createTime));
                // recycled holders may still have these views hidden from a previous item
                holder.getView(R.id.iv_bc_news).setVisibility(View.VISIBLE);
                holder.getView(R.id.tv_bc_news_writer).setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(mNewList.get(position).thumbPhotoAddr)) {
                    holder.setImageUrl(R.id.iv_bc_news, getContext(),
                            MyApplication.getHost() + mNewList.get(position).thumbPhotoAddr);
                } else if (!TextUtils.isEmpty(mNewList.get(position).photoAddress)) {
                    holder.setImageUrl(R.id.iv_bc_news, getContext(),
                            MyApplication.getHost() + mNewList.get(position).photoAddress);
                } else {
                    holder.getView(R.id.iv_bc_news).setVisibility(View.GONE);
                }
                // Rows without a writer hide that view; the reset above makes it visible again for
                // rows that have one.
                if (TextUtils.isEmpty(mNewList.get(position).writer)) {
                    holder.getView(R.id.tv_bc_news_writer).setVisibility(View.GONE);
                }
                // Opens the news detail page through goNewsWeb with the fixed title "News", which
                // also turns on zoom.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mNewList != null) {
                            goNewsWeb("/#/NewsDetail?id=" + mNewList.get(position).newsId, "News");
                        }
                    }
                });
            }
        };
        mAdapters.add(mBaseNewsAdapter);
        mDelegateAdapter.setAdapters(mAdapters);

    }

    @Override
    protected void initListener() {
        super.initListener();
        // Pull-to-refresh resets the page to 1 and reruns all three requests; keeping
        // refreshlayout lets checkListState finish it.
        srlBc.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                mRefreshlayout = refreshlayout;
                mPageNum = 1;
                getBroadcastDatas();
            }
        });

        // Only the news list is requested here. For example, with page 1 loaded, pulling up asks
        // for page 2; since mPageNum is then 2, the success callback takes its else branch, calls
        // finishLoadMore(true) and appends.
        srlBc.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isRefursh = false;
                mRefreshlayout = refreshLayout;
                mPageNum = mPageNum + 1;
                presenterRouter.create(HomeBroadcastAPI.class).getNewsfeedList(mPageNum);
            }
        });
        // The strip's position indexes mTopList, the same list given to the strip adapter.
        mBcTopPicAdapter.setOnItemClickListener(new BcTopPicAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (mTopList != null) {
                    goNewsWeb("/#/NewsDetail?id=" + mTopList.get(position).newsId, "News");
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // First load; mRefreshlayout is still null, so a failure here shows a toast.
        getBroadcastDatas();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    // Resets the flags and counters before firing the requests. Each callback only bumps one
    // counter, so the three replies may arrive in any order. Clearing isRefurshCity lets the
    // page-1 news reply count again.
    private void getBroadcastDatas() {
        isRefurshCity = false;
        isRefursh = true;
        mNetSuc = 0;
        mNetFailed = 0;
        presenterRouter.create(HomeBroadcastAPI.class).getNewsfeedTopList(1);
        presenterRouter.create(HomeBroadcastAPI.class).getNewsfeedList(mPageNum);
        presenterRouter.create(HomeBroadcastAPI.class).getNewsfeedCategorylist(0);
    }

    @Override
    public void getNewsfeedTopListSuccess(HomeBroadcastEntity recordsBean) {
        // The list is cleared before the check, so an empty or null reply empties the strip; the
        // cache is written only when records exist, so it keeps the last non-empty data.
        mTopList.clear();
        if (recordsBean != null && recordsBean.records != null && recordsBean.records.size() > 0) {
            SpuBeanUtil.saveBcData(context,"BC_TOP",recordsBean);
            mTopList.addAll(recordsBean.records);
        }
        mNetSuc++;
        checkListState();
        initTopRv();
    }

    @Override
    public void getNewsfeedTopListFailed(String errorMsg) {
        mNetFailed++;
        checkListState();
    }

    // Hands the list to the strip adapter and notifies the single host row, so it rebinds and
    // attaches the adapter again.
    private void initTopRv() {
        mBcTopPicAdapter.setList(mTopList);
        if (mBaseTopPicAdapter != null) {
            mBaseTopPicAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getNewsfeedListSuccess(HomeBroadcastEntity recordsBeans) {
        // A page-1 reply from a full load counts toward the three and replaces the list. Any other
        // reply, from load-more or after a city event, finishes load-more and appends. After a
        // city event the list was already cleared in onCityEvent, so page 1 still starts from
        // empty.
        if (mPageNum == 1 && !isRefurshCity) {
            mNetSuc++;
            checkListState();
            mNewList.clear();
        } else {
            if (mRefreshlayout != null) {
                mRefreshlayout.finishLoadMore(true);
            }
        }
        if (recordsBeans != null && recordsBeans.records != null && recordsBeans.records.size() > 0) {
            mNewList.addAll(recordsBeans.records);
        }
        initNewsLv();
    }

    // setItemCount must come before notifyDataSetChanged so the delegate adapter sees the new
    // count; a null adapter means initView has not run yet.
    private void initNewsLv() {
        if (mBaseNewsAdapter != null) {
            mBaseNewsAdapter.setItemCount(mNewList.size());
            mBaseNewsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getNewsfeedListFailed(String errorMsg) {
        // Uses the same split as the success path, so a failed load-more never adds to mNetFailed.
        // A failed page is given back, so the next load-more asks for it again.
        if (mPageNum == 1 && !isRefurshCity) {
            mNetFailed++;
            checkListState();
        } else {
            if (mPageNum > 1) {
                mPageNum--;
            }
            if (mRefreshlayout != null) {
                mRefreshlayout.finishLoadMore(false);
            }

        }
    }

    @Override
    public void getNewsfeedCategorylistSuccess(BroadcastCateEntity recordsBeans) {
        // Keeps at most the first six categories; for example, ten records give six, which is two
        // grid rows. The reply's records are replaced with the capped list before saving, so the
        // cache never holds more than six.
        mCateList.clear();
        if (recordsBeans != null && recordsBeans.records != null && recordsBeans.records.size() > 0) {
            if (recordsBeans.records.size() > 6) {
                mCateList.addAll(recordsBeans.records.subList(0, 6));
            }else {
                mCateList.addAll(recordsBeans.records);
            }
            recordsBeans.records = mCateList;
            SpuBeanUtil.saveBcData(context, "BC_CATE", recordsBeans);
        }
        mNetSuc++;
        checkListState();
        refurshCateGv();
    }

    private void refurshCateGv() {
        if (mBaseCateAdapter != null) {
            mBaseCateAdapter.setItemCount(mCateList.size());
            mBaseCateAdapter.notifyDataSetChanged();
        }
    }

    // This failure is the only one here that shows its error message.
    @Override
    public void getNewsfeedCategorylistFailed(String errorMsg) {
        ToastUtils.show(getContext(), errorMsg);
        mNetFailed++;
        checkListState();
    }

    // Example: two successes and one failure give 2 + 1 = 3 with mNetFailed > 0, so the refresh
    // ends as failed, or a toast shows on the first load when no layout is stored. Three successes
    // end it as successful.
    private void checkListState() {
        if (isRefursh) {
            if (mNetSuc + mNetFailed == 3) {
                if (mNetFailed > 0) {
                    if (mRefreshlayout != null) {
                        mRefreshlayout.finishRefresh(false);
                    } else {
                        ToastUtils.show(getContext(), getString(R.string.loading_failed));
                    }
                } else {
                    if (mRefreshlayout != null) {
                        mRefreshlayout.finishRefresh(true);
                    }
                }
            }

        }
    }

    // Runs on the main thread. It empties the news list and its rows at once, then asks for page
    // 1; isRefurshCity stays true until the next getBroadcastDatas.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCityEvent(CityEntity cityEntity) {
        isRefurshCity = true;
        mCityEntity = cityEntity;
        mPageNum = 1;
        mNewList.clear();
        initNewsLv();
        presenterRouter.create(HomeBroadcastAPI.class).getNewsfeedList(mPageNum);
    }

    // Pairs with the registration in onInit, so events stop reaching this fragment once it is
    // destroyed.
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    // Prefixes the web host to the given path and routes to the "web" screen with a title bar.
    private void goWeb(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("WEB_URL", MyApplication.getWebHost() + url);
        bundle.putBoolean("HAS_TITLE", true);
        IntentRouter.go(context, "web", bundle);
    }

    // Like goWeb, but also enables zoom, passes an explicit title and routes to the "newsweb"
    // screen.
    private void goNewsWeb(String url, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("WEB_URL", MyApplication.getWebHost() + url);
        bundle.putBoolean("HAS_TITLE", true);
        bundle.putBoolean("ZOOM", true);
        bundle.putString("TITLE", title);
        IntentRouter.go(context, "newsweb", bundle);
    }
}
