/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout), written
 * from this app's callers. A layout around one content view (its XML child). Pulling the content
 * down while nothing under the finger can scroll further up shows the header and, once pulled past
 * the header's height and let go, starts a refresh: the OnRefreshListener is called and the header
 * stays until finishRefresh. Pulling up while nothing can scroll further down does the same with
 * the footer and the OnLoadMoreListener, until finishLoadMore. Header and footer come from the
 * default creators the app sets once (MyApplication); without a creator the pull still works.
 */
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final int IDLE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;
    private static final int REFRESHING = 3;
    private static final int LOADING = 4;
    // The content follows the finger at half its speed.
    private static final float DRAG_RATE = 0.5f;
    // How long the header or footer shows the result before it slides away.
    private static final long RESULT_SHOW_MS = 300;

    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreator sFooterCreator;

    private View mContent;
    private RefreshHeader mHeader;
    private RefreshFooter mFooter;
    private int[] mPrimaryColors;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private int mState = IDLE;
    // Vertical shift of the content: > 0 pulled down, < 0 pulled up.
    private float mOffset;
    private float mDownY;
    private final int mTouchSlop;
    private final int mDefaultTrigger;
    private ValueAnimator mAnimator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDefaultTrigger = (int) (60 * getResources().getDisplayMetrics().density);
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    @Override
    public void setPrimaryColorsId(int... colorIds) {
        int[] colors = new int[colorIds.length];
        for (int i = 0; i < colorIds.length; i++) {
            colors[i] = ContextCompat.getColor(getContext(), colorIds[i]);
        }
        mPrimaryColors = colors;
        if (mHeader != null) {
            mHeader.setPrimaryColors(colors);
        }
        if (mFooter != null) {
            mFooter.setPrimaryColors(colors);
        }
    }

    @Override
    public void finishRefresh(boolean success) {
        if (mState != REFRESHING) {
            return;
        }
        mState = IDLE;
        if (mHeader != null) {
            mHeader.onFinished(success);
        }
        animateTo(0, RESULT_SHOW_MS);
    }

    @Override
    public void finishLoadMore(boolean success) {
        if (mState != LOADING) {
            return;
        }
        mState = IDLE;
        if (mFooter != null) {
            mFooter.onFinished(success);
        }
        animateTo(0, RESULT_SHOW_MS);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mContent == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if ((mHeader == null || child != mHeader.getView()) && (mFooter == null || child != mFooter.getView())) {
                    mContent = child;
                    break;
                }
            }
        }
        // Without a default creator this stub adds no header or footer, whereas SmartRefreshLayout
        // 1.x falls back to a built-in default header and footer when the app sets no creator.
        if (mHeader == null && sHeaderCreator != null) {
            mHeader = sHeaderCreator.createRefreshHeader(getContext(), this);
            addView(mHeader.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        if (mFooter == null && sFooterCreator != null) {
            mFooter = sFooterCreator.createRefreshFooter(getContext(), this);
            addView(mFooter.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        if (mPrimaryColors != null) {
            if (mHeader != null) {
                mHeader.setPrimaryColors(mPrimaryColors);
            }
            if (mFooter != null) {
                mFooter.setPrimaryColors(mPrimaryColors);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            if (child == mContent) {
                width = child.getMeasuredWidth();
                height = child.getMeasuredHeight();
            }
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = b - t - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (mHeader != null && child == mHeader.getView()) {
                child.layout(left, top - h, left + w, top);
            } else if (mFooter != null && child == mFooter.getView()) {
                child.layout(left, bottom, left + w, bottom + h);
            } else {
                child.layout(left, top, left + w, top + h);
            }
            child.setTranslationY(mOffset);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                if (mState == IDLE && mAnimator != null && mAnimator.isStarted()) {
                    mAnimator.end();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (mState == IDLE && mContent != null) {
                    // Pull-down starts here only when a refresh listener is set;
                    // SmartRefreshLayout 1.x also lets the header be pulled without one, and then
                    // closes the refresh by itself after a few seconds.
                    if (dy > mTouchSlop && mRefreshListener != null && !canScroll(mContent, -1, ev.getX(), ev.getY())) {
                        mState = PULL_DOWN;
                    } else if (dy < -mTouchSlop && mLoadMoreListener != null && !canScroll(mContent, 1, ev.getX(), ev.getY())) {
                        mState = PULL_UP;
                    }
                    if (mState != IDLE) {
                        // The pull is ours from here on: the content's views get a cancel.
                        mDownY += dy > 0 ? mTouchSlop : -mTouchSlop;
                        dy = ev.getY() - mDownY;
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (mState == PULL_DOWN) {
                    setOffset(Math.max(0, dy) * DRAG_RATE);
                    if (mHeader != null) {
                        mHeader.onPulling(mOffset >= headerTrigger());
                    }
                    return true;
                }
                if (mState == PULL_UP) {
                    setOffset(Math.min(0, dy) * DRAG_RATE);
                    if (mFooter != null) {
                        mFooter.onPulling(-mOffset >= footerTrigger());
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mState == PULL_DOWN) {
                    if (mOffset >= headerTrigger() && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        mState = REFRESHING;
                        animateTo(headerTrigger(), 0);
                        if (mHeader != null) {
                            mHeader.onStarted();
                        }
                        mRefreshListener.onRefresh(this);
                    } else {
                        mState = IDLE;
                        animateTo(0, 0);
                    }
                    return true;
                }
                if (mState == PULL_UP) {
                    if (-mOffset >= footerTrigger() && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        mState = LOADING;
                        animateTo(-footerTrigger(), 0);
                        if (mFooter != null) {
                            mFooter.onStarted();
                        }
                        mLoadMoreListener.onLoadMore(this);
                    } else {
                        mState = IDLE;
                        animateTo(0, 0);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private int headerTrigger() {
        return mHeader != null && mHeader.getView().getHeight() > 0 ? mHeader.getView().getHeight() : mDefaultTrigger;
    }

    private int footerTrigger() {
        return mFooter != null && mFooter.getView().getHeight() > 0 ? mFooter.getView().getHeight() : mDefaultTrigger;
    }

    // Whether the view under (x, y) -- the view itself or one of its children there -- can still
    // scroll in the direction (-1 up, 1 down). x, y are in the parent's coordinates.
    private static boolean canScroll(View view, int direction, float x, float y) {
        float localX = x - view.getLeft() - view.getTranslationX();
        float localY = y - view.getTop() - view.getTranslationY();
        if (view.getVisibility() != VISIBLE || localX < 0 || localY < 0
                || localX >= view.getWidth() || localY >= view.getHeight()) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                if (canScroll(group.getChildAt(i), direction, localX + group.getScrollX(), localY + group.getScrollY())) {
                    return true;
                }
            }
        }
        return false;
    }

    private void setOffset(float offset) {
        mOffset = offset;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(offset);
        }
    }

    private void animateTo(float target, long delay) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(mOffset, target);
        mAnimator.setStartDelay(delay);
        mAnimator.setDuration(250);
        mAnimator.addUpdateListener(animation -> setOffset((float) animation.getAnimatedValue()));
        mAnimator.start();
    }
}
