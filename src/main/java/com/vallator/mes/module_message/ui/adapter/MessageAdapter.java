/*
 * A RecyclerView adapter draws message rows with an unread dot, an image, a title, content and a
 * date, and supports a check mode for batch selection. selectData holds message ids whose meaning
 * depends on selectMode. In SELECT_MODE the set holds the checked rows. In the two deselect modes
 * it holds the unchecked rows, and every other row counts as selected. Checkbox clicks update the
 * set and switch between DESELECT_MODE (nothing excluded) and DESELECT_SINGLE_MODE (some rows
 * excluded). Every click on a row, checkbox or view button is reported through
 * onItemChildViewClick with code 1.
 */
package com.vallator.mes.module_message.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.annotation.BindByTag;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.vallator.common.view.base.adapter.BaseListDataRecyclerViewAdapter;
import com.vallator.common.view.base.adapter.viewholder.BaseRecyclerViewHolder;
import com.vallator.common.view.util.DisplayUtil;
import com.vallator.common.view.view.CustomSwipeLayout;
import com.vallator.mes.middleware.MyApplication;
import com.vallator.mes.middleware.util.DateUtil;
import com.vallator.mes.module_message.R;
import com.vallator.mes.module_message.model.bean.MsgEntity;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MessageAdapter extends BaseListDataRecyclerViewAdapter<MsgEntity> {
    public static final int DESELECT_SINGLE_MODE=1; //单元素取消
    public static final int DESELECT_MODE=2; //反选
    public static final int SELECT_MODE=0;
    public static final int SELECT_NIL=-1; //取消所有选择

    /**
     * Only read in update and the click listener, so rows pick up a change when they are bound
     * again.
     */
    private boolean isCheckeMode = false;
    private int selectMode = SELECT_MODE;
    /**
     * Insertion order is kept, so ids come back from getSelectData in the order they were clicked.
     */
    private Set<String> selectData = new LinkedHashSet<>();

    public MessageAdapter(Context context) {
        super(context);
    }

    public MessageAdapter(Context context, List<MsgEntity> data) {
        super(context, data);
    }

    public void setCheckeMode(boolean checkeMode) {
        isCheckeMode = checkeMode;
    }

    public void setSelectMode(int selectMode) {
        // The set is cleared only on a real change, because its meaning flips between modes. For
        // example, moving from SELECT_MODE with {a} to DESELECT_MODE empties it, so every row now
        // counts as selected. Passing the current mode again keeps the selection.
        if (selectMode!=this.selectMode) {
            this.selectMode = selectMode;
            selectData.clear();
        }
    }

    public int getSelectMode() {
        return selectMode;
    }

    /**
     * Returns the adapter's own set, so changes made by the caller change the selection directly.
     */
    public Set<String> getSelectData() {
        return selectData;
    }

    public boolean isBatchEnable() {
        // True when at least one row counts as selected. SELECT_MODE needs a non-empty set.
        // DESELECT_MODE needs an empty set, meaning all rows are selected. DESELECT_SINGLE_MODE
        // needs some rows excluded. For example, SELECT_MODE with an empty set gives false, and
        // DESELECT_MODE with an empty set gives true.
        return (selectMode==SELECT_MODE&&selectData.size()!=0)||(selectMode==DESELECT_MODE&&selectData.size()==0)||(selectMode==DESELECT_SINGLE_MODE&&selectData.size()!=0);
    }

    @Override
    protected BaseRecyclerViewHolder<MsgEntity> getViewHolder(int viewType) {
        return new MsgViewHoler(context);
    }

    class MsgViewHoler extends BaseRecyclerViewHolder<MsgEntity> {
        @BindByTag("itemMsgType")
        TextView itemMsgType;
        @BindByTag("itemMsgContent")
        TextView itemMsgContent;
        @BindByTag("itemMsgDate")
        TextView itemMsgDate;
        @BindByTag("itemMsgUnreadPoint")
        TextView itemMsgUnreadPoint;
        @BindByTag("itemViewBtn")
        TextView itemViewBtn;
        @BindByTag("itemSwipeLayout")
        CustomSwipeLayout itemSwipeLayout;
        @BindByTag("main")
        LinearLayout main;
        @BindByTag("chkBox")
        CheckBox chkBox;
        @BindByTag("iv_msg")
        ImageView iv_msg;

        public MsgViewHoler(View view) {
            super(view);
        }

        public MsgViewHoler(Context context) {
            super(context);
        }

        public MsgViewHoler(Context context, ViewGroup parent) {
            super(context, parent);
        }

        @Override
        protected int layoutId() {
            return R.layout.item_msg;
        }

        @Override
        protected void update(MsgEntity msgEntity) {
            // Visibility is set on every bind because holders are reused, so a recycled row must
            // not keep the previous mode's controls.
            if (isCheckeMode) {
                itemViewBtn.setVisibility(View.GONE);
                chkBox.setVisibility(View.VISIBLE);
            } else {
                itemViewBtn.setVisibility(View.VISIBLE);
                chkBox.setVisibility(View.GONE);
            }

            if (isCheckeMode) {
                if(selectMode==SELECT_MODE){
                    // In SELECT_MODE a box is checked exactly when its id is in the set.
                    if(selectData.contains(msgEntity.id)){
                        if(!chkBox.isChecked()){
                            chkBox.setChecked(true);
                        }
                    }else {
                        chkBox.setChecked(false);
                    }
                }else if(selectMode==DESELECT_MODE||selectMode==DESELECT_SINGLE_MODE){
                    // In the deselect modes the test is inverted: an id in the set means the row
                    // was unchecked.
                    if(selectData.contains(msgEntity.id)){
                        if(chkBox.isChecked()){
                            chkBox.setChecked(false);
                        }
                    }else {
                        chkBox.setChecked(true);
                    }
                }
            }



            // Only the exact status "READ" hides the dot; null or any other status shows it.
            if ("READ".equals(msgEntity.status)) {
                itemMsgUnreadPoint.setVisibility(View.GONE);
            } else {
                itemMsgUnreadPoint.setVisibility(View.VISIBLE);
            }

            // A non-empty imagePath is loaded from the app host plus that path, center-cropped
            // with 15 dp rounded corners. A failed load falls back to the default icon.
            if (!TextUtils.isEmpty(msgEntity.imagePath)) {
                Glide.with(MessageAdapter.this.context)
                        .load(MyApplication.getHost() + msgEntity.imagePath)
                        .apply(new RequestOptions()
                                .transforms(new CenterCrop(), new RoundedCorners((int) DisplayUtil.dip2px(15, MessageAdapter.this.context))))
                        .error(R.drawable.ic_msg_default)
                        .skipMemoryCache(true)  //跳过内存缓存
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE) //磁盘只缓存处理后的图片
                        .into(iv_msg);

            } else {
                // Without an image, the icon is chosen from typeCode, and any unmatched code gets
                // the default icon.
                if ("permitCode".equals(msgEntity.typeCode)) {
                    iv_msg.setImageResource(R.drawable.ic_msg_approve);
                } else if ("noShowCode".equals(msgEntity.typeCode)) {
                    iv_msg.setImageResource(R.drawable.ic_msg_notattended);
                } else {
                    iv_msg.setImageResource(R.drawable.ic_msg_default);
                }
            }

            itemMsgType.setText(msgEntity.title);
            itemMsgContent.setText(msgEntity.content);
            itemMsgDate.setText(DateUtil.time2DateMessage(msgEntity.createTime));

        }

        @Override
        protected void initListener() {
            super.initListener();
            main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v){
                    if (isCheckeMode) {
                        // In check mode a row tap goes through the checkbox, so it toggles the box
                        // and runs the same selection logic as a direct tap on it.
                        chkBox.performClick();
                    } else {
                        int position = getAdapterPosition();
                        MsgEntity msgEntity = MessageAdapter.this.getItem(position);
                        onItemChildViewClick(v, 1, msgEntity);
                    }
                }
            });
            chkBox.setOnClickListener(v->{
                    // The listener runs after the CheckBox has toggled itself, so isChecked
                    // already gives the new state.
                    boolean checked = chkBox.isChecked();
                    int position = getAdapterPosition();
                    MsgEntity msgEntity = MessageAdapter.this.getItem(position);
                    // Example: in DESELECT_MODE with an empty set, unchecking row a adds a, the
                    // size becomes 1 and the mode turns to DESELECT_SINGLE_MODE. Checking a again
                    // removes it, and the empty set returns the mode to DESELECT_MODE.
                    if(checked){
                        if(selectMode==SELECT_MODE){
                            selectData.add(msgEntity.id);
                        }else {
                            selectData.remove(msgEntity.id);
                        }
                    }else {
                        if(selectMode==SELECT_MODE){
                            selectData.remove(msgEntity.id);
                        }else {
                            selectData.add(msgEntity.id);
                        }
                    }
                    // The mode changes here without clearing the set, unlike setSelectMode,
                    // because the set still describes the same selection.
                    if(selectData.size()==0){
                        if(selectMode==DESELECT_SINGLE_MODE){
                            selectMode=DESELECT_MODE;
                        }
                    }else {
                        if(selectMode==DESELECT_MODE){
                            selectMode=DESELECT_SINGLE_MODE;
                        }
                    }
                    // The listener is told only after the set and mode are updated, so it can call
                    // isBatchEnable and see the new state.
                    onItemChildViewClick(v, 1, msgEntity);
            });
            // The view button is only visible outside check mode and reports the same code as a
            // row tap.
            itemViewBtn.setOnClickListener(v->{
                int position = getAdapterPosition();
                MsgEntity msgEntity = MessageAdapter.this.getItem(position);
                onItemChildViewClick(v, 1, msgEntity);
            });

        }

    }
}
