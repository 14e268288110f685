/*
 * Runs one user's session against a farm loaded from a data file. It builds a WebPN over that
 * single farm, then a user context whose session state and cache are two maps this method holds.
 * It binds the user's credentials to the farm, sets the display size and lists the root folder. If
 * any entry there is an application, it launches the first one for an ICA client and prints the
 * converted ICA file.
 */
package com.pelvaro.wing.example;

import com.pelvaro.authentication.tokens.UserDomainPasswordCredentials;
import com.pelvaro.wing.AppLaunchInfo;
import com.pelvaro.wing.AppLaunchParams;
import com.pelvaro.wing.StaticEnvironmentAdaptor;
import com.pelvaro.wing.UserEnvironmentAdaptor;
import com.pelvaro.wing.core.Source;
import com.pelvaro.wing.stubfarm.StubFarm;
import com.pelvaro.wing.types.LaunchClientType;
import com.pelvaro.wing.webpn.ApplicationInfo;
import com.pelvaro.wing.webpn.FarmBinding;
import com.pelvaro.wing.webpn.FolderContentInfo;
import com.pelvaro.wing.webpn.ResourceInfo;
import com.pelvaro.wing.webpn.UserContext;
import com.pelvaro.wing.webpn.WebPN;
import com.pelvaro.wing.webpnimpl.WebPNFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Does the front end's part for one user: lists the root folder of a farm and prints the ICA file
 * of the first application there. Arguments: data file, user, domain, password.
 */
public final class Example {
    public static void main(String[] args) throws Exception {
        // Missing arguments take defaults by position, so a later argument can be given only
        // together with every earlier one.
        String file = args.length > 0 ? args[0] : "stubs/sample-farm.properties";
        String user = args.length > 1 ? args[1] : "alice";
        String domain = args.length > 2 ? args[2] : "CORP";
        String password = args.length > 3 ? args[3] : "wonderland";

        Source farm = StubFarm.load(file);
        WebPN webPN = WebPNFactory.createWebPN(new StaticEnvironmentAdaptor() {
        }, new Source[] { farm }, new HashMap());
        // The adaptor below returns these same two map instances on every call, so whatever the
        // context stores in them lasts across its calls.
        final Map sessionState = new HashMap();
        final Map sessionCache = new HashMap();
        UserContext context = WebPNFactory.createUserContext(webPN, new UserEnvironmentAdaptor() {
            public Map getSessionState() {
                return sessionState;
            }

            public Map getSessionCache() {
                return sessionCache;
            }
        }, new HashMap());

        // The binding names the farm by the loaded source's own name, which is how these
        // credentials attach to that farm.
        context.getActiveFarms().add(new FarmBinding(farm.getName(),
                new UserDomainPasswordCredentials(user, domain, password)));
        context.getClientDevice().setDisplayWidth(1280);
        context.getClientDevice().setDisplayHeight(1024);

        FolderContentInfo root = context.findFolderContent("/");
        String appToLaunch = null;
        System.out.println("Root folder of " + farm.getName() + " for " + user + ":");
        for (int i = 0; i < root.getContents().length; i++) {
            ResourceInfo info = root.getContents()[i];
            System.out.println("  " + info.getDisplayName() + " (" + info.getInternalName() + ")");
            // The null check keeps only the first application found; later applications are
            // printed but not chosen.
            if (appToLaunch == null && info instanceof ApplicationInfo) {
                appToLaunch = info.getInternalName();
            }
        }
        // When the root folder holds no application, nothing is launched and only the listing is
        // printed.
        if (appToLaunch != null) {
            // The cast throws ClassCastException if launchApp returns a launch result of another
            // kind.
            AppLaunchInfo launch = (AppLaunchInfo) context.launchApp(appToLaunch,
                    new AppLaunchParams(LaunchClientType.ICA));
            System.out.println("ICA file for " + appToLaunch + ":");
            System.out.print(context.convertToICAFile(launch, null, null));
        }
    }
}
