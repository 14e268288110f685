// Stand-in for a farm (a server that runs applications for other machines), which is not rebuilt here.
package com.pelvaro.wing.stubfarm;

import com.pelvaro.authentication.tokens.AccessToken;
import com.pelvaro.authentication.tokens.GuestToken;
import com.pelvaro.authentication.tokens.MPSAuthTicket;
import com.pelvaro.authentication.tokens.SIDBasedToken;
import com.pelvaro.authentication.tokens.UPNCredentials;
import com.pelvaro.authentication.tokens.UserDomainPasswordCredentials;
import com.pelvaro.wing.AccessTokenException;
import com.pelvaro.wing.AccessTokenValidity;
import com.pelvaro.wing.AppLaunchInfo;
import com.pelvaro.wing.AppLaunchParams;
import com.pelvaro.wing.CommonAppLaunchInfo;
import com.pelvaro.wing.SourceIOException;
import com.pelvaro.wing.SourceUnavailableException;
import com.pelvaro.wing.StreamedAppLaunchInfo;
import com.pelvaro.wing.core.Context;
import com.pelvaro.wing.core.Query;
import com.pelvaro.wing.core.QueryResult;
import com.pelvaro.wing.core.Resource;
import com.pelvaro.wing.core.Source;
import com.pelvaro.wing.core.mpssource.MPSDesktopControl;
import com.pelvaro.wing.core.mpssource.MPSLaunch;
import com.pelvaro.wing.core.mpssource.MPSSessionControl;
import com.pelvaro.wing.types.AppDisplaySize;
import com.pelvaro.wing.types.AudioQuality;
import com.pelvaro.wing.types.ChangePasswordResult;
import com.pelvaro.wing.types.ColorDepth;
import com.pelvaro.wing.types.LaunchClientType;
import com.pelvaro.wing.types.ServiceAddress;
import com.pelvaro.wing.util.FolderPath;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * A farm held in memory, loaded from a .properties file (see stubs/sample-farm.properties). It
 * checks tokens against its users, answers queries over its applications, desktops, folders and
 * the bound user's sessions, and carries the launch, session-control and power-off behaviours.
 */
public class StubFarm implements Source, MPSSessionControl {
    private String name;
    private boolean reachable;
    private boolean guests;
    private boolean passwordChange;
    private Map users = new HashMap();
    private List resources = new ArrayList();
    private List sessions = new ArrayList();
    private Set poweredOff = new HashSet();
    private Resource sessionControl;

    public StubFarm(Properties data) {
        name = data.getProperty("name");
        reachable = Boolean.valueOf(data.getProperty("reachable", "true")).booleanValue();
        guests = Boolean.valueOf(data.getProperty("guests")).booleanValue();
        passwordChange = Boolean.valueOf(data.getProperty("changePassword")).booleanValue();
        Map folders = new TreeMap();
        folders.put("/", Boolean.FALSE);
        for (Iterator i = new TreeSet(data.stringPropertyNames()).iterator(); i.hasNext();) {
            String key = (String) i.next();
            String id = key.substring(key.indexOf('.') + 1);
            String[] fields = data.getProperty(key).split(",", -1);
            if (key.startsWith("user.")) {
                users.put(id, fields);
            } else if (key.startsWith("session.")) {
                sessions.add(new String[] { id, fields[0], fields[1], fields[2] });
            } else if (key.startsWith("app.") || key.startsWith("desktop.")) {
                boolean desktop = key.startsWith("desktop.");
                resources.add(publishedResource(id, fields, desktop));
                for (String f = FolderPath.normalize(fields[1]); f != null; f = new FolderPath(f).getParentPath()) {
                    folders.put(f, Boolean.valueOf(desktop || folders.get(f) == Boolean.TRUE));
                }
            }
        }
        for (Iterator i = folders.entrySet().iterator(); i.hasNext();) {
            Map.Entry folder = (Map.Entry) i.next();
            FolderPath path = new FolderPath((String) folder.getKey());
            Resource r = resource("Folder", path.toString(), path.getName());
            r.setAttribute("Path", path.toString());
            r.setAttribute("Folder", path.getParentPath());
            r.setAttribute("FolderHasDesktop", folder.getValue());
            resources.add(r);
        }
        sessionControl = resource("SessionControl", name, name);
        sessionControl.setBehavior("Citrix.MPS.SessionControl", this);
    }

    private static Resource resource(String type, String id, String displayName) {
        Resource r = new Resource();
        r.setAttribute("Type", type);
        r.setAttribute("Citrix.Id", id);
        r.setAttribute("Name", displayName);
        return r;
    }

