/*
 * Logs in as an operator against a fresh local server, then opens MainFacAct and switches from the
 * home tab to the mine tab and back. At each step it checks which fragments are added, hidden or
 * visible, and it counts the home page requests the server recorded.
 */
package com.vallator.common.view.base.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.vallator.mes.StandIn;
import com.vallator.mes.module_login.R;
import com.vallator.mes.module_login.ui.MainFacAct;
import com.vallator.mes.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The tab host adds a tab the first time it is shown, then hides and shows the same fragment,
 * which hears it through onHiddenChanged (MainFacAct's facility tab reloads when shown again).
 */
@RunWith(RobolectricTestRunner.class)
public class BaseMultiFragmentActivityTest {

    @Test
    public void tabsAreAddedOnceThenHiddenAndShownAgain() throws Exception {
        StandInServer server = StandIn.start();
        try {
            StandIn.logIn(server, 1, StandIn.OPERATOR, StandIn.OPERATOR_PASSWORD);
            MainFacAct screen = Robolectric.buildActivity(MainFacAct.class).setup().get();
            Fragment home = screen.fragments.get(0);
            Fragment mine = screen.fragments.get(1);
            assertTrue(home.isVisible());
            assertFalse(mine.isAdded());
            // The first time home is shown, it sends one request for its page.
            StandIn.idleUntil(() -> homepages(server) == 1);

            screen.findViewById(R.id.tabRadioMine).performClick();
            assertTrue(home.isHidden());
            assertTrue(mine.isVisible());

            screen.findViewById(R.id.tabRadioHome).performClick();
            assertTrue(home.isVisible());
            assertTrue(mine.isHidden());
            // A second request arrives with no new fragment, so the hidden home fragment reloads
            // when it is shown again.
            StandIn.idleUntil(() -> homepages(server) == 2);
        } finally {
            server.stop();
        }
    }

    /**
     * Counts the recorded requests whose text ends in the home page path; a request recorded as
     * method and path still ends with that path.
     */
    private static long homepages(StandInServer server) {
        return server.requests().stream().filter(r -> r.endsWith("/facilityuser/homepage")).count();
    }
}
