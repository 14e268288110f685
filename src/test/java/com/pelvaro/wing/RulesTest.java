/*
 * Unit tests that fix behaviour the facade depends on: how a Query matches a Resource, how
 * FolderPath normalizes and splits paths, how the Engine joins provider results, which status it
 * keeps and which failure it throws, how FTAProvider picks file extensions and the best player,
 * and how MultiFarmAuthModeInvoker combines token answers from several farms under each mode.
 * Helper methods build providers and functors that return a fixed answer or throw a given
 * exception.
 */
package com.pelvaro.wing;

import static org.junit.Assert.*;

import com.pelvaro.authentication.tokens.AccessToken;
import com.pelvaro.wing.core.Context;
import com.pelvaro.wing.core.Engine;
import com.pelvaro.wing.core.Provider;
import com.pelvaro.wing.core.Query;
import com.pelvaro.wing.core.QueryResult;
import com.pelvaro.wing.core.Resource;
import com.pelvaro.wing.core.ftaprovider.FTAProvider;
import com.pelvaro.wing.facadesupport.MultiAuthFunctor;
import com.pelvaro.wing.facadesupport.MultiFarmAuthModeInvoker;
import com.pelvaro.wing.types.MultiFarmAuthMode;
import com.pelvaro.wing.util.FolderPath;

import org.junit.Test;

/** Rules the facade rests on: query matching, folder paths, joining results, players and token modes. */
public class RulesTest {
    /**
     * Sets only Type and FileTypes, so conditions on any other attribute, such as Path, find
     * nothing.
     */
    static Resource resource(String type, String[] fileTypes) {
        Resource r = new Resource();
        r.setAttribute("Type", type);
        r.setAttribute("FileTypes", fileTypes);
        return r;
    }

    @Test
    public void queryNeedsEveryConditionAndAnyAcceptedValue() {
        Resource r = resource("Application", new String[] { ".txt", ".doc" });
        // Within one condition any listed value is enough: Application is among Desktop and
        // Application.
        assertTrue(new Query().addCondition("Type", new String[] { "Desktop", "Application" }).matches(r));
        // For a multi-valued attribute, one shared value is enough: .doc is among .txt and .doc.
        assertTrue(new Query().addCondition("FileTypes", new String[] { ".doc" }).matches(r));
        // Conditions combine with and: Type matches but FileTypes lacks .pdf, so the query fails.
        assertFalse(new Query().addCondition("Type", new String[] { "Application" })
                .addCondition("FileTypes", new String[] { ".pdf" }).matches(r));
        // A condition on an attribute the resource lacks fails.
        assertFalse(new Query().addCondition("Path", new String[] { "/" }).matches(r));
        // With no conditions the query matches this resource.
        assertTrue(new Query().matches(r));
    }

    @Test
    public void normalizesFolderPaths() {
        // Each pair is an input and its expected result: null and empty give the root, and
        // doubled, leading or trailing slashes collapse.
        String[][] cases = new String[][] { { null, "/" }, { "", "/" }, { "a//b/", "/a/b" }, { "//a", "/a" } };
        for (int i = 0; i < cases.length; i++) {
            assertEquals(cases[i][1], FolderPath.normalize(cases[i][0]));
        }
        assertEquals("/a", new FolderPath("/a/b").getParentPath());
        assertEquals("b", new FolderPath("/a/b").getName());
        // The relative "a" normalizes to "/a", whose parent is the root.
        assertEquals("/", new FolderPath("a").getParentPath());
        assertNull(new FolderPath("/").getParentPath());
        assertEquals("", new FolderPath("/").getName());
    }

    /**
     * The provider throws the given exception, as a SourceIOException when it is one and otherwise
     * cast to AccessTokenException; with null it returns one empty Resource under the given
     * status.
     */
    static Provider provider(final int status, final Exception failure) {
        return new Provider() {
            public QueryResult findResources(Query query, Context context) throws SourceIOException, AccessTokenException {
                if (failure instanceof SourceIOException) {
                    throw (SourceIOException) failure;
                } else if (failure != null) {
                    throw (AccessTokenException) failure;
                }
                return new QueryResult(new Resource[] { new Resource() }, status);
            }
        };
    }

