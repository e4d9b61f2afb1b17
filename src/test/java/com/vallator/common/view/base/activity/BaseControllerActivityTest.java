package com.vallator.common.view.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.annotation.BindByTag;
import com.app.annotation.Controller;
import com.app.annotation.Presenter;
import com.vallator.common.com_http.util.RxSchedulers;
import com.vallator.common.view.base.controller.BaseDataController;
import com.vallator.mes.module_login.model.api.MineAPI;
import com.vallator.mes.module_login.model.contract.MineContract;

import io.reactivex.Flowable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.vallator.common.view.App.class)
public class BaseControllerActivityTest {

    /** Works like the app's presenters: the request runs on an io thread, the answer comes on the main thread. */
    public static class LogoutTestPresenter extends MineContract.Presenter {
        static final List<LogoutTestPresenter> created = new ArrayList<>();

        public LogoutTestPresenter() {
            created.add(this);
        }

        @Override
        public void logout() {
            mCompositeSubscription.add(Flowable.just("ok").compose(RxSchedulers.io_main())
                    .subscribe(s -> getView().logoutSuccess()));
        }
    }

    /** Like AppLogController: carries its own presenter and itself implements the API it calls. */
    @Presenter(LogoutTestPresenter.class)
    public static class RecordingController extends BaseDataController implements MineContract.View, MineAPI {
        final List<String> calls = new ArrayList<>();
        int logouts;

        public RecordingController(Context context) {
            super(context);
        }

        @Override public void onInit() { calls.add("onInit"); }
        @Override public void initView() { calls.add("initView"); }
        @Override public void initListener() { calls.add("initListener"); }
        @Override public void initData() { calls.add("initData"); logout(); }
        @Override public void onResume() { calls.add("onResume"); }
        @Override public void onDestroy() { super.onDestroy(); calls.add("onDestroy"); }
        @Override public void logout() { presenterRouter.create(MineAPI.class).logout(); }
        @Override public void logoutSuccess() { logouts++; }
        @Override public void logoutFailed(String errorMsg) { }
    }

    @Controller(RecordingController.class)
    @Presenter(LogoutTestPresenter.class)
    public static class TestActivity extends BaseControllerActivity implements MineContract.View {
        @BindByTag("title")
        TextView title;
        RecordingController controllerInInitListener;
        int logouts;

        @Override
        protected int getLayoutID() {
            return 0;
        }

        @Override
        protected View getLayoutView() {
            LinearLayout root = new LinearLayout(this);
            TextView text = new TextView(this);
            text.setTag("title");
            root.addView(text);
            return root;
        }

        @Override
        protected void onInit() {
            super.onInit();
            // As LoginActivity does, the router is used right after super.onInit().
            presenterRouter.create(MineAPI.class).logout();
        }

        @Override
        protected void initListener() {
            super.initListener();
            controllerInInitListener = getController(RecordingController.class);
        }

        @Override public void logoutSuccess() { logouts++; }
        @Override public void logoutFailed(String errorMsg) { }
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Before
    public void clear() {
        LogoutTestPresenter.created.clear();
    }

    @Test
    public void presentersControllersAndTagsAreWiredAndCallbacksReachTheirViews() throws Exception {
        ActivityController<TestActivity> screen = Robolectric.buildActivity(TestActivity.class).setup();
        TestActivity activity = screen.get();
        RecordingController controller = activity.controllerInInitListener;

        assertNotNull(activity.title);
        assertSame(controller, activity.getController(RecordingController.class));
        assertEquals(2, LogoutTestPresenter.created.size());
        idleUntil(() -> activity.logouts == 1 && controller.logouts == 1);
        assertEquals(Arrays.asList("onInit", "initView", "initListener", "initData", "onResume"), controller.calls);

        screen.pause().stop().destroy();
        assertEquals("onDestroy", controller.calls.get(controller.calls.size() - 1));
        for (LogoutTestPresenter presenter : LogoutTestPresenter.created) {
            assertNull(presenter.getView());
        }
    }

    @Test
    public void loaderShowsThenClosesAfterTheResultAndRunsTheListener() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        activity.onLoading("Sending SMS Code");
        PopupWindow loader = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(loader.isShowing());

        List<String> finished = new ArrayList<>();
        activity.onLoadSuccessAndExit("Done", () -> finished.add("finished"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(loader.isShowing());
        assertTrue(finished.isEmpty());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(loader.isShowing());
        assertEquals(Arrays.asList("finished"), finished);
    }
}
