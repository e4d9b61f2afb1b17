/*
 * Runs screens under Robolectric to check framework rules. Host declares one controller and one
 * presenter; the first test reads the presenter lists of the screen and of its controller by
 * reflection, to see the presenters attached after setup and detached after destroy. The second
 * test logs in against the local server, changes a headcount on the schedule screen and leaves
 * before the delayed reload runs. The third times the loader on the about screen.
 */
package com.vallator.common.view.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.app.annotation.Controller;
import com.app.annotation.Presenter;
import com.vallator.common.view.base.controller.BaseDataController;
import com.vallator.common.view.base.controller.BasePresenterController;
import com.vallator.common.view.base.presenter.BasePresenter;
import com.vallator.common.view.util.SharedPreferencesUtils;
import com.vallator.mes.StandIn;
import com.vallator.mes.middleware.model.bean.CodeEntity;
import com.vallator.mes.module_login.model.contract.MineContract;
import com.vallator.mes.module_login.presenter.LogoutPresenter;
import com.vallator.mes.module_login.ui.AboutActivity;
import com.vallator.mes.module_schedule.R;
import com.vallator.mes.module_schedule.ui.TodayScheduleNewActivity;
import com.vallator.mes.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Framework rules the job tests do not pin: the order in which a screen hands its lifecycle to
 * its controllers, presenters (the screen's and a controller's own) detached on destroy, a
 * detached presenter's later requests never calling back, and the
 * loader keeping its result on show before it closes and runs its listener.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseControllerActivityTest {

    /** Records the lifecycle it is handed; carries its own presenter, as AppLogController does. */
    @Presenter(LogoutPresenter.class)
    public static class RecordingController extends BaseDataController implements MineContract.View {
        /**
         * Each lifecycle step appends its name here, so the test can compare the whole order in
         * one assertion.
         */
        final List<String> calls = new ArrayList<>();

        public RecordingController(Context context) {
            super(context);
        }

        @Override public void onInit() { calls.add("onInit"); }
        @Override public void initView() { calls.add("initView"); }
        @Override public void initListener() { calls.add("initListener"); }
        @Override public void initData() { calls.add("initData"); }
        @Override public void onResume() { calls.add("onResume"); }
        @Override public void onDestroy() { super.onDestroy(); calls.add("onDestroy"); }
        @Override public void logoutSuccess() { }
        @Override public void logoutFailed(String errorMsg) { }
    }

    /**
     * The annotations give the screen one controller and one presenter; with the controller's own
     * presenter, that makes the two presenters counted below.
     */
    @Controller(RecordingController.class)
    @Presenter(LogoutPresenter.class)
    public static class Host extends BaseControllerActivity implements MineContract.View {
        @Override
        protected int getLayoutID() {
            return 0;
        }

        @Override
        protected View getLayoutView() {
            // An empty FrameLayout is all the screen shows; these tests look only at lifecycle,
            // not content.
            return new FrameLayout(this);
        }

        @Override public void logoutSuccess() { }
        @Override public void logoutFailed(String errorMsg) { }
    }

    @Test
    public void controllersFollowTheScreensLifecycleAndPresentersAreDetachedOnDestroy() throws Exception {
        // setup drives create, start, postCreate, resume and visible, so every controller step up
        // to onResume has run by the next line.
        ActivityController<Host> screen = Robolectric.buildActivity(Host.class).setup();
        RecordingController controller = screen.get().getController(RecordingController.class);
        assertEquals(Arrays.asList("onInit", "initView", "initListener", "initData", "onResume"), controller.calls);
        // Copied into a new list so the same presenter objects are still at hand after destroy,
        // whatever destroy does to the owners' own lists.
        List<BasePresenter<?>> presenters = new ArrayList<>(presenters(BasePresenterActivity.class, screen.get()));
        presenters.addAll(presenters(BasePresenterController.class, controller));
        // One presenter from Host's annotation and one from RecordingController's.
        assertEquals(2, presenters.size());
        for (BasePresenter<?> presenter : presenters) {
            assertNotNull(presenter.getView());
        }

        // Pause and stop come before destroy, as on a device. Afterwards onDestroy must be the
        // last name recorded, and every presenter's view must be null.
        screen.pause().stop().destroy();
        assertEquals("onDestroy", controller.calls.get(controller.calls.size() - 1));
        for (BasePresenter<?> presenter : presenters) {
            assertNull(presenter.getView());
        }
    }

    @Test
    public void requestsOfADetachedPresenterNeverCallBack() throws Exception {
        // A fresh server and a staff log-in (userType 0), so the schedule screen can load its
        // list.
        StandInServer server = StandIn.start();
        try {
            StandIn.logIn(server, 0, StandIn.STAFF, StandIn.STAFF_PASSWORD);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), TodayScheduleNewActivity.class);
            intent.putExtra("CODE_ENTITY", new CodeEntity());
            ActivityController<TodayScheduleNewActivity> screen = Robolectric.buildActivity(TodayScheduleNewActivity.class, intent).setup();
            // Found by its tag. Waiting for two children means the first load has arrived and been
            // bound.
            RecyclerView list = screen.get().getWindow().getDecorView().findViewWithTag("contentView");
            StandIn.idleUntil(() -> list.getChildCount() == 2);
            // p1's headcount 1 -> 2; the screen posts a reload for two seconds later
            list.getChildAt(0).findViewWithTag("ivPeopleEdit").performClick();
            // The dialog appears on a later looper turn, so the test waits for a dialog that has
            // the tvAdd button; tvAdd raises the count and redBtn sends it.
            StandIn.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvAdd) != null);
            ShadowDialog.getLatestDialog().findViewById(R.id.tvAdd).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.redBtn).performClick();
            StandIn.idleUntil(() -> server.permit("p1").get("appointmentNum").getAsInt() == 2);

            // Back at once: the reload runs after the screen is gone, and nothing calls back into it
            screen.get().onBackPressed();
            screen.pause().stop().destroy();
            // Two seconds of looper time let the reload that the save posted run against the
            // destroyed screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // A response comes back in real time, not looper time, so the looper is idled for one
            // more wall-clock second.
            long end = System.currentTimeMillis() + 1000;
            StandIn.idleUntil(() -> System.currentTimeMillis() > end);
            // The preference NEW_ERROR_LOG must still read as the given empty default after the
            // late reload.
            assertEquals("", SharedPreferencesUtils.getParam(RuntimeEnvironment.getApplication(), "NEW_ERROR_LOG", ""));
        } finally {
            server.stop();
        }
    }

    @Test
    public void loaderKeepsTheResultOnShowThenClosesAndRunsTheListener() {
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class).setup().get();
        screen.onLoading("Logging out...");
        PopupWindow loader = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(loader.isShowing());

        List<String> finished = new ArrayList<>();
        // With the result shown, the loader stays up and the listener waits: after 400 ms neither
        // has changed.
        screen.onLoadSuccessAndExit("Logged out", () -> finished.add("finished"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(loader.isShowing());
        assertTrue(finished.isEmpty());

        // 200 ms more, 600 ms after the call: the loader has closed and the listener has run once,
        // so the close falls between 400 and 600 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(loader.isShowing());
        assertEquals(Arrays.asList("finished"), finished);
    }

    @SuppressWarnings("unchecked")
    private static List<BasePresenter<?>> presenters(Class<?> base, Object owner) throws Exception {
        Field field = base.getDeclaredField("presenters");
        field.setAccessible(true);
        return (List<BasePresenter<?>>) field.get(owner);
    }
}
