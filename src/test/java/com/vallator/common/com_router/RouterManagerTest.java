/*
 * Checks that the shared router keeps the first destination registered under a path and ignores a
 * later one, that unregistering clears the path, and that a path never registered gives null.
 */
package com.vallator.common.com_router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.vallator.common.com_router.util.RouterManager;

import org.junit.Test;

public class RouterManagerTest {

    @Test
    public void firstRegistrationOfAPathStaysUntilUnregistered() {
        RouterManager routers = RouterManager.getInstance();
        routers.register("test_path", String.class);
        routers.register("test_path", Integer.class);
        assertEquals(String.class, routers.getDestination("test_path"));

        routers.unregister("test_path");
        assertNull(routers.getDestination("test_path"));
        assertNull(routers.getDestination("never_registered"));
    }
}
