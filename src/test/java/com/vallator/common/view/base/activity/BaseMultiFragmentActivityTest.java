package com.vallator.common.view.base.activity;

import static com.vallator.common.view.base.activity.BaseControllerActivityTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import com.app.annotation.Presenter;
import com.vallator.common.view.R;
import com.vallator.common.view.base.activity.BaseControllerActivityTest.LogoutTestPresenter;
import com.vallator.common.view.base.fragment.BaseControllerFragment;
import com.vallator.mes.module_login.model.api.MineAPI;
import com.vallator.mes.module_login.model.contract.MineContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.vallator.common.view.App.class)
public class BaseMultiFragmentActivityTest {

    @Presenter(LogoutTestPresenter.class)
    public static class TabFragment extends BaseControllerFragment implements MineContract.View {
        final List<Boolean> hiddenChanges = new ArrayList<>();
        int logouts;

        @Override
        protected int getLayoutID() {
            return R.layout.item_loadmore;
        }

        @Override
        protected void initData() {
            super.initData();
            presenterRouter.create(MineAPI.class).logout();
        }

        @Override
        public void onHiddenChanged(boolean hidden) {
            hiddenChanges.add(hidden);
        }

        @Override public void logoutSuccess() { logouts++; }
        @Override public void logoutFailed(String errorMsg) { }
    }

    public static class TabsActivity extends BaseMultiFragmentActivity {
        private final int containerId = View.generateViewId();

        @Override
        protected int getLayoutID() {
            return 0;
        }

        @Override
        protected View getLayoutView() {
            FrameLayout container = new FrameLayout(this);
            container.setId(containerId);
            return container;
        }

        @Override
        public int getFragmentContainerId() {
            return containerId;
        }

        @Override
        public void createFragments() {
            fragments.add(new TabFragment());
            fragments.add(new TabFragment());
        }

        @Override
        protected void initView() {
            super.initView();
            // As MainActivity does.
            showFragment(0);
        }
    }

    @Test
    public void tabsAreShownOneAtATimeAndKeepTheirState() throws Exception {
        TabsActivity activity = Robolectric.buildActivity(TabsActivity.class).setup().get();
        TabFragment home = (TabFragment) activity.fragments.get(0);
        TabFragment other = (TabFragment) activity.fragments.get(1);
        assertTrue(home.isVisible());
        assertFalse(other.isAdded());
        idleUntil(() -> home.logouts == 1);

        activity.showFragment(1);
        assertTrue(home.isHidden());
        assertTrue(other.isVisible());

        activity.showFragment(0);
        assertTrue(home.isVisible());
        assertTrue(other.isHidden());
        assertEquals(Arrays.asList(true, false), home.hiddenChanges);
        assertEquals(1, home.logouts);
    }
}
