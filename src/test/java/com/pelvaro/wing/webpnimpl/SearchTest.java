/*
 * Checks a user context's searches over farms built from the same sample data, so each farm that
 * answers adds the same five resources. It covers which token each farm is asked with, folder
 * listings and their type flags, lookups by name across farms, and how results and status change
 * when farms are unreachable. It also covers document players by extension, reconnectable
 * sessions, and the apps and desktops flags.
 */
package com.pelvaro.wing.webpnimpl;

import static org.junit.Assert.*;

import com.pelvaro.authentication.tokens.AccessToken;
import com.pelvaro.wing.AccessTokenException;
import com.pelvaro.wing.ResourceUnavailableException;
import com.pelvaro.wing.core.Source;
import com.pelvaro.wing.types.FolderResourceTypeFlags;
import com.pelvaro.wing.webpn.FolderContentInfo;
import com.pelvaro.wing.webpn.ResourceInfoSet;
import com.pelvaro.wing.webpn.SearchStatus;
import com.pelvaro.wing.webpn.UserContext;

import org.junit.Test;

public class SearchTest extends FarmTestCase {
    @Test
    public void searchesUseTheTokenBoundForEachFarm() throws Exception {
        Source[] farms = new Source[] { farm("A", ""), farm("B", "") };
        // B is bound to WRONG, and that one refusal makes the whole search throw although A
        // accepts alice; rebinding with a single token leaves B unbound, and the count of 5 shows
        // an unbound farm adds nothing instead of failing.
        UserContext context = user(farms, new AccessToken[] { ALICE, WRONG });
        assertSame(ALICE, context.getActiveFarm("A").getAccessToken());
        assertSame(WRONG, context.getActiveFarm("B").getAccessToken());
        assertNull(context.getActiveFarm("C"));
        try {
            context.findAllVisibleResources();
            fail();
        } catch (AccessTokenException expected) {
        }
        context = user(farms, new AccessToken[] { ALICE });
        assertEquals(5, context.findAllVisibleResources().getResources().length);
    }

    @Test
    public void findsFolderContent() throws Exception {
        UserContext context = alice(farm("A", ""));
        // A null folder means the root, whose internal name is "/".
        FolderContentInfo root = context.findFolderContent(null);
        assertEquals("/", root.getFolderInfo().getInternalName());
        // Contents list applications and desktops by internal name first, then subfolders by path.
        assertEquals("notepad /Kiosk /Office", ids(root.getContents()));
        // A relative path with a trailing slash reaches the same folder as "/Office".
        FolderContentInfo office = context.findFolderContent("Office/");
        assertTrue(office.getFolderInfo().getFolderHasDesktop());
        assertEquals("word vdi /Office/Tools", ids(office.getContents()));
        assertSame(SearchStatus.OK, office.getStatus());
        // A type flag narrows the items but keeps subfolders either way; ALL gives back all three.
        assertEquals("word /Office/Tools", ids(context.findFolderContent("/Office",
                FolderResourceTypeFlags.APPLICATIONS).getContents()));
        assertEquals("vdi /Office/Tools", ids(context.findFolderContent("/Office",
                FolderResourceTypeFlags.DESKTOPS).getContents()));
        assertEquals(3, context.findFolderContent("/Office", FolderResourceTypeFlags.ALL).getContents().length);
        assertFalse(context.findFolderContent("/Office/Tools").getFolderInfo().getFolderHasDesktop());
        // An unknown folder gives null, not an exception.
        assertNull(context.findFolderContent("/Missing"));
    }

    @Test
    public void findsResourceInfo() throws Exception {
        assertEquals("Word", alice(farm("A", "")).findResourceInfo("word").getDisplayName());
        assertNull(alice(farm("A", "")).findResourceInfo("missing"));
        // A is unreachable; word is still found through B, but a name no answering farm has cannot
        // be called missing, since A might hold it, so that lookup throws instead of returning
        // null.
        Source[] farms = new Source[] { farm("A", "reachable=false"), farm("B", "") };
        UserContext context = user(farms, new AccessToken[] { ALICE, ALICE });
        assertEquals("Word", context.findResourceInfo("word").getDisplayName());
        try {
            context.findResourceInfo("missing");
            fail();
        } catch (ResourceUnavailableException expected) {
        }
    }

    @Test
    public void findsAllVisibleResourcesOfEveryFarmThatAnswers() throws Exception {
        Source[] farms = new Source[] { farm("A", ""), farm("B", "") };
        ResourceInfoSet all = user(farms, new AccessToken[] { ALICE, ALICE }).findAllVisibleResources();
        // Each farm's five resources appear in farm order, and equal names are not merged.
        assertEquals("notepad paint word kiosk vdi notepad paint word kiosk vdi", ids(all.getResources()));
        assertSame(SearchStatus.OK, all.getStatus());
        farms[0] = farm("A", "reachable=false");
        all = user(farms, new AccessToken[] { ALICE, ALICE }).findAllVisibleResources();
        // With A down, B's five still come back and the status marks the result partial instead of
        // failing.
        assertEquals(5, all.getResources().length);
        assertSame(SearchStatus.PARTIAL_TEMP, all.getStatus());
        farms[1] = farm("B", "reachable=false");
        try {
            user(farms, new AccessToken[] { ALICE, ALICE }).findFolderContent("/");
            fail();
        } catch (ResourceUnavailableException expected) {
        }
    }

    @Test
    public void findsDocumentPlayersBestFirst() throws Exception {
        UserContext context = alice(farm("A", ""));
        // The argument may be a whole file name, and the extension matches regardless of case;
        // best-first order puts word before notepad. An extension with no match gives an empty
        // set, while a value with no dot is rejected.
        assertEquals("word notepad", ids(context.findDocumentPlayersByExt("Notes.TXT").getResources()));
        assertEquals("word", ids(context.findDocumentPlayersByExt(".doc").getResources()));
        assertEquals("", ids(context.findDocumentPlayersByExt(".pdf").getResources()));
        try {
            context.findDocumentPlayersByExt("doc");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void findsReconnectableSessions() throws Exception {
        UserContext context = alice(farm("A", ""));
        // false leaves s1 out; SessionTest shows s1 joining this list once sessions are
        // disconnected, so true also takes in sessions still active.
        assertEquals("s2", ids(context.findReconnectableSessions(false).getResources()));
        assertEquals("s1 s2", ids(context.findReconnectableSessions(true).getResources()));
    }

    @Test
    public void tellsWhichResourceKindsAreAvailable() throws Exception {
        UserContext context = alice(farm("A", ""));
        assertTrue(context.desktopsAvailable());
        assertTrue(context.appsAvailable());
        // With no token bound, neither flag holds, although the farm publishes both kinds.
        context = user(new Source[] { farm("A", "") }, new AccessToken[0]);
        assertFalse(context.appsAvailable());
        assertFalse(context.desktopsAvailable());
    }
}
