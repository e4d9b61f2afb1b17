/*
 * A labelled multi-select grid: XML attributes are read into fields, and initView applies them to
 * a label TextView and to a RecyclerView that uses a GridLayoutManager and a
 * CustomMultiCheckboxAdapter. Callers pass a CheckBean list to setCheckDatas. The view keeps that
 * same list and also hands it to the adapter. getCheckedDatas and getCheckedData2Str then filter
 * it by isChecked. setVertical and setSpanCount rebuild the layout manager at any time.
 */
package com.vallator.mes.mbap.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.annotation.BindByTag;
import com.vallator.common.view.base.view.BaseLinearLayout;
import com.vallator.common.view.listener.OnItemChildViewClickListener;
import com.vallator.common.view.util.LogUtil;
import com.vallator.mes.mbap.R;
import com.vallator.mes.mbap.adapter.CustomMultiCheckboxAdapter;
import com.vallator.mes.mbap.beans.CheckBean;
import com.vallator.mes.mbap.utils.TextHelper;

import java.util.ArrayList;
import java.util.List;

//通过一个数据源实现多选的自定义组件
public class CustomMultiCheckBox extends BaseLinearLayout {
    private static final int DEFAULT_SPAN_NUM = 2;
    @BindByTag("CustomMultiCheckBoxText")
    TextView CustomMultiCheckBoxText;
    @BindByTag("contentView")
    RecyclerView contentView;
    CustomMultiCheckboxAdapter customMultiCheckboxAdapter;
    private String mText;
    private int mKeyColor;
    private int mKeyTextSize;
    private boolean isNecessary;
    private int mContentTextSize;
    private int mContentTextColor;
    private int spanCount;
    private boolean isVertical = false;

    public CustomMultiCheckBox(Context context) {
        super(context);
    }

    public CustomMultiCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        // The default is assigned before super.init runs, so a span count read later from the
        // attributes is not overwritten.
        spanCount = DEFAULT_SPAN_NUM;
        super.init(context, attrs);
    }

    @Override
    protected void initAttributeSet(AttributeSet attrs) {
        super.initAttributeSet(attrs);
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CustomMultiCheckBox);
            mText = typedArray.getString(R.styleable.CustomMultiCheckBox_key);
            // Zero is the "unset" value for these four sizes and colours. initView skips any zero,
            // so the view's own default stays in place.
            mKeyTextSize = typedArray.getInt(R.styleable.CustomMultiCheckBox_key_size, 0);
            mKeyColor = typedArray.getColor(R.styleable.CustomMultiCheckBox_key_color, 0);
            mContentTextSize = typedArray.getInt(R.styleable.CustomMultiCheckBox_content_size, 0);
            mContentTextColor = typedArray.getColor(R.styleable.CustomMultiCheckBox_content_color, 0);
            spanCount = typedArray.getInt(R.styleable.CustomMultiCheckBox_span_num, DEFAULT_SPAN_NUM);
            isNecessary = typedArray.getBoolean(R.styleable.CustomMultiCheckBox_necessary, false);
            isVertical = typedArray.getBoolean(R.styleable.CustomMultiCheckBox_vertical, false);
            typedArray.recycle();
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.v_custom_multi_checkbox;
    }

    @Override
    protected void initView() {
        super.initView();
        if (!TextUtils.isEmpty(mText)) {
            CustomMultiCheckBoxText.setVisibility(VISIBLE);
            CustomMultiCheckBoxText.setText(mText);
        }
        // A colour of 0 cannot be applied here, since it counts as unset.
        if (mKeyColor != 0) {
            CustomMultiCheckBoxText.setTextColor(mKeyColor);
        }

        if (mKeyTextSize != 0) {
            // TextView.setTextSize(float) treats the value as sp, so key_size="16" gives 16sp.
            CustomMultiCheckBoxText.setTextSize(mKeyTextSize);
        }

        // Runs before the adapter is created, because it only swaps the layout manager. It uses
        // spanCount from the attributes, or DEFAULT_SPAN_NUM when no AttributeSet was given.
        setVertical(isVertical);
        // The adapter is created here, so initListener and every data method depend on initView
        // having run first.
        customMultiCheckboxAdapter = new CustomMultiCheckboxAdapter(context);
        contentView.setAdapter(customMultiCheckboxAdapter);

        if (mContentTextColor != 0) {
            customMultiCheckboxAdapter.setTextColor(mContentTextColor);
        }
        if (mContentTextSize != 0) {
            customMultiCheckboxAdapter.setTextSize(mContentTextSize);
        }
        // Runs after the label text is set, so the required marker is applied to the final text.
        setNecessary(isNecessary);
    }

    @Override
    protected void initListener() {
        super.initListener();
        customMultiCheckboxAdapter.setOnItemChildViewClickListener(new OnItemChildViewClickListener() {
            @Override
            public void onItemChildViewClick(View childView, int position, int action, Object obj) {
                // Item clicks are only logged. Checked state is read back from the CheckBean
                // objects instead.
                LogUtil.d("position:" + position);
            }
        });
    }

    public CustomMultiCheckboxAdapter getCustomMultiCheckboxAdapter() {
        return customMultiCheckboxAdapter;
    }

    @Override
    protected void initData() {
        super.initData();

    }

    public void setNecessary(boolean isNecessary) {
        TextHelper.setRequired(isNecessary, CustomMultiCheckBoxText);
    }

    public void setCheckDatas(List<CheckBean> checkDatas) {
        // This keeps the caller's list itself, so the getters see whatever isChecked values the
        // adapter has written into these beans.
        this.checkDatas = checkDatas;
        customMultiCheckboxAdapter.setList(checkDatas);
        customMultiCheckboxAdapter.notifyDataSetChanged();
    }

    private List<CheckBean> checkDatas;

    public List<CheckBean> getCheckDatas() {
        return checkDatas;
    }

    /**
     * Needs setCheckDatas to have been called first, because checkDatas starts as null.
     */
    public List<CheckBean> getCheckedDatas() {
        List<CheckBean> list = new ArrayList<>();
        for (CheckBean bean : checkDatas) {
            if (bean.isChecked) {
                list.add(bean);
            }
        }
        return list;
    }

    /**
     * Joins the names of checked beans with commas and no trailing comma. For A, B, C with only A
     * and C checked, the result is "A,C". With nothing checked, it is an empty string.
     */
    public String getCheckedData2Str() {
        StringBuilder sb = new StringBuilder();
        for (CheckBean bean : checkDatas) {
            if (bean.isChecked) {
                if (sb.length() != 0) {
                    sb.append(",");
                }
                sb.append(bean.name);
            }
        }
        return sb.toString();
    }

    public void setVertical(boolean vertical) {
        isVertical = vertical;
        // Vertical mode is a grid with a single column. spanCount is kept, so switching back
        // restores the earlier column count.
        if (vertical) {
            updateLayout(1);
        } else {
            updateLayout(spanCount);
        }

    }

    private void updateLayout(int spanCount) {
        // Each call creates a new manager that replaces the previous one.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, spanCount);
        contentView.setLayoutManager(gridLayoutManager);
    }

    public void setSpanCount(int spanCount) {
        // The count is stored so a later setVertical(false) reuses it, and the grid is rebuilt
        // straight away.
        this.spanCount = spanCount;
        updateLayout(spanCount);
    }
}
