/*
 * Checks disconnecting and logging off the user's sessions across farms, and how the multi-farm
 * auth mode decides when a refused token or an unreachable farm fails these calls. It also covers
 * powering off desktops and saving and recovering a context's state. control builds a fresh
 * two-farm context per call, so each mode setting applies to that call only. Recovery works
 * because close writes into the sessionState map that every context of the test object shares.
 */
package com.pelvaro.wing.webpnimpl;

import static org.junit.Assert.*;

import com.pelvaro.authentication.tokens.AccessToken;
import com.pelvaro.wing.AccessTokenException;
import com.pelvaro.wing.NoSuchResourceException;
import com.pelvaro.wing.ResourceUnavailableException;
import com.pelvaro.wing.UnsupportedResourceOperationException;
import com.pelvaro.wing.core.Source;
import com.pelvaro.wing.stubfarm.StubFarm;
import com.pelvaro.wing.types.AccessConditions;
import com.pelvaro.wing.types.MultiFarmAuthMode;
import com.pelvaro.wing.webpn.SearchStatus;
import com.pelvaro.wing.webpn.UserContext;

import org.junit.Test;

public class SessionTest extends FarmTestCase {
    /** Disconnects, or logs off, alice's sessions on farms A and B bound to the two tokens. */
    SearchStatus control(boolean logOff, MultiFarmAuthMode mode, AccessToken a, AccessToken b, String changesToA)
            throws Exception {
        UserContext context = user(new Source[] { farm("A", changesToA), farm("B", "") }, new AccessToken[] { a, b });
        // Set on this call's own WebPN, which webPN built for it alone.
        context.getWebPN().setMultiFarmAuthMode(mode);
        return logOff ? context.logOffClientSessions() : context.disconnectClientSessions();
    }

    @Test
    public void disconnectsTheUsersActiveSessions() throws Exception {
        UserContext context = alice(farm("A", ""));
        assertSame(SearchStatus.OK, context.disconnectClientSessions());
        // After disconnecting, s1 joins s2 in the list that leaves out active sessions.
        assertEquals("s1 s2", ids(context.findReconnectableSessions(false).getResources()));
    }

    @Test
    public void logsOffTheUsersSessions() throws Exception {
        UserContext context = alice(farm("A", ""));
        assertSame(SearchStatus.OK, context.logOffClientSessions());
        // Logging off removes the sessions, so even the wider search finds none.
        assertEquals(0, context.findReconnectableSessions(true).getResources().length);
    }

    @Test
    public void refusedTokenFailsByMode() throws Exception {
        // Each case runs once as disconnect and once as log off, and both must behave alike.
        for (int logOff = 0; logOff < 2; logOff++) {
            // ANY succeeds with A refusing while B accepts; PRIMARY succeeds with B refusing while
            // A, the first farm, accepts.
            assertSame(SearchStatus.OK, control(logOff == 1, MultiFarmAuthMode.ANY, WRONG, ALICE, ""));
            assertSame(SearchStatus.OK, control(logOff == 1, MultiFarmAuthMode.PRIMARY, ALICE, WRONG, ""));
            // ALL fails on B's refusal and PRIMARY on A's, both with AccessTokenException.
            Object[][] failing = new Object[][] { { MultiFarmAuthMode.ALL, ALICE, WRONG },
                { MultiFarmAuthMode.PRIMARY, WRONG, ALICE } };
            for (int i = 0; i < failing.length; i++) {
                try {
                    control(logOff == 1, (MultiFarmAuthMode) failing[i][0], (AccessToken) failing[i][1],
                            (AccessToken) failing[i][2], "");
                    fail(failing[i][0].toString());
                } catch (AccessTokenException expected) {
                }
            }
            try {
                // When every farm refuses under ANY, the failure is ResourceUnavailableException,
                // not AccessTokenException.
                control(logOff == 1, MultiFarmAuthMode.ANY, WRONG, WRONG, "");
                fail();
            } catch (ResourceUnavailableException expected) {
            }
        }
    }

    @Test
    public void unreachableFarmMakesSessionControlPartial() throws Exception {
        for (int logOff = 0; logOff < 2; logOff++) {
            // Even under ALL, an unreachable farm only makes the result partial while B still does
            // the work.
            assertSame(SearchStatus.PARTIAL_TEMP, control(logOff == 1, MultiFarmAuthMode.ALL, ALICE, ALICE,
                    "reachable=false"));
            try {
                // B is bound to a null token, so no farm does the work; the call throws with a
                // cause attached.
                control(logOff == 1, MultiFarmAuthMode.ALL, ALICE, null, "reachable=false");
                fail();
            } catch (ResourceUnavailableException expected) {
                assertNotNull(expected.getCause());
            }
        }
    }

    @Test
    public void powersOffADesktopThatAllowsIt() throws Exception {
        StubFarm farm = farm("A", "");
        UserContext context = alice(farm);
        context.powerOffDesktop("vdi");
        // The power-off reaches the farm object itself, which records the desktop id.
        assertTrue(farm.isPoweredOff("vdi"));
        try {
            // kiosk must be refused as an unsupported operation, while an unknown name is a
            // missing resource.
            context.powerOffDesktop("kiosk");
            fail();
        } catch (UnsupportedResourceOperationException expected) {
        }
        try {
            context.powerOffDesktop("nope");
            fail();
        } catch (NoSuchResourceException expected) {
        }
    }

    @Test
    public void recoversStateAfterClose() throws Exception {
        Source[] farms = new Source[] { farm("A", "") };
        UserContext context = alice(farms[0]);
        AccessConditions conditions = new AccessConditions(new String[] { "Trusted" });
        context.setAccessConditions(conditions);
        context.getClientDevice().setDisplayWidth(800);
        context.getClientDevice().setDisplayHeight(600);
        context.close();
        // A new context on a new WebPN over the same farms; it shares sessionState, and no farm is
        // bound until recovery.
        UserContext recovered = user(webPN(farms));
        assertTrue(recovered.tryToRecoverState());
        // assertSame: recovery gives back the same token and conditions objects that were saved.
        assertSame(ALICE, recovered.getActiveFarm("A").getAccessToken());
        assertSame(conditions, recovered.getAccessConditions());
        assertEquals(800, recovered.getClientDevice().getDisplayWidth());
        assertEquals(600, recovered.getClientDevice().getDisplayHeight());
        assertEquals(5, recovered.findAllVisibleResources().getResources().length);
    }

    @Test
    public void recoveryFailsWhenAPartIsMissingOrWrong() throws Exception {
        UserContext context = alice(farm("A", ""));
        // Nothing has been saved before close, so recovery fails.
        assertFalse(context.tryToRecoverState());
        context.close();
        String[] broken = new String[] { "AccessConditions", "AccessPrefs", "DeviceInfo" };
        for (int i = 0; i < broken.length; i++) {
            // Entry 0 gets a string in place of its saved object and the others are set to null;
            // put returns the old value so the next step can restore it. Each broken entry on its
            // own must make recovery fail.
            Object saved = sessionState.put(broken[i], i == 0 ? "unknown" : null);
            assertFalse(broken[i], context.tryToRecoverState());
            sessionState.put(broken[i], saved);
        }
        // With every entry restored recovery succeeds, and it can be tried more than once on the
        // same context.
        assertTrue(context.tryToRecoverState());
    }
}
