/*
 * One user's view of the farms: the shared WebPN, the user's environment, preferences, active farm
 * bindings, client device and access conditions, plus searches, launches, launch-file conversions
 * and session actions. Searches throw AccessTokenException or ResourceUnavailableException and
 * report a SearchStatus. Launches can throw NoSuchResourceException or ResourceUseException, and
 * session actions can throw any of the three. WebPNFactory.createUserContext builds one on a WebPN
 * made by the same factory.
 */
package com.pelvaro.wing.webpn;

import com.pelvaro.wing.AccessPrefs;
import com.pelvaro.wing.AccessTokenException;
import com.pelvaro.wing.AppLaunchInfo;
import com.pelvaro.wing.AppLaunchParams;
import com.pelvaro.wing.ClientParams;
import com.pelvaro.wing.CommonAppLaunchInfo;
import com.pelvaro.wing.DeviceInfo;
import com.pelvaro.wing.ICAFile;
import com.pelvaro.wing.LaunchConversionException;
import com.pelvaro.wing.NoSuchResourceException;
import com.pelvaro.wing.RADFile;
import com.pelvaro.wing.ResourceUnavailableException;
import com.pelvaro.wing.ResourceUseException;
import com.pelvaro.wing.StreamedAppLaunchInfo;
import com.pelvaro.wing.UserEnvironmentAdaptor;
import com.pelvaro.wing.types.AccessConditions;
import com.pelvaro.wing.types.FolderResourceTypeFlags;

import java.util.Set;

public interface UserContext {
    WebPN getWebPN();

    UserEnvironmentAdaptor getEnvironmentAdaptor();

    AccessPrefs getAccessPrefs();

    /**
     * Returns a raw Set; getActiveFarm gives the FarmBinding for one farm name.
     */
    Set getActiveFarms();

    FarmBinding getActiveFarm(String farmName);

    DeviceInfo getClientDevice();

    AccessConditions getAccessConditions();

    /**
     * Access conditions can be replaced after creation, unlike the rest of the context data, which
     * has only getters.
     */
    void setAccessConditions(AccessConditions accessConditions);

    void close();

    FolderContentInfo findFolderContent(String folderPath)
        throws AccessTokenException, ResourceUnavailableException;

    /**
     * The flags choose which types are listed besides folders, with the same
     * FolderResourceTypeFlags that Support.buildFolderContentQuery takes; the one-argument form
     * passes none.
     */
    FolderContentInfo findFolderContent(String folderPath, FolderResourceTypeFlags folderResourceType)
        throws AccessTokenException, ResourceUnavailableException;

    ApplicationInfoSet findDocumentPlayersByExt(String ext)
        throws AccessTokenException, ResourceUnavailableException;

    ResourceInfo findResourceInfo(String internalName)
        throws AccessTokenException, ResourceUnavailableException;

    ResourceInfoSet findAllVisibleResources()
        throws AccessTokenException, ResourceUnavailableException;

    CommonAppLaunchInfo launchApp(String internalName, AppLaunchParams appLaunchParams)
        throws AccessTokenException, NoSuchResourceException, ResourceUseException;

    /**
     * Launches a document by its faid and file name instead of by a resource's internal name.
     */
    CommonAppLaunchInfo launchDoc(String faid, String fileName, AppLaunchParams appLaunchParams)
        throws AccessTokenException, NoSuchResourceException, ResourceUseException;

    /**
     * Takes the same arguments as Support.convertToICAFile.
     */
    ICAFile convertToICAFile(AppLaunchInfo info, ICAFile file, ICAFile templateFile);

    RADFile convertToRADFile(StreamedAppLaunchInfo info);

    /**
     * Of the three conversions, only this one declares LaunchConversionException.
     */
    ClientParams convertToRDPClientParams(AppLaunchInfo info, ClientParams clientParams)
        throws LaunchConversionException;

    /**
     * Both session actions return a SearchStatus and can throw any of the three declared
     * exceptions.
     */
    SearchStatus disconnectClientSessions()
        throws AccessTokenException, ResourceUnavailableException, ResourceUseException;

    SearchStatus logOffClientSessions()
        throws AccessTokenException, ResourceUnavailableException, ResourceUseException;

    SessionInfoSet findReconnectableSessions(boolean showAllDisconnected)
        throws AccessTokenException, ResourceUnavailableException;

    void powerOffDesktop(String internalName)
        throws AccessTokenException, NoSuchResourceException, ResourceUseException;

    boolean tryToRecoverState();

    /**
     * Both availability checks return a plain boolean but can throw the same exceptions as a
     * search.
     */
    boolean desktopsAvailable() throws AccessTokenException, ResourceUnavailableException;

    boolean appsAvailable() throws AccessTokenException, ResourceUnavailableException;
}
