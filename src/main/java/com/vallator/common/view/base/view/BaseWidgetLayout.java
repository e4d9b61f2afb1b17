/*
 * Abstract widget base that builds presenters from the class's @Presenter annotation at
 * construction, attaching each to this view and registering it with a PresenterRouter. Its layout
 * is not inflated by the constructors: bind(ViewStub) hands in a placeholder stub, which is
 * inflated in its own place before the same hook chain as the linear layout runs. doRefresh calls
 * refresh() once and can keep calling it on a timer while the owning activity is the current one.
 * Detaching from the window detaches the presenters and stops the timer.
 */
package com.vallator.common.view.base.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.app.annotation.Presenter;
import com.vallator.common.com_router.router.PresenterRouter;
import com.vallator.common.com_router.widget.IWidget;
import com.vallator.common.view.App;
import com.vallator.common.view.base.presenter.BasePresenter;
import com.vallator.common.view.contract.IBaseView;
import com.vallator.common.view.listener.OnChildViewClickListener;
import com.vallator.common.view.util.InstanceUtil;
import com.vallator.common.view.util.LogUtil;
import com.vallator.common.view.util.ViewBinder;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * BaseWidgetLayout
 */

public abstract class BaseWidgetLayout extends LinearLayout implements IWidget, IBaseView {

    protected Context context;

    protected View rootView;

    protected ViewStub tempView;

    protected PresenterRouter presenterRouter;

    protected Disposable timer;

    protected OnChildViewClickListener onChildViewClickListener;

    /**
     * Filled by addPresenter during construction and walked again in onDetachedFromWindow.
     */
    private List<BasePresenter> mPresenters = new ArrayList<>();

    /**
     * Seconds between timed refreshes; written by doRefresh and read on every startTimer call.
     */
    private long interval;

    /**
     * The construction context cast to Activity, so any other context type throws
     * ClassCastException; it is compared with the app's current activity before each timed
     * refresh.
     */
    private Activity mActivity;

    public BaseWidgetLayout(Context context) {
        super(context);
        // Presenters are built and attached before mActivity is assigned on the next line.
        initPresenter();
        mActivity = (Activity) context;
    }

    public BaseWidgetLayout(Context context, @android.support.annotation.Nullable AttributeSet attrs) {
        super(context, attrs);
        initPresenter();
        mActivity = (Activity) context;
    }

    // 构造Presenter
    public void initPresenter() {
        presenterRouter = new PresenterRouter();
        // Each class listed in a @Presenter annotation on the runtime class yields one new
        // presenter instance.
        Annotation[] members = getClass().getAnnotations();
        for (Annotation annotation : members) {
            if (annotation instanceof Presenter) {
                Presenter presenterAnnotation = (Presenter) annotation;
                Class<? extends BasePresenter>[] presenters = presenterAnnotation.value();
                for (Class<? extends BasePresenter> presenterClass : presenters) {
                    if (!(this instanceof IBaseView)) {
                    } else {
                        BasePresenter presenter = InstanceUtil.getInstance(presenterClass);
                        presenterRouter.register(presenter);
                        addPresenter(presenter);
                        LogUtil.d("Widget presenter " + presenterClass.getName() + " added!");
                    }
                }
            }
        }
    }

    /**
     * Attaches this view first, then records the presenter so onDetachedFromWindow can detach it
     * later.
     */
    private void addPresenter(BasePresenter presenter) {
        presenter.attachView(this);
        mPresenters.add(presenter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Every presenter is detached and the refresh timer stopped when the widget leaves the
        // window, so none keeps using this view afterwards.
        for (BasePresenter presenter : mPresenters) {
            if (presenter != null) {
                presenter.detachView();
            }
        }
        stopRefresh();
    }

    public void setOnChildViewClickListener(OnChildViewClickListener onChildViewClickListener) {
        this.onChildViewClickListener = onChildViewClickListener;
    }

    /**
     * Dropped silently when no listener has been set.
     */
    protected void onChildViewClick(View childView, int action, Object obj) {

        if (onChildViewClickListener != null) {
            onChildViewClickListener.onChildViewClick(childView, action, obj);
        }

    }

    protected void onChildViewClick(View childView, int action) {

        onChildViewClick(childView, action, null);

    }


    @Override
    public void bind(ViewStub tempView) {
        bindViewStup(tempView);
    }

    @Override
    public void doRefresh(long duration) {

        // interval must be stored before startTimer runs, because startTimer reads it rather than
        // taking a parameter.
        interval = duration;
        stopRefresh();

        // A timer started before is stopped. A duration of 0 means a single refresh with no timer.
        // Any other value refreshes at once and then every duration seconds.
        if (duration == 0) {
            refresh();
        } else {
            refresh();
            startTimer();
        }
    }

    protected void bindViewStup(ViewStub tempView) {

        // The stub is stored before init because init picks stub inflation whenever tempView is
        // non-null.
        this.tempView = tempView;

        // Setting the layout resource before inflate decides what the stub turns into.
        tempView.setLayoutResource(layoutId());

        init(tempView.getContext(), null);

    }

    protected void init(Context context, @android.support.annotation.Nullable AttributeSet attrs) {


        this.context = context;

        if (layoutId() == 0)
            throw new IllegalArgumentException("layoutId cannot return 0!");

        // ViewStub.inflate swaps the stub for the inflated layout inside the stub's parent, so the
        // content lands there rather than inside this LinearLayout.
        if (tempView != null)
            rootView = tempView.inflate();
        else
            rootView = LayoutInflater.from(context).inflate(layoutId(), this, true);

        if (attrs != null)
            initAttributeSet(attrs);

        bindView();
        initView();
        initListener();
        initData();

    }

    private void bindView() {

        ViewBinder.bindTag(this, rootView);

    }

    protected void startTimer() {
        // This is a one-shot timer that re-arms itself on each tick. For example, an interval of 5
        // gives a check every 5 seconds, each tick on the main thread. The field always holds the
        // latest pending timer.
        timer = Flowable.timer(interval, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    // Ticks that arrive while another activity is in front skip the refresh but
                    // still re-arm the timer.
                    if (isFrontActivity()) {
                        refresh();
                    }
                    startTimer();
                });
    }

    /**
     * Disposes the pending timer and clears the field; it does nothing when no timer is running.
     */
    public void stopRefresh() {
        if (timer != null) {
            timer.dispose();
            timer = null;
        }
    }

    /**
     * Returns true when the view is wholly off screen or its visible rectangle is smaller than its
     * measured size. For example, a view measured at 200x100 with a visible rect of 200x60 gives
     * true. A null view gives false.
     */
    protected boolean isCover(View view) {

        if (view == null)
            return false;

        Rect rect = new Rect();
        boolean localVisible = view.getGlobalVisibleRect(rect);
        if (localVisible) {
            if (rect.width() >= view.getMeasuredWidth() && rect.height() >= view.getMeasuredHeight()) {
                return false;
            }
        }

        return true;
    }


    protected void initAttributeSet(AttributeSet attrs) {

    }

    ;

    protected abstract int layoutId();

    ;

    protected void initView() {
    }

    protected void initListener() {
    }

    protected void initData() {
    }

    /**
     * Subclasses put their update work here; doRefresh calls it, and so does each timer tick while
     * the activity is in front.
     */
    protected void refresh() {

    }

    private boolean isFrontActivity() {

        // Compared by equals against the activity that App reports as current.
        return mActivity.equals(App.getAppContext().getCurActivity());

    }

}
