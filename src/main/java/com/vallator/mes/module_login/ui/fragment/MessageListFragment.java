/*
 * Shows a paged, pull-to-refresh message list with a select mode for batch delete and batch
 * mark-read. Pull-to-refresh, load-more, entering select mode and onResume all request a page
 * through getMsgDatas. getMsgListSuccess and getMsgListFailed finish the pending refresh or
 * load-more gesture, and a page-1 answer replaces the list. The right button toggles select mode,
 * which switches the adapter's select mode and the bottom action bar. Batch actions send the
 * adapter's select mode and selected ids to the message presenter, and each success leaves select
 * mode and reloads from page 1. mPageNum, mRefreshlayout and mMsgList are shared between the
 * listeners and the presenter callbacks.
 */
package com.vallator.mes.module_login.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.annotation.BindByTag;
import com.app.annotation.Presenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.vallator.common.view.base.fragment.BaseControllerFragment;
import com.vallator.common.view.listener.OnItemChildViewClickListener;
import com.vallator.common.view.util.StatusBarUtils;
import com.vallator.common.view.util.ToastUtils;
import com.vallator.common.view.view.CustomSwipeLayout;
import com.vallator.mes.mbap.utils.SpaceItemDecoration;
import com.vallator.mes.mbap.view.CustomDialog;
import com.vallator.mes.mbap.view.CustomImageButton;
import com.vallator.mes.middleware.IntentRouter;
import com.vallator.mes.middleware.model.bean.MessageNoReadEntity;
import com.vallator.mes.middleware.util.ErrorMsgHelper;
import com.vallator.mes.middleware.util.StatusBarUtil;
import com.vallator.mes.module_login.R;
import com.vallator.mes.module_login.model.api.HomeMsgAPI;
import com.vallator.mes.module_login.model.contract.HomeMsgContract;
import com.vallator.mes.module_login.presenter.HomeMsgPresenter;
import com.vallator.mes.module_message.model.api.MsgAPI;
import com.vallator.mes.module_message.model.bean.MsgEntity;
import com.vallator.mes.module_message.model.bean.MsgListEntity;
import com.vallator.mes.module_message.model.bean.MsgResultEntity;
import com.vallator.mes.module_message.model.contract.MsgContract;
import com.vallator.mes.module_message.presenter.MsgPresenter;
import com.vallator.mes.module_message.ui.adapter.MessageAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The fragment implements the view contracts of both listed presenters, so list, batch and
 * unread-count results all arrive as callbacks on this class.
 */
@Presenter({MsgPresenter.class, HomeMsgPresenter.class})
public class MessageListFragment extends BaseControllerFragment implements MsgContract.View, HomeMsgContract.View {


    @BindByTag("rvMsg")
    RecyclerView rvMsg;
    @BindByTag("srlMsg")
    SmartRefreshLayout srlMsg;

    @BindByTag("msgSelectAllBtn")
    CustomImageButton msgSelectAllBtn;
    @BindByTag("msgDeleteBtn")
    TextView msgDeleteBtn;
    @BindByTag("msgClearUnreadBtn")
    TextView msgClearUnreadBtn;
    @BindByTag("rightBtn")
    CustomImageButton rightBtn;
    @BindByTag("msgReadAllBtn")
    TextView msgReadAllBtn;
    @BindByTag("selectBtnLayout")
    LinearLayout selectBtnLayout;

    // Page sent by getMsgDatas. A value of 1 makes the next success replace mMsgList, and any
    // larger value makes it append; a failed load-more decrements it.
    private int mPageNum = 1;
    private boolean isRefursh = true;
    // Gesture to finish when a list answer arrives. It stays null until the user first pulls or
    // loads more, so a load started only by onResume finishes no gesture.
    private RefreshLayout mRefreshlayout;
    MessageAdapter mMessageAdapter;
    // Holds every page loaded so far. Each success appends to it; a page-1 answer replaces it.
    private List<MsgEntity> mMsgList = new ArrayList<>();
    // True while the right button shows "Done" and the action bar is visible; the success
    // callbacks read it to decide whether to leave select mode.
    private boolean isSelectMode = false;
    // Drives the select-all toggle: true puts the adapter in mode 2 and shows the deselect text,
    // false puts it back to mode 0.
    private boolean isAllSelected = false;

