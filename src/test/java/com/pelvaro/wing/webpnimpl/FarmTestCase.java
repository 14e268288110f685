/*
 * Builds the farms, WebPN and user contexts that the launch, search, session and WebPN tests
 * share. farm reads the sample data and lays override lines over it, webPN wraps farms in a new
 * WebPN, and user makes a context on it. Every context made by one test object shares the
 * sessionState map, but each gets its own cache. That shared map lets a context read state that an
 * earlier one saved on close; JUnit makes a new test object per test method, so nothing carries
 * across tests.
 */
package com.pelvaro.wing.webpnimpl;

import com.pelvaro.authentication.tokens.AccessToken;
import com.pelvaro.authentication.tokens.UserDomainPasswordCredentials;
import com.pelvaro.wing.StaticEnvironmentAdaptor;
import com.pelvaro.wing.UserEnvironmentAdaptor;
import com.pelvaro.wing.core.Source;
import com.pelvaro.wing.stubfarm.StubFarm;
import com.pelvaro.wing.webpn.FarmBinding;
import com.pelvaro.wing.webpn.ResourceInfo;
import com.pelvaro.wing.webpn.UserContext;
import com.pelvaro.wing.webpn.WebPN;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/** Does the front end's part: stand-in farms from the sample data, a WebPN and user contexts. */
abstract class FarmTestCase {
    static final AccessToken ALICE = new UserDomainPasswordCredentials("alice", "CORP", "wonderland");
    /**
     * Same user and domain as ALICE but another password, so a farm that knows alice refuses it;
     * tests bind it to provoke a refused token.
     */
    static final AccessToken WRONG = new UserDomainPasswordCredentials("alice", "CORP", "guess");
    final Map sessionState = new HashMap();

    /** The sample farm under another name, with the given "key=value" lines of its data changed. */
    static StubFarm farm(String name, String changes) throws IOException {
        Properties data = new Properties();
        FileInputStream in = new FileInputStream("stubs/sample-farm.properties");
        data.load(in);
        in.close();
        // Properties.load replaces keys it already holds, so the name line and each override line
        // win over the file's values.
        data.load(new StringReader("name=" + name + "\n" + changes));
        return new StubFarm(data);
    }

    /**
     * Each call makes a separate WebPN, so a multi-farm mode or global filter set on one does not
     * reach another.
     */
    static WebPN webPN(Source[] farms) {
        return WebPNFactory.createWebPN(new StaticEnvironmentAdaptor() {
        }, farms, new HashMap());
    }

    UserContext user(WebPN webPN) {
        final Map sessionCache = new HashMap();
        return WebPNFactory.createUserContext(webPN, new UserEnvironmentAdaptor() {
            public Map getSessionState() {
                return sessionState;
            }

            public Map getSessionCache() {
                return sessionCache;
            }
        }, new HashMap());
    }

    /** A user context over the farms, the first ones bound to the tokens at the same index. */
    UserContext user(Source[] farms, AccessToken[] tokens) {
        UserContext context = user(webPN(farms));
        // Loops over tokens, not farms: fewer tokens leave the last farms unbound (an empty array
        // binds none), while more tokens than farms would index past the farm array.
        for (int i = 0; i < tokens.length; i++) {
            context.getActiveFarms().add(new FarmBinding(farms[i].getName(), tokens[i]));
        }
        return context;
    }

    /**
     * Joins the names in array order, giving "" for an empty array, so tests that compare whole
     * strings also check order and duplicates.
     */
    static String ids(ResourceInfo[] infos) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < infos.length; i++) {
            sb.append(i == 0 ? "" : " ").append(infos[i].getInternalName());
        }
        return sb.toString();
    }

    UserContext alice(Source farm) {
        return user(new Source[] { farm }, new AccessToken[] { ALICE });
    }
}
