/*
 * Checks the WebPN calls that span all farms: finding farms by name, token checks under each
 * multi-farm auth mode, and filling in identity from a SID. It also covers password change,
 * account info and global filters. twoFarms gives farm B an extra user carol, so A refuses her
 * while B accepts her, which shows whose answer each mode counts. Every test builds its own WebPN,
 * so mode changes stay within one test.
 */
package com.pelvaro.wing.webpnimpl;

import static org.junit.Assert.*;

import com.pelvaro.authentication.tokens.AccessToken;
import com.pelvaro.authentication.tokens.SimpleSIDToken;
import com.pelvaro.authentication.tokens.UserDomainPasswordCredentials;
import com.pelvaro.authentication.tokens.WindowsToken;
import com.pelvaro.wing.AccessTokenValidity;
import com.pelvaro.wing.SourceIOException;
import com.pelvaro.wing.SourceUnavailableException;
import com.pelvaro.wing.core.Source;
import com.pelvaro.wing.types.ChangePasswordResult;
import com.pelvaro.wing.types.MultiFarmAuthMode;
import com.pelvaro.wing.webpn.Filter;
import com.pelvaro.wing.webpn.ResourceInfo;
import com.pelvaro.wing.webpn.UserContext;
import com.pelvaro.wing.webpn.WebPN;

import java.util.Collections;
import java.util.Map;
import org.junit.Test;

public class WebPNTest extends FarmTestCase {
    /**
     * Matches the password B is given for carol in twoFarms.
     */
    static final AccessToken CAROL = new UserDomainPasswordCredentials("carol", "CORP", "secret");
    /**
     * The farms are expected to report this token EXPIRED.
     */
    static final AccessToken BOB = new UserDomainPasswordCredentials("bob", "CORP", "builder");

    /** Farm A, and farm B that alone knows carol. */
    static WebPN twoFarms(String changesToA) throws Exception {
        return webPN(new Source[] { farm("A", changesToA),
                farm("B", "user.carol=secret,CORP,S-1-5-21-1003,false") });
    }

    @Test
    public void listsAndForwardsToFarms() throws Exception {
        WebPN webPN = twoFarms("");
        assertEquals(2, webPN.getMPSFarms().length);
        assertEquals("B", webPN.getMPSFarm("B").getName());
        assertNull(webPN.getMPSFarm("C"));
        assertNotNull(webPN.getEngine());
        // getMPSFarm returns the farm itself, so this check goes to B alone.
        assertSame(AccessTokenValidity.VALID, webPN.getMPSFarm("B").checkAccessTokenWithExpiry(CAROL));
    }

    @Test
    public void checksTokensWithExpiryByMode() throws Exception {
        WebPN webPN = twoFarms("");
        // Under the default mode A's refusal of carol decides, though B would accept her.
        assertSame(AccessTokenValidity.INVALID, webPN.checkAccessTokenWithExpiry(CAROL));
        assertSame(AccessTokenValidity.EXPIRED, webPN.checkAccessTokenWithExpiry(BOB));
        webPN.setMultiFarmAuthMode(MultiFarmAuthMode.ANY);
        // ANY accepts a token that any one farm accepts.
        assertSame(AccessTokenValidity.VALID, webPN.checkAccessTokenWithExpiry(CAROL));
        webPN = twoFarms("reachable=false");
        webPN.setMultiFarmAuthMode(MultiFarmAuthMode.ANY);
        // With A unreachable, ANY still gets VALID from B, while PRIMARY, whose farm is A, throws
        // SourceUnavailableException.
        assertSame(AccessTokenValidity.VALID, webPN.checkAccessTokenWithExpiry(ALICE));
        webPN.setMultiFarmAuthMode(MultiFarmAuthMode.PRIMARY);
        try {
            webPN.checkAccessTokenWithExpiry(ALICE);
            fail();
        } catch (SourceUnavailableException expected) {
        }
    }