    public static StubFarm load(String file) throws IOException {
        Properties data = new Properties();
        InputStream in = new FileInputStream(file);
        try {
            data.load(in);
        } finally {
            in.close();
        }
        return new StubFarm(data);
    }

    /** Fields: name, folder, enabled, host:port, seamless, size, colour, audio, file types, profile, can power off. */
    private Resource publishedResource(final String id, final String[] fields, boolean desktop) {
        Resource r = resource(desktop ? "Desktop" : "Application", id, fields[0]);
        r.setAttribute("Folder", FolderPath.normalize(fields[1]));
        r.setAttribute("Citrix.Enabled", Boolean.valueOf(fields[2]));
        r.setAttribute("FileTypes", fields[8].trim().split(" +"));
        r.setAttribute("Citrix.MPS.DesktopCanPowerOff", Boolean.valueOf(fields[10]));
        r.setBehavior("Citrix.MPS.Launch", new MPSLaunch() {
            public CommonAppLaunchInfo launch(Map launchParams, Context context, AppLaunchParams params)
                    throws SourceIOException, AccessTokenException {
                logOn(context);
                if (params.getLaunchClientType() == LaunchClientType.STREAMING) {
                    return new StreamedAppLaunchInfo(id, fields[9]);
                }
                AppLaunchInfo info = new AppLaunchInfo(id);
                String[] address = fields[3].split(":");
                info.setServerAddress(new ServiceAddress(address[0], Integer.parseInt(address[1])));
                info.setAccessToken(context.getAccessToken(name));
                info.setSeamless(Boolean.valueOf(fields[4]).booleanValue());
                info.setDisplaySize(displaySize(fields[5]));
                info.setPublishedDisplaySize(displaySize(fields[5]));
                info.setColorDepth((ColorDepth) constant(ColorDepth.class, fields[6]));
                info.setAudioQuality((AudioQuality) constant(AudioQuality.class, fields[7]));
                return info;
            }
        });
        r.setBehavior("Citrix.MPS.DesktopControl", new MPSDesktopControl() {
            public void powerOff(Context context) throws SourceIOException, AccessTokenException {
                logOn(context);
                poweredOff.add(id);
            }
        });
        return r;
    }

    private static AppDisplaySize displaySize(String size) {
        if (size.endsWith("%")) {
            return new AppDisplaySize(Integer.parseInt(size.substring(0, size.length() - 1)));
        } else if (size.indexOf('x') > 0) {
            String[] pixels = size.split("x");
            return new AppDisplaySize(Integer.parseInt(pixels[0]), Integer.parseInt(pixels[1]));
        }
        return AppDisplaySize.FULL_SCREEN;
    }

    private static Object constant(Class type, String constantName) {
        try {
            return type.getField(constantName).get(null);
        } catch (Exception x) {
            throw new IllegalArgumentException("No " + type.getName() + " named " + constantName);
        }
    }

    public boolean isPoweredOff(String id) {
        return poweredOff.contains(id);
    }

    public String getName() {
        return name;
    }

    private void checkReachable() throws SourceUnavailableException {
        if (!reachable) {
            throw new SourceUnavailableException("Farm " + name + " is not reachable", null);
        }
    }

    private String userBySID(String sid) {
        for (Iterator i = users.entrySet().iterator(); i.hasNext();) {
            Map.Entry user = (Map.Entry) i.next();
            if (((String[]) user.getValue())[2].equals(sid)) {
                return (String) user.getKey();
            }
        }
        return null;
    }

    /** The user that the token names and proves, "" for an allowed guest, else null. */
    private String userOf(AccessToken token) {
        String user;
        String domain;
        String password;
        if (token instanceof GuestToken) {
            return guests ? "" : null;
        } else if (token instanceof SIDBasedToken) {
            return userBySID(((SIDBasedToken) token).getSID());
        } else if (token instanceof UserDomainPasswordCredentials) {
            UserDomainPasswordCredentials c = (UserDomainPasswordCredentials) token;
            user = c.getUser();
            domain = c.getDomain();
            password = c.getPassword();
        } else if (token instanceof UPNCredentials) {
            String[] upn = ((UPNCredentials) token).getUPN().split("@");
            user = upn[0];
            domain = upn.length > 1 ? upn[1] : null;
            password = ((UPNCredentials) token).getPassword();
        } else if (token instanceof MPSAuthTicket) {
            MPSAuthTicket t = (MPSAuthTicket) token;
            user = t.getTicketUser();
            domain = t.getTicketDomain();
            password = t.getTicketPassword();
        } else {
            return null;
        }
        String[] account = (String[]) users.get(user);
        if (account == null || !account[0].equals(password)
                || (domain != null && !account[1].equalsIgnoreCase(domain))) {
            return null;
        }
        return user;
    }

