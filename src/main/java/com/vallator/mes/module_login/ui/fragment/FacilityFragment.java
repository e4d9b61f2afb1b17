/*
 * Builds a facility home screen as a single scrolling list of stacked sections: a search bar, a
 * horizontal category strip, a horizontal strip of recent bookings, and a paged list of
 * recommended merchants, each with a title row. Categories and recents are first filled from the
 * SharedPreferences cache. `initData` then sends three presenter requests, whose success and
 * failure callbacks replace the lists and count replies. `checkListState` ends pull-to-refresh
 * once all three have answered. Load-more fetches only further merchant pages, a city event from
 * EventBus reloads everything, and taps open web pages through the "web" route.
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
import com.vallator.common.view.util.StatusBarUtils;
import com.vallator.common.view.util.ToastUtils;
import com.vallator.mes.mbap.utils.GsonUtil;
import com.vallator.mes.middleware.MyApplication;
import com.vallator.mes.middleware.custview.BottomListDialogUtil;
import com.vallator.mes.middleware.custview.FlowLayout;
import com.vallator.mes.middleware.model.bean.FacilityCateEntity;
import com.vallator.mes.middleware.model.bean.FacilityCatesEntity;
import com.vallator.mes.middleware.model.bean.FacilityListEntity;
import com.vallator.mes.middleware.model.bean.FacilityRecentEntity;
import com.vallator.mes.middleware.model.bean.FacilityRecentsEntity;
import com.vallator.mes.middleware.model.bean.FlViewBean;
import com.vallator.mes.middleware.ui.view.OKDialogLoader;
import com.vallator.mes.middleware.util.SpuBeanUtil;
import com.vallator.mes.module_login.IntentRouter;
import com.vallator.mes.module_login.R;
import com.vallator.mes.module_login.customview.SwipeRecyclerView;
import com.vallator.mes.module_login.model.api.HomeFacilityAPI;
import com.vallator.mes.module_login.model.bean.BookingCityEntity;
import com.vallator.mes.module_login.model.contract.HomeFacilityContract;
import com.vallator.mes.module_login.presenter.HomeFacilityPresenter;
import com.vallator.mes.module_login.ui.adapter.BaseDelegateAdapter;
import com.vallator.mes.module_login.ui.adapter.FcCateAdapter;
import com.vallator.mes.module_login.ui.adapter.FcRecentAdapter;
import com.vallator.mes.module_login.ui.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Presenter(value = HomeFacilityPresenter.class)
public class FacilityFragment extends BaseControllerFragment implements HomeFacilityContract.View {

    /**
     * View-type ids handed to each `BaseDelegateAdapter` section; the sections below pass
     * `TITLE_VIEW_TYPE`, `HORIZONTAL_VIEW_TYPE` or `NEWS_VIEW_TYPE`.
     */
    int BANNER_VIEW_TYPE = 0x00000001;
    int MENU_VIEW_TYPE = 0x00000002;
    int NEWS_VIEW_TYPE = 0x00000003;
    int TITLE_VIEW_TYPE = 0x00000004;
    int GRID_VIEW_TYPE = 0x00000005;
    int HORIZONTAL_VIEW_TYPE = 0x00000006;

    @BindByTag("contentView")
    RecyclerView mRecyclerView;

    @BindByTag("srlFc")
    SmartRefreshLayout srlFc;

    /**
     * Outer sections kept as fields so the data callbacks can call `notifyDataSetChanged` or
     * `setItemCount` on them after replies arrive.
     */
    private BaseDelegateAdapter mBaseCateAdapter;
    private BaseDelegateAdapter mBaseRecentAdapter;
    private BaseDelegateAdapter mBaseFacsAdapter;

    /**
     * Backing lists shared by reference with the inner adapters and the merchant section; they are
     * cleared and refilled in place rather than replaced.
     */
    private List<FacilityCateEntity> mCateList = new ArrayList<>();
    private List<FacilityRecentEntity> mRecentList = new ArrayList<>();
    private List<FacilityListEntity.RecordsBean> mFacList = new ArrayList<>();

    private BottomListDialogUtil mBottomListDialogUtil;

    private FcCateAdapter mFcCateAdapter;// 提供数据的适配器

    private FcRecentAdapter mFcRecentAdapter;

    /**
     * Ordered sections for the `DelegateAdapter`; the order they are added here is the order they
     * appear on screen.
     */
    private List<DelegateAdapter.Adapter> mAdapters;
    /**
     * One-based page of the merchant list. It is reset to 1 by refresh and city events, raised by
     * load-more, and lowered again when a later page fails.
     */
    private int mPageNum = 1;

    /**
     * Null until the user first pulls or loads more, so failures of the very first load fall back
     * to a toast in `checkListState`.
     */
    private RefreshLayout mRefreshlayout;
    /**
     * True while a three-request load is in flight, so `checkListState` reacts; load-more sets it
     * false so later-page replies never finish a refresh.
     */
    private boolean isRefursh = true; // 下拉刷新
    /**
     * Counts of the three full-load requests that have answered; `getFacilityDatas` zeroes both
     * before sending them.
     */
    private int mNetSuc = 0; // 网络成功
    private int mNetFailed = 0; // 网络失败

    private boolean isRefurshCity;
    private BookingCityEntity mCityEntity;

    @Override
    protected int getLayoutID() {
        return R.layout.frag_facility;
    }

    @Override
    protected void onInit() {
        super.onInit();
        // The custom loader is attached before any request is sent by `initData`.
        loaderController.setCustomLoader(new OKDialogLoader(context, rootView));
        // Registration is guarded so a repeated `onInit` does not register twice; `onDestroy`
        // undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initView() {
        super.initView();

        StatusBarUtils.setWindowStatusBarColor(getActivity(), R.color.transparent);

        mBottomListDialogUtil = new BottomListDialogUtil();
        mBottomListDialogUtil.initDialog(context,
                "Select category");

        // LinkedList of sub-adapters, filled in display order and handed to the `DelegateAdapter`
        // once all sections exist.
        mAdapters = new LinkedList<>();

        // Generic RecyclerView
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(getActivity());

        mRecyclerView.setLayoutManager(layoutManager); //设置LayoutManager到RecyclerView中

        // A dedicated recycled view pool for this list, keeping up to 10 recycled views of view
        // type 0.
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(viewPool);
        viewPool.setMaxRecycledViews(0, 10);

        // 创建一个 Adapter 来使用 VirtualLayoutManager
        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager, false);

        mRecyclerView.setAdapter(delegateAdapter);

        LinearLayoutHelper layoutHelper1 = new LinearLayoutHelper();
        // Search bar section with exactly one item; tapping it opens the shop search page without
        // a title bar.
        BaseDelegateAdapter baseDelegateAdapter1 = new BaseDelegateAdapter(getActivity(), layoutHelper1, R.layout.item_bc_search,
                1, TITLE_VIEW_TYPE) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);

                holder.getView(R.id.llSearch).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goWeb("/#/Activity/SearchPopup?searchType=shop");

                    }
                });
            }
        };
        mAdapters.add(baseDelegateAdapter1);


        LinearLayoutHelper layoutHelper2 = new LinearLayoutHelper();
        // Category title row; its right-hand "Browse all" link opens the full category page with a
        // title bar.
        BaseDelegateAdapter baseDelegateAdapter2 = new BaseDelegateAdapter(getActivity(), layoutHelper2,
                R.layout.item_bc_title, 1, TITLE_VIEW_TYPE) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                holder.setTextWithBold(R.id.tv_bc_title, "Category");
                holder.setText(R.id.tv_bc_title_right, "Browse all");
                holder.getView(R.id.tv_bc_title_right).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goWebHasTitle("/#/Activity/Categories");

                    }
                });
            }
        };
        mAdapters.add(baseDelegateAdapter2);

        // Created before the cache read so cached categories can be shown before any network
        // reply.
        mFcCateAdapter = new FcCateAdapter(getContext());
        //加载分类列表
        String fc_cate = (String) SharedPreferencesUtils.getCacheParam(context, "FC_CATE", "");//加载本地缓存设备列表
        // Only a non-empty cached string that parses to a non-null, non-empty list is used;
        // otherwise the strip starts empty until `getMerchantCategorySuccess`.
        if (!TextUtils.isEmpty(fc_cate)) {
            FacilityCatesEntity catesEntity = GsonUtil.gsonToBean(fc_cate, FacilityCatesEntity.class);
            if (catesEntity != null && catesEntity.data != null && catesEntity.data.size() > 0) {
                mCateList.addAll(catesEntity.data);
                mFcCateAdapter.setList(mCateList);
            }
        }

        LinearLayoutHelper layoutHelper3 = new LinearLayoutHelper();
        // Single-item section whose item view hosts the horizontal category list.
        mBaseCateAdapter = new BaseDelegateAdapter(getActivity(), layoutHelper3, R.layout.item_bc_rv,
                1, HORIZONTAL_VIEW_TYPE) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                // On every bind the inner list gets a fresh horizontal LinearLayoutManager and the
                // shared `mFcCateAdapter`. Refreshing this outer section therefore rebinds the
                // strip with the latest data.
                if(holder.itemView instanceof SwipeRecyclerView){
                    SwipeRecyclerView fcCateRv = (SwipeRecyclerView) holder.itemView;

                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(FacilityFragment.this.getContext());
                    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    fcCateRv.setLayoutManager(linearLayoutManager);
                    fcCateRv.setAdapter(mFcCateAdapter);
                }
            }
        };
        mAdapters.add(mBaseCateAdapter);

        LinearLayoutHelper layoutHelper5 = new LinearLayoutHelper();
        BaseDelegateAdapter baseDelegateAdapter5 = new BaseDelegateAdapter(getActivity(), layoutHelper5,
                R.layout.item_bc_title, 1, TITLE_VIEW_TYPE) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                holder.setTextWithBold(R.id.tv_bc_title,
                        "Recently applied");
            }
        };
        mAdapters.add(baseDelegateAdapter5);

        // Created before the cache read, as with categories, so cached recent bookings fill the
        // strip at once.
        mFcRecentAdapter = new FcRecentAdapter(getContext());

        //加载最近预订列表
        String fc_recent = (String) SharedPreferencesUtils.getCacheParam(context, "FC_APPLIED", "");//加载本地缓存设备列表
        // Same rule as the category cache: only a non-empty parsed list from "FC_APPLIED" is
        // shown.
        if (!TextUtils.isEmpty(fc_recent)) {
            FacilityRecentsEntity recentsEntity = GsonUtil.gsonToBean(fc_recent, FacilityRecentsEntity.class);
            if (recentsEntity != null && recentsEntity.data != null && recentsEntity.data.size() > 0) {
                mRecentList.addAll(recentsEntity.data);
                mFcRecentAdapter.setList(mRecentList);
            }
        }

        LinearLayoutHelper layoutHelper6 = new LinearLayoutHelper();
        // Single-item section hosting the horizontal recent-bookings list, rebound the same way as
        // the category strip.
        mBaseRecentAdapter = new BaseDelegateAdapter(getActivity(), layoutHelper6, R.layout.item_bc_rv,
                1, HORIZONTAL_VIEW_TYPE) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                if(holder.itemView instanceof SwipeRecyclerView){
                    SwipeRecyclerView fcCateRv = (SwipeRecyclerView) holder.itemView;
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(FacilityFragment.this.getContext());
                    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    fcCateRv.setLayoutManager(linearLayoutManager);
                    fcCateRv.setAdapter(mFcRecentAdapter);
                }
            }
        };
        mAdapters.add(mBaseRecentAdapter);

        LinearLayoutHelper layoutHelper9 = new LinearLayoutHelper();
        BaseDelegateAdapter baseDelegateAdapter9 = new BaseDelegateAdapter(getActivity(), layoutHelper9,
                R.layout.item_bc_title, 1, TITLE_VIEW_TYPE) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                holder.setTextWithBold(R.id.tv_bc_title, "Recommended");
            }
        };
        mAdapters.add(baseDelegateAdapter9);

        // The int argument is the divider height: 16 dp converted to pixels for this device. The
        // background of the whole merchant block is white.
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper(DisplayUtil.dip2px(16, context));
        linearLayoutHelper.setBgColor(Color.WHITE);

        // Item count starts at `mFacList.size()`, which is 0 on a first build. `initCatesLv` later
        // sets the real count so rows match the list.
        mBaseFacsAdapter = new BaseDelegateAdapter(getActivity(), linearLayoutHelper,
                R.layout.item_fc_recs, mFacList.size(), NEWS_VIEW_TYPE) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                // Each row is read from `mFacList` at the bound position, so the list must not
                // shrink without a following `setItemCount`.
                holder.setText(R.id.tv_fc_recs_name, mFacList.get(position).merchantName);

                // The compressed image is preferred, then the full image path. Both are relative
                // and get the API host prepended. Recycled rows may still have the image hidden.
                holder.getView(R.id.iv_fc_recs).setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(mFacList.get(position).imageCompressUrl)){
                    holder.setImageUrl(R.id.iv_fc_recs, FacilityFragment.this.getContext(), MyApplication.getHost() +
                            mFacList.get(position).imageCompressUrl, 4);
                } else if(!TextUtils.isEmpty(mFacList.get(position).imagePath)){
                    holder.setImageUrl(R.id.iv_fc_recs, FacilityFragment.this.getContext(), MyApplication.getHost() +
                            mFacList.get(position).imagePath, 4);
                } else {
                    holder.getView(R.id.iv_fc_recs).setVisibility(View.GONE);
                }


                if(!TextUtils.isEmpty(mFacList.get(position).address)){
                    holder.hintText(R.id.tv_fc_recs_content, false);
                    holder.setText(R.id.tv_fc_recs_content, "Add:"+ mFacList.get(position).address);
                } else {
                    holder.hintText(R.id.tv_fc_recs_content, true);
                }

                // Tags are rebuilt from scratch on each bind because recycled rows still hold tags
                // from a previous merchant.
                FlowLayout flowLayout = (FlowLayout)holder.getView(R.id.fl_fc_recs);
                if(flowLayout != null){
                    flowLayout.removeAllViews();
                }

                // Tags are added in a fixed order: category name, "Cost quota" when `merchantType`
                // is 0, one status tag, then one no-show tag.
                flowLayout.addView(new FlViewBean(mFacList.get(position).categoryName,
                        R.drawable.bg_grey50));

                if(mFacList.get(position).merchantType == 0){
                    flowLayout.addView(new FlViewBean("Cost quota",
                            R.drawable.bg_green20));
                }

                // Status 1 gives "Closed" and 2 gives the opening-soon tag. Status 0 gives "New"
                // only for recent records, and any other value adds no status tag.
                switch (mFacList.get(position).status){
                    case 0:
                        // `createTime` is compared in epoch milliseconds against seven days, which
                        // is 604,800,000 ms and fits in an int. A record created three days ago
                        // gets "New"; one created eight days ago gets nothing.
                        if((mFacList.get(position).createTime != null) && (System.currentTimeMillis() -
                                mFacList.get(position).createTime <= 1000 * 60 * 60 * 24 * 7)){
                            flowLayout.addView(new FlViewBean("New",
                                    R.drawable.bg_blue20));
                        }
                        break;
                    case 1:
                        flowLayout.addView(new FlViewBean("Closed",
                                R.drawable.bg_blue20));
                        break;
                    case 2:
                        flowLayout.addView(new FlViewBean("Openning soon",
                                R.drawable.bg_blue20));
                        break;
                }

                // When the no-show rule is on, a count of 0 shows the policy tag. A locked
                // merchant shows "Penalty", and otherwise the count is shown, so a count of 2
                // reads "2 Not-attended".
                if(mFacList.get(position).noShowStatus != 0){
                    if(mFacList.get(position).noShowCount == 0){
                        flowLayout.addView(new FlViewBean("No-show policy",
                                R.drawable.bg_orange20));
                    } else {
                        if(mFacList.get(position).noShowLockStatus == 1){
                            flowLayout.addView(new FlViewBean("Penalty",
                                    R.drawable.bg_orange20));
                        } else {
                            flowLayout.addView(new FlViewBean(mFacList.get(position).noShowCount + " Not-attended",
                                    R.drawable.bg_orange20));
                        }
                    }
                }

                // The click listener reads `mFacList` at click time, using the position from this
                // bind, and opens the shop detail page full screen.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goWebFull("/#/Activity/ShopDetail?id=" + mFacList.get(position).id);
                    }
                });
            }
        };

        mAdapters.add(mBaseFacsAdapter);

        // Setting the adapters last means every section, including the cache-filled strips, is in
        // place before the list first lays out.
        delegateAdapter.setAdapters(mAdapters);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Pull-to-refresh restarts from page 1 and reloads all three requests. The layout is
        // stored so `checkListState` can finish the refresh.
        srlFc.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mRefreshlayout = refreshLayout;
                mPageNum = 1;
                getFacilityDatas();
            }
        });
        // Load-more fetches only the next merchant page and clears `isRefursh`, so the counting in
        // `checkListState` stays idle for this reply.
        srlFc.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isRefursh = false;
                mRefreshlayout = refreshLayout;
                mPageNum++;
                presenterRouter.create(HomeFacilityAPI.class).getMerchantList(mPageNum);
            }
        });

        mFcCateAdapter.setOnItemClickListener(new FcCateAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Guards against a click on a position that no longer exists after the list was
                // replaced.
                if(mCateList == null || mCateList.size() <= position){
                    return;
                }

                // Categories coded "Hotel" open their own `newHotelUrl` on the API host. Every
                // other category opens the appointment list on the web host, with its name
                // URL-encoded and its id.
                if("Hotel".equals(mCateList.get(position).code)){
                    goHotelWeb(mCateList.get(position).newHotelUrl);
                } else {
                    goWeb("/#/AppointList?categoryName=" +
                            Uri.encode(mCateList.get(position).name) + "&id=" +
                            mCateList.get(position).id);
                }
            }
        });

        mFcRecentAdapter.setOnItemClickListener(new FcRecentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Same stale-position guard as for categories; the recent booking opens its
                // merchant's detail page full screen.
                if(mRecentList == null || mRecentList.size() <= position){
                    return;
                }

                goWebFull("/#/Activity/ShopDetail?id=" + mRecentList.get(position).merchantId);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();

        // First load of all three sections; `mPageNum` is still 1 here, so the merchant reply
        // counts toward the three.
        getFacilityDatas();
    }

    /**
     * Starts a full three-request load. The counters are reset first so that exactly three
     * replies, whether successes or failures, complete one round in `checkListState`.
     */
    private void getFacilityDatas(){
        isRefursh = true;
        mNetSuc = 0;
        mNetFailed = 0;
        //1分类列表
        presenterRouter.create(HomeFacilityAPI.class).getMerchantCategory();
        //2店铺列表
        presenterRouter.create(HomeFacilityAPI.class).getMerchantList(mPageNum);
        //3最近预订
        presenterRouter.create(HomeFacilityAPI.class).getUserRecents();

    }

    //1分类列表
    @Override
    public void getMerchantCategorySuccess(FacilityCatesEntity data) {
        // The list is cleared even when the reply is empty, but the cache is saved only for a
        // non-empty list. An empty reply therefore blanks the strip while the previous cache
        // stays.
        mCateList.clear();
        if (data != null && data.data != null && data.data.size() > 0) {
            mCateList.addAll(data.data);
            //保存缓存
            SpuBeanUtil.saveBcData(context, "FC_CATE", data);
        }
        // Counted as one of the three replies before the strip is redrawn.
        mNetSuc++;
        checkListState();
        refurshCateGv();
    }

    /**
     * Hands the refreshed list to the inner adapter, then notifies the outer section so its bind
     * reattaches the adapter.
     */
    private void refurshCateGv() {
        mFcCateAdapter.setList(mCateList);
        if (mBaseCateAdapter != null) {
            mBaseCateAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getMerchantCategoryFailed(String errorMsg) {
        mNetFailed++;
        checkListState();
    }

    //2店铺列表
    @Override
    public void getMerchantListSuccess(FacilityListEntity data) {
        // Page 1 belongs to a full load, so it counts toward the three and replaces the list.
        // Later pages only end the load-more animation and append.
        if(mPageNum == 1){
            mNetSuc++;
            checkListState();
            mFacList.clear();
        } else {
            if(mRefreshlayout != null){
                mRefreshlayout.finishLoadMore(true);
            }
        }
        // An empty or null page adds nothing. On page 1 that leaves the merchant list empty,
        // because it was already cleared.
        if(data != null && data.records != null && data.records.size() > 0){
            mFacList.addAll(data.records);
        }
        initCatesLv();

    }

    /**
     * Syncs the section's item count with `mFacList` before notifying, so binds never index past
     * the list.
     */
    private void initCatesLv() {
        if (mBaseFacsAdapter != null) {
            mBaseFacsAdapter.setItemCount(mFacList.size());
            mBaseFacsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getMerchantListFailed(String errorMsg) {
        // A page-1 failure counts as one of the three replies; a later-page failure only affects
        // load-more.
        if(mPageNum == 1){
            mNetFailed++;
            checkListState();
        } else {
            // The failed page is given back, so the next load-more asks for it again.
            mPageNum--;
            if(mRefreshlayout != null){
                mRefreshlayout.finishLoadMore(false);
            }
        }
    }

    //3最近预订
    @Override
    public void getUserRecentsSuccess(FacilityRecentsEntity data) {
        // Cleared even on an empty reply, while the "FC_APPLIED" cache is written only when data
        // is non-empty.
        mRecentList.clear();
        if (data != null && data.data != null && data.data.size() > 0) {
            mRecentList.addAll(data.data);
            //保存缓存
            SpuBeanUtil.saveBcData(context, "FC_APPLIED", data);

        }
        mNetSuc++;
        checkListState();
        refurshUserGv();
    }

    private void refurshUserGv() {
        mFcRecentAdapter.setList(mRecentList);
        if (mBaseRecentAdapter != null) {
            mBaseRecentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getUserRecentsFailed(String errorMsg) {
        mNetFailed++;
        checkListState();
    }

    /**
     * Acts only during a full load and only when the count of replies reaches exactly 3. With 2
     * successes and 1 failure, a pulled refresh ends as failed, while the first load with no
     * refresh layout shows a toast. Three successes end the refresh as successful.
     */
    private void checkListState() {
        if(isRefursh){
            if (mNetSuc + mNetFailed == 3){
                if(mNetFailed > 0){
                    if(mRefreshlayout != null){
                        mRefreshlayout.finishRefresh(false);
                    } else {
                        ToastUtils.show(getContext(), getString(R.string.loading_failed));
                    }
                } else {
                    if(mRefreshlayout != null){
                        mRefreshlayout.finishRefresh(true);
                    }

                }
            }
        }
    }

    /**
     * Delivered on the main thread. It records the city and reloads all three requests from page
     * 1, so refresh completion is counted as for a pull.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBookingCityEntityEvent(BookingCityEntity bookingCityEntity) {
        isRefurshCity = true;
        this.mCityEntity = bookingCityEntity;
        mPageNum = 1;
        getFacilityDatas();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in `onInit` so the destroyed fragment receives no more city
        // events.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Opens a web page path on the web host with no title bar.
     */
    private void goWeb(String url){
        Bundle bd = new Bundle();
        bd.putString("WEB_URL", MyApplication.getWebHost() + url);

        bd.putBoolean("HAS_TITLE", false);

        IntentRouter.go(context, "web", bd);

    }

    /**
     * Same as `goWeb`, but the path is prefixed with the API host instead of the web host.
     */
    private void goHotelWeb(String url){
        Bundle bd = new Bundle();
        bd.putString("WEB_URL", MyApplication.getHost() + url);

        bd.putBoolean("HAS_TITLE", false);

        IntentRouter.go(context, "web", bd);

    }

    /**
     * Opens a web host page with no title bar and the full-screen flag set.
     */
    private void goWebFull(String url){
        Bundle bd = new Bundle();
        bd.putString("WEB_URL", MyApplication.getWebHost() + url);

        bd.putBoolean("HAS_TITLE", false);
        bd.putBoolean("FULL_SCREEN", true);


        IntentRouter.go(context, "web", bd);
    }

    /**
     * Opens a web host page with the title bar shown.
     */
    private void goWebHasTitle(String url){
        Bundle bd = new Bundle();
        bd.putString("WEB_URL", MyApplication.getWebHost() + url);

        bd.putBoolean("HAS_TITLE", true);


        IntentRouter.go(context, "web", bd);
    }

}