    @Override
    protected int getLayoutID() {
        return R.layout.ac_messag_list;
    }

    @Override
    protected void onInit() {
        super.onInit();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reapplied whenever the fragment becomes visible again, so the status bar is transparent
        // each time this screen is shown.
        if (!hidden) {
            StatusBarUtil.setStatusBarMode(getActivity(), true, R.color.translate);
            StatusBarUtils.setWindowStatusBarColor(getActivity(), R.color.transparent);
        }
    }


    @Override
    protected void initView() {
        super.initView();
        rvMsg.setLayoutManager(new LinearLayoutManager(context));
        rvMsg.addItemDecoration(new SpaceItemDecoration(10));
        rvMsg.addOnItemTouchListener(new CustomSwipeLayout.OnSwipeItemTouchListener(context));
        // mMessageAdapter has to exist before initListener registers its child-click listener and
        // before refrshMsg notifies it.
        mMessageAdapter = new MessageAdapter(context);
        rvMsg.setAdapter(mMessageAdapter);
    }

    // Resets to page 1 and empties the list, telling the adapter, before the request goes out. If a
    // load-more response arrives after this, its records are still appended to the fresh list.
    private void refrshMsg() {
        mPageNum = 1;
        mMsgList.clear();
        mMessageAdapter.notifyDataSetChanged();
        getMsgDatas();
        // Also requests the unread count; checkNoReadMsgSuccess and checkNoReadMsgFailed are empty
        // here, so the result does not change this screen.
        presenterRouter.create(HomeMsgAPI.class).checkNoReadMsg();
    }

