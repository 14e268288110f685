/*
 * Builds the attribute queries the facade asks and turns the resources and integer statuses that
 * come back into front-end objects; it also fills the launch files. Each query chains conditions
 * on attribute names with lists of accepted values, and RulesTest shows that every condition must
 * hold and any listed value satisfies it. Folder paths pass through FolderPath.normalize, so
 * queries compare against one canonical form. makeInfoObject pairs with ResourceInfoImpl's nested
 * classes, and the two convert methods copy launch info into an ICAFile or a RADFile.
 */
package com.pelvaro.wing.facadesupport;

import com.pelvaro.wing.AppLaunchInfo;
import com.pelvaro.wing.ICAFile;
import com.pelvaro.wing.RADFile;
import com.pelvaro.wing.StreamedAppLaunchInfo;
import com.pelvaro.wing.core.Query;
import com.pelvaro.wing.core.QueryResult;
import com.pelvaro.wing.core.Resource;
import com.pelvaro.wing.types.AudioQuality;
import com.pelvaro.wing.types.FolderResourceTypeFlags;
import com.pelvaro.wing.types.ServiceAddress;
import com.pelvaro.wing.util.FolderPath;
import com.pelvaro.wing.webpn.ResourceInfo;
import com.pelvaro.wing.webpn.SearchStatus;

/** The queries the facade asks, and the conversions of what comes back. */
public final class Support {
    /**
     * Only static members; the private constructor prevents instances.
     */
    private Support() {
    }

    public static Query buildFolderQuery(String parentPath, String name) {
        // A null parent counts as empty, so the result sits under the root; parent "/a/" with name
        // "b" joins to "/a//b", which normalizes to "/a/b".
        String path = FolderPath.normalize((parentPath == null ? "" : parentPath) + "/" + name);
        return new Query().addCondition("Type", new String[] { "Folder" })
                .addCondition("Path", new String[] { path });
    }

    public static Query buildFolderContentQuery(String path) {
        return buildFolderContentQuery(path, FolderResourceTypeFlags.ALL);
    }

    /** Folders always; applications, desktops or both by flags, null meaning ALL. */
    public static Query buildFolderContentQuery(String path, FolderResourceTypeFlags flags) {
        // Starts with all three types, so ALL, null or any other flag lists folders, applications
        // and desktops; folders stay in every list whatever the flag.
        String[] types = new String[] { "Folder", "Application", "Desktop" };
        // Identity comparison works because the private constructor limits FolderResourceTypeFlags
        // to its three constants.
        if (flags == FolderResourceTypeFlags.APPLICATIONS) {
            types = new String[] { "Folder", "Application" };
        } else if (flags == FolderResourceTypeFlags.DESKTOPS) {
            types = new String[] { "Folder", "Desktop" };
        }
        // Normalizing makes "a/" and "/a" produce the same Folder condition.
        return new Query().addCondition("Folder", new String[] { FolderPath.normalize(path) })
                .addCondition("Type", types);
    }

    public static Query buildResourceIdQuery(String id) {
        return new Query().addCondition("Citrix.Id", new String[] { id });
    }

    /**
     * Only applications and desktops; folders and sessions are left out.
     */
    public static Query buildAllVisibleResourcesQuery() {
        return new Query().addCondition("Type", new String[] { "Application", "Desktop" });
    }

    public static Query buildSessionControlQuery() {
        return new Query().addCondition("Type", new String[] { "SessionControl" });
    }

    public static Query buildReconnectableSessionsQuery(boolean showAllDisconnected) {
        // True lists active sessions as well as disconnected ones; false lists disconnected
        // sessions only.
        String[] states = showAllDisconnected ? new String[] { "Active", "Disconnected" }
                : new String[] { "Disconnected" };
        return new Query().addCondition("Type", new String[] { "Session" })
                .addCondition("State", states);
    }

    public static ResourceInfo makeInfoObject(Resource resource) {
        // The string literal is the receiver of equals, so a missing Type is null-safe and falls
        // through to the plain wrapper.
        String type = resource.getAttributeString("Type");
        if ("Application".equals(type)) {
            return new ResourceInfoImpl.Application(resource);
        } else if ("Desktop".equals(type)) {
            return new ResourceInfoImpl.Desktop(resource);
        } else if ("Folder".equals(type)) {
            return new ResourceInfoImpl.Folder(resource);
        } else if ("Session".equals(type)) {
            return new ResourceInfoImpl.Session(resource);
        }
        // Any other type gets the base wrapper, which has only the two name getters.
        return new ResourceInfoImpl(resource);
    }

    public static ResourceInfo[] makeInfoObjects(Resource[] resources) {
        // Output keeps the input's order and length; an empty array gives an empty array.
        ResourceInfo[] infos = new ResourceInfo[resources.length];
        for (int i = 0; i < resources.length; i++) {
            infos[i] = makeInfoObject(resources[i]);
        }
        return infos;
    }

    /**
     * Any value other than the two partial codes, including unknown ones, maps to OK.
     */
    public static SearchStatus queryStatusToSearchStatus(int status) {
        if (status == QueryResult.PARTIAL_PERSISTENT) {
            return SearchStatus.PARTIAL_PERSISTENT;
        } else if (status == QueryResult.PARTIAL_TEMP) {
            return SearchStatus.PARTIAL_TEMP;
        }
        return SearchStatus.OK;
    }

    /** Fills file, or a new one, with the template's entries and then the launch's. */
    public static ICAFile convertToICAFile(AppLaunchInfo info, ICAFile file, ICAFile template) {
        // The template is applied first, so every value set below is written after the template's
        // entries.
        ICAFile result = file == null ? new ICAFile() : file;
        if (template != null) {
            result.setValues(template);
        }
        String app = info.getInternalName();
        // The internal name is used both here, with an empty value under ApplicationServers, and
        // as the first argument of every setValue that follows.
        result.setValue("ApplicationServers", app, "");
        // Only a ServiceAddress is written, as host:port, so host "srv" with port 9000 gives
        // "srv:9000"; for any other ServiceLocation, or null, Address is not set.
        if (info.getServerAddress() instanceof ServiceAddress) {
            ServiceAddress address = (ServiceAddress) info.getServerAddress();
            result.setValue(app, "Address", address.getHost() + ":" + address.getPort());
        }
        result.setValue(app, "InitialProgram", "#" + app);
        result.setValue(app, "TWIMode", info.getSeamless() ? "On" : "Off");
        if (info.getColorDepth() != null) {
            // Uses the toICA code, not toRDP; a null depth leaves DesiredColor unset.
            result.setValue(app, "DesiredColor", Integer.toString(info.getColorDepth().toICA()));
        }
        // Only OFF gives "Off"; LOW, MEDIUM, HIGH and null all give "On", since OFF.equals(null)
        // is false.
        result.setValue(app, "ClientAudio", AudioQuality.OFF.equals(info.getAudioQuality()) ? "Off" : "On");
        if (info.getCommandLine() != null) {
            result.setValue(app, "LongCommandLine", info.getCommandLine());
        }
        return result;
    }

    public static RADFile convertToRADFile(StreamedAppLaunchInfo info) {
        // A new file on every call; Application and ProfileLocation are always set, and
        // CommandLine only when present.
        RADFile file = new RADFile();
        file.setValue("Application", info.getInternalName());
        file.setValue("ProfileLocation", info.getProfileLocation());
        if (info.getCommandLine() != null) {
            file.setValue("CommandLine", info.getCommandLine());
        }
        return file;
    }
}
