/*
 * Shows a bottom-sheet dialog listing selectable entries, with an optional search box and an apply
 * button. initDialog builds the dialog, the RecyclerView and its ListSelectAdapter, and must run
 * before any refresh method, because those methods use the views and the adapter without null
 * checks. Each refresh method rebuilds mInitList as the full entry set and copies it into
 * mSelList, the list the adapter shows. Typing in the search box refilters mSelList from
 * mInitList. Item clicks store the chosen entity, and apply hands it to the ListClickListener set
 * through setListener.
 */
package com.vallator.mes.middleware.custview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallator.mes.middleware.R;
import com.vallator.mes.middleware.custview.listener.ListClickListener;
import com.vallator.mes.middleware.model.bean.FacilityCateEntity;
import com.vallator.mes.middleware.model.bean.ListSelectEntity;
import com.vallator.mes.middleware.model.event.CateDiaEvent;

import java.util.ArrayList;
import java.util.List;

public class BottomListDialogUtil {

    public static final int TYPE_CITY = 0;
    private Dialog mBottomDialog;
    private RelativeLayout parentRl;
    private TextView tvBdTitle;
    private LinearLayout llBdSearch;
    private EditText etBdSearch;
    private RecyclerView rvBd;
    private TextView tvBdApply;

    private Context mContext;

    /**
     * Kept across refreshes and filtering. It is matched to rows by name only, so every row with
     * that name is highlighted.
     */
    private ListSelectEntity mSelectEntity;
    private List<ListSelectEntity> mInitList = new ArrayList<>();
    /**
     * mSelList is the filtered subset of mInitList. The adapter is given this same list object, so
     * clearing or refilling it changes what the adapter reads on its next redraw.
     */
    private List<ListSelectEntity> mSelList = new ArrayList<>();
    private ListSelectAdapter mListSelectAdapter;
    private ListClickListener listener;
    private int mType;

    public BottomListDialogUtil() {

    }

    public void show() {
        if (mBottomDialog != null) {
            mBottomDialog.show();
        }
    }

    /**
     * The search row is collapsed before dismissing; refurshCityList turns it back on for city
     * lists.
     */
    public void hide() {
        if (llBdSearch!=null) {
            llBdSearch.setVisibility(View.GONE);
        }
        if (mBottomDialog != null && mBottomDialog.isShowing()) {
            mBottomDialog.dismiss();
        }
    }