    @Override
    protected void initListener() {
        super.initListener();

        srlMsg.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Kept so the list callbacks can finish this exact gesture, either as a refresh or
                // as a load-more depending on mPageNum.
                mRefreshlayout = refreshLayout;
                refrshMsg();
            }
        });

        srlMsg.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isRefursh = false;
                mRefreshlayout = refreshLayout;
                // The page is bumped before the request; a failed load rolls it back, so the next
                // load-more asks for the same page again.
                mPageNum++;
                getMsgDatas();
            }
        });


        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When entering select mode, the list is requested again from page 1, whose answer
                // replaces the loaded pages.
                if (!isSelectMode) {
                    showSelectLayout();
                    isSelectMode = true;
                    rightBtn.setImageResource(com.vallator.mes.module_message.R.color.transparent);
                    rightBtn.setText("Done");
                    msgSelectAllBtn.setVisibility(View.VISIBLE);
                    mPageNum = 1;
                    getMsgDatas();
                } else {
                    // hideSelectLayout also calls refrshMsg, so leaving select mode empties the
                    // list and reloads page 1.
                    hideSelectLayout();
                    isSelectMode = false;
                    rightBtn.setImageResource(com.vallator.mes.module_message.R.drawable.sl_msg_top_edit);
                    rightBtn.setText("");
                    msgSelectAllBtn.setVisibility(View.GONE);
                    mMessageAdapter.setSelectMode(-1);
                    isAllSelected = false;
                    msgSelectAllBtn.setText(context.getString(com.vallator.mes.module_message.R.string.msg_select_all));
                    mMessageAdapter.setSelectMode(0);
                    batchActionDisabled();
                }

            }
        });

        mMessageAdapter.setOnItemChildViewClickListener(new OnItemChildViewClickListener() {
            @Override
            public void onItemChildViewClick(View childView, int position, int action, Object obj) {
                // The clicked child's tag picks the action: "chkBox" updates the action bar from
                // whether the adapter reports any selection, "itemViewBtn" asks to delete just
                // this message, and any other tag opens the MSG_INFO screen with the entity.
                MsgEntity msgitem = (MsgEntity) obj;

                if ("chkBox".equals(childView.getTag())) {
                    if (mMessageAdapter.isBatchEnable()) {
                        batchActionEnabled();
                    } else {
                        batchActionDisabled();
                    }
                } else if ("itemViewBtn".equals(childView.getTag())) {
                    showDeleteDialog(msgitem.id);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("MSG_ENTITY", msgitem);
                    if (msgitem != null)
                        IntentRouter.go(context, "MSG_INFO", bundle);
                }
            }
        });

        // Select-all sets adapter mode 2 and enables the batch buttons, while deselect returns to
        // mode 0 and disables them; notifyDataSetChanged then redraws every checkbox.
        msgSelectAllBtn.setOnClickListener(v -> {

            if (!isAllSelected) {
                isAllSelected = true;
                msgSelectAllBtn.setText(context.getString(com.vallator.mes.module_message.R.string.msg_deselect_all));
                mMessageAdapter.setSelectMode(2);
                batchActionEnabled();
            } else {
                isAllSelected = false;
                msgSelectAllBtn.setText(context.getString(com.vallator.mes.module_message.R.string.msg_select_all));
                mMessageAdapter.setSelectMode(0);
                batchActionDisabled();
            }
            mMessageAdapter.notifyDataSetChanged();
        });

        // A null id makes deleteMsgs send the adapter's current selection instead of a single
        // message.
        msgDeleteBtn.setOnClickListener(v -> showDeleteDialog(null));

        msgReadAllBtn.setOnClickListener(v -> readMsgs());

        msgClearUnreadBtn.setOnClickListener(v -> setAllRead());
    }

    // Every list request goes through here with the current mPageNum, so callers set the page
    // before calling.
    private void getMsgDatas() {
        presenterRouter.create(MsgAPI.class).getMsgList(mPageNum, false);
    }

    // With nothing selected, delete is greyed out and "clear unread" is offered in place of "read
    // selected".
    private void batchActionDisabled() {
        msgDeleteBtn.setEnabled(false);
        msgClearUnreadBtn.setVisibility(View.VISIBLE);
        msgReadAllBtn.setVisibility(View.GONE);
    }

    // Mirror of batchActionDisabled: delete is enabled and "read selected" replaces "clear
    // unread".
    private void batchActionEnabled() {
        msgDeleteBtn.setEnabled(true);
        msgClearUnreadBtn.setVisibility(View.GONE);
        msgReadAllBtn.setVisibility(View.VISIBLE);
    }


    // readType carries the adapter's select mode, for example 2 after select-all, and ids carries
    // the selected ids; the loader opened here is closed by the success or failure callback.
    private void readMsgs() {
        onLoading("");
        Map<String, Object> map = new HashMap<>();
        map.put("readType", mMessageAdapter.getSelectMode());
        map.put("ids", mMessageAdapter.getSelectData().toArray());
        presenterRouter.create(MsgAPI.class).batchReadMsgs(map);
    }

    // An empty or null id sends the adapter's selection; otherwise ids is a one-element array, so
    // a swipe delete of message "42" sends ["42"]. In both cases deleteType is the adapter's
    // current select mode.
    private void deleteMsgs(String id) {
        onLoading();
        Map<String, Object> map = new HashMap<>();
        map.put("deleteType", mMessageAdapter.getSelectMode());
        if (TextUtils.isEmpty(id)) {
            map.put("ids", mMessageAdapter.getSelectData().toArray());
        } else {
            Set<String> deleteIds = new HashSet<>();
            deleteIds.add(id);
            map.put("ids", deleteIds.toArray());
        }
        presenterRouter.create(MsgAPI.class).deleteMsgs(map);
    }


    // Resets the adapter to mode -1 with checkboxes off, then clears and reloads page 1 through
    // refrshMsg.
    private void hideSelectLayout() {
        selectBtnLayout.setVisibility(View.GONE);
        mMessageAdapter.setSelectMode(-1);
        mMessageAdapter.setCheckeMode(false);
        refrshMsg();
    }

    // Switches the adapter to mode 0 with checkboxes on but loads nothing itself; the right-button
    // handler requests page 1 after calling it.
    private void showSelectLayout() {
        selectBtnLayout.setVisibility(View.VISIBLE);
        mMessageAdapter.setSelectMode(0);
        mMessageAdapter.setCheckeMode(true);
        mMessageAdapter.notifyDataSetChanged();
    }


    @Override
    protected void initData() {
        super.initData();
    }

    // Each resume empties the list and reloads page 1, so coming back from the detail screen shows
    // fresh data.
    @Override
    public void onResume() {
        super.onResume();
        refrshMsg();
    }

    // Sends no ids; the loader is closed by setAllReadSuccess or setAllReadFailed.
    private void setAllRead() {
        onLoading();
        presenterRouter.create(MsgAPI.class).setAllRead();
    }


    // The red button deletes with the given id, which may be null for a batch delete; the grey
    // button has no listener.
    private void showDeleteDialog(String id) {
        new CustomDialog(context)
                .layout(R.layout.v_com_dialog, context.getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT)
                .optimizeCorners()
                .bindView(com.vallator.mes.module_message.R.id.msgText, context.getString(com.vallator.mes.module_message.R.string.msg_delete_warning))
                .bindView(com.vallator.mes.module_message.R.id.redBtn, getString(com.vallator.mes.module_message.R.string.sure))
                .bindView(com.vallator.mes.module_message.R.id.grayBtn, getString(com.vallator.mes.module_message.R.string.cancel))
                .bindClickListener(com.vallator.mes.module_message.R.id.redBtn, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteMsgs(id);
                    }
                }, true)
                .bindClickListener(com.vallator.mes.module_message.R.id.grayBtn, null, true)
                .show();
    }


    // The page number chooses the gesture: with mPageNum 3, finishLoadMore runs and the records
    // are appended. A null or empty answer adds nothing, but the list is still handed to the
    // adapter.
    @Override
    public void getMsgListSuccess(MsgListEntity msglistEntity) {
        if (mPageNum == 1) {
            if (mRefreshlayout != null) {
                mRefreshlayout.finishRefresh(true);
            }
        } else {
            if (mRefreshlayout != null) {
                mRefreshlayout.finishLoadMore(true);
            }
        }
        if (mPageNum == 1) mMsgList.clear();
        if (msglistEntity != null && msglistEntity.records != null
                && msglistEntity.records.size() > 0) {
            mMsgList.addAll(msglistEntity.records);
        }

        // The same mMsgList object is handed to the adapter on every answer.
        mMessageAdapter.setList(mMsgList);

        mMessageAdapter.notifyDataSetChanged();
    }

    @Override
    public void getMsgListFailed(String errorMsg) {
        // Because refrshMsg has already cleared mMsgList, a failed page-1 load leaves the list
        // empty.
        if (mPageNum == 1) {
            if (mRefreshlayout != null) {
                mRefreshlayout.finishRefresh(false);
            }
        } else {
            mPageNum--;
            if (mRefreshlayout != null) {
                mRefreshlayout.finishLoadMore(false);
            }
        }
    }

    // The unread result is ignored on this screen.
    @Override
    public void checkNoReadMsgSuccess(MessageNoReadEntity entity) {

    }

    @Override
    public void checkNoReadMsgFailed(String errorMsg) {

    }

    @Override
    public void setAllReadSuccess(String result) {
        onLoadSuccess("Operate successfully");
        // In select mode, performClick runs the "Done" branch, whose hideSelectLayout already
        // calls refrshMsg, so page 1 is requested by both calls.
        if (isSelectMode) rightBtn.performClick();
        refrshMsg();
    }

    // A failure only shows the parsed message and closes the loader; select mode and the selection
    // stay as they were.
    @Override
    public void setAllReadFailed(String message) {
        ToastUtils.show(context, ErrorMsgHelper.msgParse(message));
        closeLoader();
    }

    @Override
    public void deleteMsgsSuccess(MsgResultEntity msgResultEntity) {
        onLoadSuccess("Delete successfully");
        // The same exit-and-reload sequence as setAllReadSuccess follows a delete.
        if (isSelectMode) rightBtn.performClick();
        refrshMsg();
    }

    @Override
    public void deleteMsgsFailed(String message) {
        ToastUtils.show(context, ErrorMsgHelper.msgParse(message));
        closeLoader();
    }

    @Override
    public void batchReadMsgsSuccess(MsgResultEntity msgResultEntity) {
        onLoadSuccess("Operate successfully");
        // The same exit-and-reload sequence follows a batch read.
        if (isSelectMode) rightBtn.performClick();
        refrshMsg();
    }

    @Override
    public void batchReadMsgsFailed(String message) {
        ToastUtils.show(context, ErrorMsgHelper.msgParse(message));
        closeLoader();
    }
}