    @Test
    public void engineJoinsResultsAndKeepsTheHighestStatus() throws Exception {
        SourceIOException down = new SourceUnavailableException("down", null);
        // The unavailable source is skipped instead of failing the search; the two single
        // resources join to two, and PARTIAL_PERSISTENT outranks OK.
        QueryResult qr = new Engine(new Provider[] { provider(QueryResult.PARTIAL_PERSISTENT, null),
            provider(QueryResult.OK, null), provider(0, down) }).findResources(new Query(), null);
        assertEquals(2, qr.getResources().length);
        assertEquals(QueryResult.PARTIAL_PERSISTENT, qr.getStatus());
        // An unavailable source next to an OK one lowers the result to PARTIAL_TEMP.
        qr = new Engine(new Provider[] { provider(0, down), provider(QueryResult.OK, null) }).findResources(new Query(), null);
        assertEquals(QueryResult.PARTIAL_TEMP, qr.getStatus());
        Exception[] failures = new Exception[] { down, new AccessTokenException("refused") };
        for (int i = 0; i < failures.length; i++) {
            try {
                // When both sources fail, the exception thrown is the second source's own
                // instance, not the first source's plain SourceIOException.
                new Engine(new Provider[] { provider(0, new SourceIOException("other", null)), provider(0, failures[i]) })
                        .findResources(new Query(), null);
                // fail throws an AssertionError, which is an Error and not an Exception, so the
                // catch below does not swallow it.
                fail();
            } catch (Exception expected) {
                assertSame(failures[i], expected);
            }
        }
    }

    @Test
    public void choosesFileExtensionsAndBestPlayer() {
        // The extension starts at the last dot and is lowercased: "My.Report.DOC" gives ".doc".
        assertEquals(".doc", FTAProvider.getFileExtension("My.Report.DOC"));
        // With no dot the whole name comes back unchanged; null gives null.
        assertEquals("doc", FTAProvider.getFileExtension("doc"));
        assertNull(FTAProvider.getFileExtension(null));
        Resource[] players = new Resource[] { resource("Application", new String[] { ".a", ".txt" }),
            resource("Application", new String[] { ".txt" }), resource("Application", new String[] { ".txt" }),
            resource("Desktop", null) };
        // For .txt index 1 is chosen, over index 0, which lists two types, and over the identical
        // index 2, which comes later; the desktop with null file types is never picked.
        assertEquals(1, FTAProvider.findBestPlayer(players, ".txt"));
        assertEquals(0, FTAProvider.findBestPlayer(players, ".a"));
        // -1 means no resource lists the extension.
        assertEquals(-1, FTAProvider.findBestPlayer(players, ".pdf"));
        // The player query matches on file type: players[0] lists .txt, and players[1] lacks .a.
        assertTrue(FTAProvider.constructPlayerQuery(".txt").matches(players[0]));
        assertFalse(FTAProvider.constructPlayerQuery(".a").matches(players[1]));
    }

    /** The farms' answers in order; a null answer is a farm that cannot be reached. */
    static AccessTokenValidity invoke(MultiFarmAuthMode mode, AccessTokenValidity[] answers) throws SourceIOException {
        MultiAuthFunctor[] functors = new MultiAuthFunctor[answers.length];
        for (int i = 0; i < answers.length; i++) {
            // Copied into a final local so the anonymous class can capture it.
            final AccessTokenValidity answer = answers[i];
            functors[i] = new MultiAuthFunctor(null) {
                public AccessTokenValidity Invoke(AccessToken token) throws SourceIOException {
                    if (answer == null) {
                        throw new SourceUnavailableException("down", null);
                    }
                    return answer;
                }
            };
        }
        // The token passed through is null, and these functors never read it.
        return new MultiFarmAuthModeInvoker(mode).Invoke(functors, null);
    }

    @Test
    public void combinesFarmAnswersByMode() throws Exception {
        AccessTokenValidity v = AccessTokenValidity.VALID;
        AccessTokenValidity x = AccessTokenValidity.EXPIRED;
        AccessTokenValidity n = AccessTokenValidity.INVALID;
        // ALL gives expired for valid, expired and invalid answers, and valid when both farms
        // answer valid.
        assertSame(x, invoke(MultiFarmAuthMode.ALL, new AccessTokenValidity[] { v, x, n }));
        assertSame(v, invoke(MultiFarmAuthMode.ALL, new AccessTokenValidity[] { v, v }));
        // PRIMARY follows the first farm alone: its invalid answer wins over a valid second one,
        // and its valid answer stands even when the second farm is down.
        assertSame(n, invoke(MultiFarmAuthMode.PRIMARY, new AccessTokenValidity[] { n, v }));
        assertSame(v, invoke(MultiFarmAuthMode.PRIMARY, new AccessTokenValidity[] { v, null }));
        // ANY skips unreachable farms and prefers valid, then expired over invalid; with no farms
        // at all the answer is invalid.
        assertSame(v, invoke(MultiFarmAuthMode.ANY, new AccessTokenValidity[] { null, n, v }));
        assertSame(x, invoke(MultiFarmAuthMode.ANY, new AccessTokenValidity[] { null, x, n }));
        assertSame(n, invoke(MultiFarmAuthMode.ANY, new AccessTokenValidity[0]));
        try {
            // When every farm is unreachable, ANY throws SourceUnavailableException instead of
            // answering.
            invoke(MultiFarmAuthMode.ANY, new AccessTokenValidity[] { null, null });
            fail();
        } catch (SourceUnavailableException expected) {
        }
    }
}
