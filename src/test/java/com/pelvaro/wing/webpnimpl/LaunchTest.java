/*
 * Checks launching through a context bound as alice to farm A, and converting the launch info into
 * an ICA file, RAD text or RDP client parameters. bindAlice runs before each test and gives a
 * fresh context with a 1000 by 500 client device. launchWord yields RDP launch info, which the
 * conversion tests alter field by field (token, bandwidth, display, address) and convert again.
 * Parameters are compared as joined strings, so the quoting and order of each value are checked
 * too.
 */
package com.pelvaro.wing.webpnimpl;

import static org.junit.Assert.*;

import com.pelvaro.authentication.tokens.AccessToken;
import com.pelvaro.authentication.tokens.GuestToken;
import com.pelvaro.authentication.tokens.MPSAuthTicket;
import com.pelvaro.authentication.tokens.UPNCredentials;
import com.pelvaro.authentication.tokens.WindowsToken;
import com.pelvaro.wing.AppLaunchInfo;
import com.pelvaro.wing.AppLaunchParams;
import com.pelvaro.wing.ClientParams;
import com.pelvaro.wing.ICAFile;
import com.pelvaro.wing.LaunchConversionException;
import com.pelvaro.wing.NoSuchResourceException;
import com.pelvaro.wing.StreamedAppLaunchInfo;
import com.pelvaro.wing.types.AppDisplaySize;
import com.pelvaro.wing.types.BandwidthProfile;
import com.pelvaro.wing.types.KeyPassthroughOption;
import com.pelvaro.wing.types.LaunchClientType;
import com.pelvaro.wing.types.LaunchConversionErrorType;
import com.pelvaro.wing.types.ServiceAddress;
import com.pelvaro.wing.types.ServiceLocation;
import com.pelvaro.wing.webpn.UserContext;

import org.junit.Before;
import org.junit.Test;

public class LaunchTest extends FarmTestCase {
    static final AppLaunchParams ICA = new AppLaunchParams(LaunchClientType.ICA);
    UserContext context;

    @Before
    public void bindAlice() throws Exception {
        context = alice(farm("A", ""));
        context.getClientDevice().setDisplayWidth(1000);
        context.getClientDevice().setDisplayHeight(500);
    }

    AppLaunchInfo launchWord() throws Exception {
        // The cast holds for RDP and ICA launches; a STREAMING launch returns
        // StreamedAppLaunchInfo instead.
        return (AppLaunchInfo) context.launchApp("word", new AppLaunchParams(LaunchClientType.RDP));
    }

    @Test
    public void launchesAnApplicationForEachClientType() throws Exception {
        AppLaunchInfo info = (AppLaunchInfo) context.launchApp("word", ICA);
        assertEquals("localhost", ((ServiceAddress) info.getServerAddress()).getHost());
        assertEquals(1494, ((ServiceAddress) info.getServerAddress()).getPort());
        // assertSame: the launch info carries the very token bound to the farm, not a copy.
        assertSame(ALICE, launchWord().getAccessToken());
        StreamedAppLaunchInfo streamed = (StreamedAppLaunchInfo) context.launchApp("word",
                new AppLaunchParams(LaunchClientType.STREAMING));
        assertEquals("/profiles/word.profile", streamed.getProfileLocation());
        // Rows 0 and 1 name resources the launch must refuse with NoSuchResourceException; rows 2
        // and 3 give null params or params with no client type and must get
        // IllegalArgumentException. The asserts in the catch blocks tie each exception kind to its
        // rows, and fail throws an AssertionError that neither catch takes, so a launch that
        // succeeds fails the test with the resource name.
        Object[][] refused = new Object[][] { { "paint", ICA }, { "nope", ICA }, { "word", null },
            { "word", new AppLaunchParams(null) } };
        for (int i = 0; i < refused.length; i++) {
            try {
                context.launchApp((String) refused[i][0], (AppLaunchParams) refused[i][1]);
                fail(refused[i][0].toString());
            } catch (NoSuchResourceException expected) {
                assertTrue(i < 2);
            } catch (IllegalArgumentException expected) {
                assertTrue(i >= 2);
            }
        }
    }

    @Test
    public void launchesADocumentWithItsFileNameAsCommandLine() throws Exception {
        AppLaunchInfo info = (AppLaunchInfo) context.launchDoc("word", "report.doc", ICA);
        assertEquals("report.doc", info.getCommandLine());
        // The file name is the command line, and the ICA conversion writes it as LongCommandLine
        // in the section named after the application; null file and template are accepted.
        assertEquals("report.doc", context.convertToICAFile(info, null, null).getValue("word", "LongCommandLine"));
    }

    @Test
    public void convertsToICAFileOverATemplate() throws Exception {
        ICAFile template = new ICAFile();
        template.setValue("WFClient", "Version", "2");
        template.setValue("word", "TWIMode", "On");
        ICAFile file = new ICAFile();
        // The file passed in is filled and returned, not replaced by a new one.
        assertSame(file, context.convertToICAFile((AppLaunchInfo) context.launchApp("word", ICA), file, template));
        // Launch values merge into the template's sections: Version from the template survives,
        // TWIMode set On in the template comes out Off because the launch info's value replaces
        // it, and the launch's own keys follow the template's. Every line ends with CRLF.
        assertEquals("[WFClient]\r\nVersion=2\r\n[word]\r\nTWIMode=Off\r\nAddress=localhost:1494\r\n"
                + "InitialProgram=#word\r\nDesiredColor=8\r\nClientAudio=Off\r\n[ApplicationServers]\r\nword=\r\n",
                file.toString());
    }

