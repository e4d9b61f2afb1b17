/*
 * Shows the full text of one message and asks for it to be marked read. initData picks the message
 * id, preferring the "messageId" string extra over the id of the serialized "MSG_ENTITY" extra. It
 * then makes two requests through the MsgInfoAPI presenter: one for the message details and one to
 * mark it read. Results come back through the contract callbacks: a detail success fills the type,
 * content and date views, and a failure shows a parsed error toast. Both read-status callbacks
 * leave the screen unchanged.
 */
package com.vallator.mes.module_message.ui;

import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.annotation.BindByTag;
import com.app.annotation.Presenter;
import com.jakewharton.rxbinding2.view.RxView;
import com.vallator.common.view.base.activity.BasePresenterActivity;
import com.vallator.common.view.util.ToastUtils;
import com.vallator.mes.mbap.view.CustomImageButton;
import com.vallator.mes.middleware.model.bean.BAP5CommonEntity;
import com.vallator.mes.middleware.util.DateUtil;
import com.vallator.mes.middleware.util.ErrorMsgHelper;
import com.vallator.mes.middleware.util.StatusBarUtil;
import com.vallator.mes.module_message.R;
import com.vallator.mes.module_message.model.api.MsgInfoAPI;
import com.vallator.mes.module_message.model.bean.MsgEntity;
import com.vallator.mes.module_message.model.bean.MsgResultEntity;
import com.vallator.mes.module_message.model.contract.MsgInfoContract;
import com.vallator.mes.module_message.presenter.MsgInfoPresenter;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

@Presenter(value = {MsgInfoPresenter.class})
public class MessageInfoActivity extends BasePresenterActivity implements MsgInfoContract.View {

    @BindByTag("leftBtn")
    CustomImageButton leftBtn;
    @BindByTag("rightBtn")
    CustomImageButton rightBtn;
    @BindByTag("titleText")
    TextView titleText;
    @BindByTag("titleLayout")
    RelativeLayout titleLayout;

    @BindByTag("msgType")
    TextView msgType;
    @BindByTag("msgContent")
    TextView msgContent;
    @BindByTag("msgDate")
    TextView msgDate;
    private MsgEntity msgEntity;
    // May become null once initData stores the extra, which is why it is tested with
    // TextUtils.isEmpty rather than against the empty string.
    private String messageId = "";


    @Override
    protected int getLayoutID() {
        return R.layout.ac_message_info;
    }

    @Override
    protected void initView() {
        super.initView();
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        titleText.setText(getString(R.string.message_center));
    }

    @Override
    protected void initListener() {
        super.initListener();
        // throttleFirst passes the first click and drops any others within the next 200 ms, so a
        // double tap runs onBackPressed once.
        RxView.clicks(leftBtn).throttleFirst(200, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                onBackPressed();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        msgEntity = (MsgEntity) getIntent().getSerializableExtra("MSG_ENTITY");
        messageId = getIntent().getStringExtra("messageId");
        // A non-empty messageId wins even when MSG_ENTITY is also present.
        if (!TextUtils.isEmpty(messageId)) {
            ToastUtils.show(context, messageId);
            presenterRouter.create(MsgInfoAPI.class).getMsgInfo(messageId);
            presenterRouter.create(MsgInfoAPI.class).getReadMsg(messageId);
        } else {
            // This branch reads msgEntity.id, so a caller that passes no messageId must pass the
            // MSG_ENTITY extra.
            presenterRouter.create(MsgInfoAPI.class).getMsgInfo(msgEntity.id);
            presenterRouter.create(MsgInfoAPI.class).getReadMsg(msgEntity.id);
        }
    }

    @Override
    public void getMsgInfoFailed(String errorMsg) {
        ToastUtils.show(context, ErrorMsgHelper.msgParse(errorMsg));
        closeLoader();
    }

    @Override
    public void getMsgInfoSuccess(BAP5CommonEntity entity) {
        onLoadSuccess(entity.msg);
        // This local shadows the field, so the intent extra stays unchanged and the views show the
        // freshly loaded copy. The cast expects the presenter to put a MsgEntity into data.
        MsgEntity msgEntity = (MsgEntity) entity.data;
        // Each field is set only when non-null, so a missing value leaves that view with its
        // layout default.
        if (msgEntity.type != null)
            msgType.setText(msgEntity.type);
        if (msgEntity.content != null)
            msgContent.setText(msgEntity.content);
        if (msgEntity.createTime != null)
            msgDate.setText(DateUtil.timeStamp2Date(String.valueOf(msgEntity.createTime)));
    }

    // Read-status results are not shown; only the detail request affects the screen.
    @Override
    public void getReadMsgFailed(String errorMsg) {

    }

    @Override
    public void getReadMsgSuccess(MsgResultEntity msgResultEntity) {
    }

}