    @Test
    public void checksTokensWithAccountInfoByMode() throws Exception {
        WebPN webPN = twoFarms("");
        webPN.setMultiFarmAuthMode(MultiFarmAuthMode.PRIMARY);
        // A SID token for carol: A does not know the SID, so PRIMARY says INVALID and ANY finds
        // her at B.
        assertSame(AccessTokenValidity.INVALID, webPN.checkAccessTokenWithAccountInfo(new WindowsToken("S-1-5-21-1003")));
        webPN.setMultiFarmAuthMode(MultiFarmAuthMode.ANY);
        assertSame(AccessTokenValidity.VALID, webPN.checkAccessTokenWithAccountInfo(new WindowsToken("S-1-5-21-1003")));
        // A null mode is accepted; this SID token is expected to come back EXPIRED.
        webPN.setMultiFarmAuthMode(null);
        assertSame(AccessTokenValidity.EXPIRED, webPN.checkAccessTokenWithAccountInfo(new SimpleSIDToken("S-1-5-21-1002")));
    }

    @Test
    public void fillsInUserIdentityFromTheFirstFarmThatKnowsTheSID() throws Exception {
        SimpleSIDToken carol = new SimpleSIDToken("S-1-5-21-1003");
        // A does not know carol's SID, so the user name has to come from B.
        twoFarms("").fillInUserIdentityInfo(carol);
        assertEquals("carol", carol.getUser());
        try {
            twoFarms("").fillInUserIdentityInfo(new SimpleSIDToken("S-1-5-21-9999"));
            fail();
        } catch (SourceIOException expected) {
            // The exact class is checked: a SID no farm knows must be reported as a plain
            // SourceIOException, not as a subclass of it.
            assertSame(SourceIOException.class, expected.getClass());
        }
        try {
            // With both farms unreachable, the failure is about reachability instead.
            webPN(new Source[] { farm("A", "reachable=false"), farm("B", "reachable=false") })
                    .fillInUserIdentityInfo(carol);
            fail();
        } catch (SourceUnavailableException expected) {
        }
    }

    @Test
    public void changesPassword() throws Exception {
        WebPN webPN = webPN(new Source[] { farm("A", "changePassword=false"), farm("B", "") });
        // A does not support password changes. With both farms, a wrong old password gives FAILED
        // and the right one SUCCESS, while A alone gives NOT_SUPPORTED, so the result here follows
        // B.
        assertSame(ChangePasswordResult.FAILED, webPN.changePassword(ALICE, "guess", "looking-glass"));
        assertSame(ChangePasswordResult.SUCCESS, webPN.changePassword(ALICE, "wonderland", "looking-glass"));
        AccessToken changed = new UserDomainPasswordCredentials("alice", "CORP", "looking-glass");
        // The new password is stored at B, so a token carrying it now passes there.
        assertSame(AccessTokenValidity.VALID, webPN.getMPSFarm("B").checkAccessTokenWithExpiry(changed));
        webPN = webPN(new Source[] { farm("A", "changePassword=false") });
        assertSame(ChangePasswordResult.NOT_SUPPORTED, webPN.changePassword(changed, "wonderland", "x"));
    }

    @Test
    public void getsFullAccountInfoFromTheFirstFarmThatAnswers() throws Exception {
        // A is unreachable and B answers with carol's account; a lone unreachable farm gives no
        // answer and throws.
        Map info = twoFarms("reachable=false").getFullAccountInfo(Collections.singleton(CAROL));
        assertEquals("S-1-5-21-1003", info.get("SID"));
        try {
            webPN(new Source[] { farm("A", "reachable=false") }).getFullAccountInfo(Collections.singleton(ALICE));
            fail();
        } catch (SourceUnavailableException expected) {
        }
    }

    @Test
    public void globalFilterHidesAResourceFromEverySearch() throws Exception {
        Source farm = farm("A", "");
        UserContext context = alice(farm);
        context.getWebPN().addGlobalFilter(new Filter() {
            // true keeps a resource and false hides it; only word is hidden here.
            public boolean doFilter(ResourceInfo info, UserContext userContext) {
                return !"word".equals(info.getInternalName());
            }
        });
        // The filter hides word from listing, lookup by name and document players alike: five
        // resources become four, word is not found, and one player remains for .txt.
        assertEquals(4, context.findAllVisibleResources().getResources().length);
        assertNull(context.findResourceInfo("word"));
        assertEquals(1, context.findDocumentPlayersByExt(".txt").getResources().length);
    }
}