    @Test
    public void convertsToRADFile() throws Exception {
        StreamedAppLaunchInfo info = (StreamedAppLaunchInfo) context.launchDoc("word", "a.doc",
                new AppLaunchParams(LaunchClientType.STREAMING));
        // One key=value line per field, CRLF-terminated, with the document name as CommandLine.
        assertEquals("Application=word\r\nProfileLocation=/profiles/word.profile\r\nCommandLine=a.doc\r\n",
                context.convertToRADFile(info).toString());
    }

    static String params(ClientParams params, String[] names) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < names.length; i++) {
            // A parameter the conversion did not set prints as "null", so expected strings can
            // check absence; string values hold their own quotes while numbers and booleans are
            // bare.
            sb.append(i == 0 ? "" : " ").append(params.getParam(names[i]));
        }
        return sb.toString();
    }

    @Test
    public void convertsToRDPClientParams() throws Exception {
        ClientParams given = new ClientParams();
        given.setLiteralParam("Extra", "1");
        ClientParams params = context.convertToRDPClientParams(launchWord(), given);
        // given is read, not written: its Extra entry comes first in the result, yet Server stays
        // unset on it.
        assertNull(given.getParam("Server"));
        // The device is 1000 by 500 but the expected desktop is 800 by 400, so the size is not
        // copied from the device; PerformanceFlags is absent for the launch's own bandwidth
        // setting.
        assertEquals("1 \"localhost\" \"alice\" \"CORP\" \"wonderland\" 800 400 24 false 1494 2 null 2 \"#word\"",
                params(params, new String[] { "Extra", "Server", "Username", "Domain",
                    "AdvancedSettings2.ClearTextPassword", "DesktopWidth", "DesktopHeight", "ColorDepth", "FullScreen",
                    "AdvancedSettings2.RDPPort", "SecuredSettings2.KeyboardHookMode", "AdvancedSettings2.PerformanceFlags",
                    "SecuredSettings2.AudioRedirectionMode", "SecuredSettings2.StartProgram" }));
    }

    @Test
    public void convertsEachAcceptedTokenAndRefusesOthers() throws Exception {
        AppLaunchInfo info = launchWord();
        AccessToken[] tokens = new AccessToken[] { new MPSAuthTicket("t", "D", "p"), new GuestToken(),
            new UPNCredentials("alice@corp", "w") };
        // Expected Username and Domain per token: the ticket's user and domain, a fixed Client and
        // Anonymous pair for a guest, and the whole UPN with an empty domain.
        String[] users = new String[] { "\"t\" \"D\"", "\"Client\" \"Anonymous\"", "\"alice@corp\" \"\"" };
        for (int i = 0; i < tokens.length; i++) {
            info.setAccessToken(tokens[i]);
            assertEquals(users[i], params(context.convertToRDPClientParams(info, null),
                    new String[] { "Username", "Domain" }));
        }
        info.setAccessToken(new WindowsToken("S-1"));
        info.setUseSmartCardAuth(true);
        // A WindowsToken with smart-card auth converts and turns on smart-card redirection; adding
        // passthrough auth to it is refused.
        assertEquals("true", context.convertToRDPClientParams(info, null).getParam("AdvancedSettings2.RedirectSmartCards"));
        info.setUsePassthroughAuth(true);
        assertConversionFails(info, LaunchConversionErrorType.UNSUPPORTED_ACCESS_TOKEN);
        info.setServerAddress(new ServiceLocation() {
        });
        // Passthrough and the WindowsToken are still set here, yet the expected error is the route
        // one, so an address that is not a ServiceAddress is rejected before the token is looked
        // at.
        assertConversionFails(info, LaunchConversionErrorType.UNSUPPORTED_CONNECTION_ROUTE);
    }

    void assertConversionFails(AppLaunchInfo info, LaunchConversionErrorType type) {
        try {
            context.convertToRDPClientParams(info, null);
            fail();
        } catch (LaunchConversionException expected) {
            assertSame(type, expected.getErrorType());
        }
    }

    @Test
    public void mapsBandwidthKeysAndDisplayOptions() throws Exception {
        AppLaunchInfo info = launchWord();
        BandwidthProfile[] profiles = new BandwidthProfile[] { BandwidthProfile.HIGH, BandwidthProfile.MED_HIGH,
            BandwidthProfile.MEDIUM, BandwidthProfile.LOW };
        // Expected PerformanceFlags per profile in the same order: HIGH 0, MED_HIGH 1, MEDIUM 7,
        // LOW 15.
        String[] flags = new String[] { "0", "1", "7", "15" };
        for (int i = 0; i < profiles.length; i++) {
            info.setBandwidthProfile(profiles[i]);
            assertEquals(flags[i], context.convertToRDPClientParams(info, null).getParam("AdvancedSettings2.PerformanceFlags"));
        }
        info.setKeyPassthroughOption(KeyPassthroughOption.REMOTE);
        info.setAudioQuality(null);
        info.setSeamless(true);
        info.setPublishedDisplaySize(new AppDisplaySize(640, 480));
        info.setDisplaySize(AppDisplaySize.FULL_SCREEN);
        info.setServerAddress(new ServiceAddress("h", 0));
        // REMOTE key passthrough gives hook mode 1 and null audio gives 0; with FULL_SCREEN the
        // width comes from the published 640 by 480 size and FullScreen is true; port 0 leaves
        // RDPPort unset.
        assertEquals("1 0 640 true null", params(context.convertToRDPClientParams(info, null), new String[] {
            "SecuredSettings2.KeyboardHookMode", "SecuredSettings2.AudioRedirectionMode", "DesktopWidth", "FullScreen",
            "AdvancedSettings2.RDPPort" }));
    }
}