    public void initDialog(Context context, String title) {
        this.mContext = context;
        mBottomDialog = new Dialog(context, R.style.BottomDialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_bottomlist_dialog, null);

        parentRl = contentView.findViewById(R.id.parentRl);
        tvBdTitle = contentView.findViewById(R.id.tv_bd_title);
        llBdSearch = contentView.findViewById(R.id.ll_bd_search);
        etBdSearch = contentView.findViewById(R.id.et_bd_search);
        rvBd = contentView.findViewById(R.id.rv_bd);
        tvBdApply = contentView.findViewById(R.id.tv_bd_apply);

        tvBdTitle.setText(title);
        // A tap on parentRl dismisses through hide, so the search row is collapsed as well.
        parentRl.setOnClickListener(v -> {
            hide();
        });

        mBottomDialog.setContentView(contentView);
        //为拖动层设置与屏幕同等的宽度
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        mBottomDialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        mBottomDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

            }
        });

        etBdSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mSelList.clear();
                // An empty query, or an empty mInitList, restores the full list. Matching uses
                // String.contains, so it is a case-sensitive substring test: typing "an" over "All
                // cities" and "Bangkok" keeps only "Bangkok".
                if (TextUtils.isEmpty(s.toString()) || mInitList == null || mInitList.size() <= 0) {
                    mSelList.addAll(mInitList);
                } else {
                    for (ListSelectEntity entityS : mInitList) {
                        if (entityS != null && entityS.name.contains(s.toString())) {
                            mSelList.add(entityS);
                        }
                    }
                }
                // initrv reapplies the stored selection and redraws, so a selected row that
                // survives the filter stays highlighted.
                mListSelectAdapter.setList(mSelList);
                initrv();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mListSelectAdapter = new ListSelectAdapter(mContext);
        mListSelectAdapter.setOnItemClickListener(new ListSelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes the current filtered mSelList. The size check skips a click
                // whose index is past the end of that list.
                if (null != mSelList && mSelList.size() > 0 && mSelList.size() > position) {
                    mSelectEntity = mSelList.get(position);
                    mListSelectAdapter.setSelect(mSelList.get(position).name);
                }
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvBd.setLayoutManager(linearLayoutManager);
        rvBd.setAdapter(mListSelectAdapter);
        mBottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);

        initListener();
    }

    public void setListener(ListClickListener listener) {
        this.listener = listener;
    }

    private void initListener() {
        // Reports whatever mSelectEntity holds, which is null if nothing was clicked and none was
        // passed in. It does not dismiss the dialog; closing is left to the listener.
        tvBdApply.setOnClickListener(v -> {
            if(listener!=null){
                listener.onClick(mSelectEntity);
            }
        });
    }

    /**
     * Loads key and name pairs from a CateDiaEvent, with the search row hidden and no leading
     * fixed entry. mSelectEntity is left as it was, so an earlier selection stays highlighted if a
     * row has the same name. A null or empty source leaves both lists empty.
     */
    public void refurshJsList(CateDiaEvent event) {
        mType = TYPE_CITY;
        mInitList.clear();
        mSelList.clear();
        llBdSearch.setVisibility(View.GONE);
        if (event != null && event.source != null && event.source.size() > 0) {
            for (CateDiaEvent.SourceBean bean : event.source) {
                mInitList.add(new ListSelectEntity(bean.key, bean.name));
            }
            mSelList.addAll(mInitList);
        }
        mListSelectAdapter.setList(mSelList);
        initrv();
    }

    /**
     * Prepends an entry whose key and name are both "All type". mSelList is filled only when list
     * has entries, so with a null or empty list the dialog shows no rows, not even "All type".
     */
    public void refurshCateList(List<FacilityCateEntity> list, ListSelectEntity mSelectItem){
        this.mSelectEntity = mSelectItem;
        mType = TYPE_CITY;
        mInitList.clear();
        mSelList.clear();
        llBdSearch.setVisibility(View.GONE);
        mInitList.add(new ListSelectEntity("All type","All type"));
        if(list!=null&&list.size()>0){
            for (FacilityCateEntity entity : list) {
                mInitList.add(new ListSelectEntity(entity.id,entity.name));
            }
            mSelList.addAll(mInitList);
        }
        mListSelectAdapter.setList(mSelList);
        initrv();
    }

    /**
     * Works like refurshCateList, but with an "All cities" entry, each city string used as both
     * key and name, and the search row made visible so onTextChanged can filter.
     */
    public void refurshCityList(List<String> list,ListSelectEntity mSelectItem) {
        this.mSelectEntity = mSelectItem;
        mType = TYPE_CITY;
        mInitList.clear();
        mSelList.clear();
        llBdSearch.setVisibility(View.VISIBLE);
        mInitList.add(new ListSelectEntity("All cities", "All cities"));
        if (list != null && list.size() > 0) {
            for (String city : list) {
                mInitList.add(new ListSelectEntity(city, city));
            }
            mSelList.addAll(mInitList);
        }
        mListSelectAdapter.setList(mSelList);
        initrv();
    }

    /**
     * Called after every list change so the highlight follows mSelectEntity by name. A null
     * selection leaves the adapter's previous selected name in place.
     */
    private void initrv() {
        if (mSelectEntity != null) {
            mListSelectAdapter.setSelect(mSelectEntity.name);
        }
        mListSelectAdapter.notifyDataSetChanged();
    }


}