    private AccessTokenValidity validity(AccessToken token) throws SourceUnavailableException {
        checkReachable();
        String user = userOf(token);
        if (user == null) {
            return AccessTokenValidity.INVALID;
        }
        String[] account = (String[]) users.get(user);
        return account != null && Boolean.valueOf(account[3]).booleanValue()
                ? AccessTokenValidity.EXPIRED : AccessTokenValidity.VALID;
    }

    private String logOn(Context context) throws SourceUnavailableException, AccessTokenException {
        AccessToken token = context.getAccessToken(name);
        if (validity(token) != AccessTokenValidity.VALID) {
            throw new AccessTokenException("Farm " + name + " refused the access token");
        }
        return userOf(token);
    }

    public AccessTokenValidity checkAccessTokenWithExpiry(AccessToken accessToken) throws SourceIOException {
        return validity(accessToken);
    }

    public AccessTokenValidity checkAccessTokenWithAccountInfo(SIDBasedToken sidBasedToken) throws SourceIOException {
        return validity(sidBasedToken);
    }

    public void fillInUserIdentityInfo(SIDBasedToken sidBasedToken) throws SourceIOException {
        checkReachable();
        String user = userBySID(sidBasedToken.getSID());
        if (user == null) {
            throw new SourceIOException("Farm " + name + " does not know SID " + sidBasedToken.getSID(), null);
        }
        sidBasedToken.setUserIdentity(user, ((String[]) users.get(user))[1]);
    }

    public ChangePasswordResult changePassword(AccessToken accessToken, String oldPassword, String newPassword)
            throws SourceIOException {
        checkReachable();
        if (!passwordChange) {
            return ChangePasswordResult.NOT_SUPPORTED;
        }
        String[] account = (String[]) users.get(userOf(accessToken));
        if (account == null || !account[0].equals(oldPassword)) {
            return ChangePasswordResult.FAILED;
        }
        account[0] = newPassword;
        return ChangePasswordResult.SUCCESS;
    }

    /** The account of the first token this farm accepts: User, Domain and SID. */
    public Map getFullAccountInfo(Collection accessTokens) throws SourceIOException {
        checkReachable();
        Map info = new HashMap();
        for (Iterator i = accessTokens.iterator(); i.hasNext() && info.isEmpty();) {
            String user = userOf((AccessToken) i.next());
            String[] account = (String[]) users.get(user);
            if (account != null) {
                info.put("User", user);
                info.put("Domain", account[1]);
                info.put("SID", account[2]);
            }
        }
        return info;
    }

    /**
     * Nothing for a context with no token for this farm. The session-control resource is answered
     * without asking the farm; everything else needs the farm to accept the token.
     */
    public QueryResult findResources(Query query, Context context)
            throws SourceIOException, AccessTokenException {
        if (context.getAccessToken(name) == null) {
            return new QueryResult(new Resource[0], QueryResult.OK);
        } else if (query.matches(sessionControl)) {
            return new QueryResult(new Resource[] { sessionControl }, QueryResult.OK);
        }
        String user = logOn(context);
        List candidates = new ArrayList(resources);
        for (Iterator i = sessions.iterator(); i.hasNext();) {
            String[] s = (String[]) i.next();
            if (s[1].equals(user)) {
                Resource r = resource("Session", s[0], s[2]);
                r.setAttribute("State", s[3]);
                candidates.add(r);
            }
        }
        List found = new ArrayList();
        for (Iterator i = candidates.iterator(); i.hasNext();) {
            Resource r = (Resource) i.next();
            if (query.matches(r)) {
                found.add(r);
            }
        }
        return new QueryResult((Resource[]) found.toArray(new Resource[0]), QueryResult.OK);
    }

    public boolean disconnectSessions(Context context) throws SourceIOException, AccessTokenException {
        String user = logOn(context);
        for (Iterator i = sessions.iterator(); i.hasNext();) {
            String[] s = (String[]) i.next();
            if (s[1].equals(user) && s[3].equals("Active")) {
                s[3] = "Disconnected";
            }
        }
        return true;
    }

    public boolean logoffSessions(Context context) throws SourceIOException, AccessTokenException {
        String user = logOn(context);
        for (Iterator i = sessions.iterator(); i.hasNext();) {
            if (((String[]) i.next())[1].equals(user)) {
                i.remove();
            }
        }
        return true;
    }
}
