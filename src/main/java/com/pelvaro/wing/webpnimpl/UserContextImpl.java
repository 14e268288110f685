/*
 * Serves one user's web session. It answers folder, resource, session and document-player lookups,
 * launches applications and documents, powers off desktops, disconnects or logs off sessions, and
 * turns launch info into client parameters. Every query goes to the owning WebPNImpl along with a
 * private ContextImpl that carries the user's active farms, device info, access preferences and
 * access conditions. The farm set is shared by reference between the outer object and the context,
 * while device info, preferences and the environment reach the context only through wrappers.
 * close writes this state into the environment's session state, and tryToRecoverState reads it
 * back under the same keys so a later request can rebuild the same context.
 */
package com.pelvaro.wing.webpnimpl;

import com.pelvaro.authentication.tokens.AccessToken;
import com.pelvaro.authentication.tokens.GuestToken;
import com.pelvaro.authentication.tokens.MPSAuthTicket;
import com.pelvaro.authentication.tokens.SimpleSIDToken;
import com.pelvaro.authentication.tokens.UPNCredentials;
import com.pelvaro.authentication.tokens.UserDomainPasswordCredentials;
import com.pelvaro.authentication.tokens.WindowsToken;
import com.pelvaro.wi.util.Trace;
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
import com.pelvaro.wing.SourceIOException;
import com.pelvaro.wing.StreamedAppLaunchInfo;
import com.pelvaro.wing.UnsupportedResourceOperationException;
import com.pelvaro.wing.UserEnvironmentAdaptor;
import com.pelvaro.wing.core.CacheType;
import com.pelvaro.wing.core.Context;
import com.pelvaro.wing.core.Query;
import com.pelvaro.wing.core.QueryResult;
import com.pelvaro.wing.core.Resource;
import com.pelvaro.wing.core.ftaprovider.FTAProvider;
import com.pelvaro.wing.core.mpssource.MPSDesktopControl;
import com.pelvaro.wing.core.mpssource.MPSLaunch;
import com.pelvaro.wing.core.mpssource.MPSSessionControl;
import com.pelvaro.wing.facadesupport.AccessPrefsImpl;
import com.pelvaro.wing.facadesupport.AccessPrefsReadOnlyWrapper;
import com.pelvaro.wing.facadesupport.DeviceInfoImpl;
import com.pelvaro.wing.facadesupport.DeviceInfoReadOnlyWrapper;
import com.pelvaro.wing.facadesupport.GenericResourceInfoSet;
import com.pelvaro.wing.facadesupport.Support;
import com.pelvaro.wing.facadesupport.SynchronizedUserEnvironmentAdaptor;
import com.pelvaro.wing.types.AccessConditions;
import com.pelvaro.wing.types.AppDisplaySize;
import com.pelvaro.wing.types.AudioQuality;
import com.pelvaro.wing.types.BandwidthProfile;
import com.pelvaro.wing.types.FolderResourceTypeFlags;
import com.pelvaro.wing.types.KeyPassthroughOption;
import com.pelvaro.wing.types.LaunchConversionErrorType;
import com.pelvaro.wing.types.MultiFarmAuthMode;
import com.pelvaro.wing.types.ServiceAddress;
import com.pelvaro.wing.types.ServiceLocation;
import com.pelvaro.wing.util.FolderPath;
import com.pelvaro.wing.util.PerfLog;
import com.pelvaro.wing.util.PerfTimer;
import com.pelvaro.wing.util.Strings;
import com.pelvaro.wing.webpn.ApplicationInfo;
import com.pelvaro.wing.webpn.ApplicationInfoSet;
import com.pelvaro.wing.webpn.DesktopInfo;
import com.pelvaro.wing.webpn.FarmBinding;
import com.pelvaro.wing.webpn.FolderContentInfo;
import com.pelvaro.wing.webpn.FolderInfo;
import com.pelvaro.wing.webpn.ResourceInfo;
import com.pelvaro.wing.webpn.ResourceInfoSet;
import com.pelvaro.wing.webpn.SearchStatus;
import com.pelvaro.wing.webpn.SessionInfo;
import com.pelvaro.wing.webpn.SessionInfoSet;
import com.pelvaro.wing.webpn.UserContext;
import com.pelvaro.wing.webpn.WebPN;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Holds per-user state for one session. The mutable preferences, device info and farm set are
 * handed out directly by the getters, and the farm set is the same Set object the context reads.
 * So farms added through getActiveFarms are used by the context on its next query.
 */
final class UserContextImpl implements UserContext {
    private WebPNImpl webPNImpl;
    private UserEnvironmentAdaptor userEnv;
    private AccessPrefsImpl accessPrefs = new AccessPrefsImpl();
    /**
     * The same Set object is given to ContextImpl. tryToRecoverState refills it in place rather
     * than replacing it, so the context's reference stays valid.
     */
    private Set activeFarms = new HashSet();
    private DeviceInfoImpl clientDevice = new DeviceInfoImpl();
    private ContextImpl coreContext = null;
    /**
     * Evaluated once when the class loads. The launch tracing and timing in this class follow the
     * trace setting at that moment.
     */
    private static final boolean LAUNCH_TRACING_ENABLED = Trace.enabled("Launch");
    /**
     * Cached answers filled by initAvailableResourceTypes. They mean nothing until
     * availableResourceTypesChecked becomes true.
     */
    private boolean desktopsAvailable = false;
    private boolean appsAvailable = false;
    private boolean availableResourceTypesChecked = false;
    // TS Performance flags mapping from Bandwidth profiles
    private static final int TS_PERF_DISABLE_NOTHING = 0; // All enabled
    /**
     * Each flag is a single bit, so bandwidth profiles combine them with bitwise OR into the
     * performance flags value.
     */
    private static final int TS_PERF_DISABLE_WALLPAPER = 1;
    private static final int TS_PERF_DISABLE_FULLWINDOWDRAG = 2;
    private static final int TS_PERF_DISABLE_MENUANIMATIONS = 4;
    private static final int TS_PERF_DISABLE_THEMING = 8;
    /**
     * Values written as the audio redirection mode. convertToRDPClientParams only ever chooses one
     * of these two.
     */
    private static final int RDP_AUDIO_CLIENT        = 0; // Audio remoted to client
    private static final int RDP_AUDIO_DISABLED      = 2; // Audio disabled


    /* ======================================================== */


    public UserContextImpl(WebPNImpl webPN, UserEnvironmentAdaptor ue, Map properties) {
        
        // All three arguments are checked before any field is assigned, so a failed construction
        // stores nothing.
        if (webPN == null)
            throw new IllegalArgumentException("webPNImpl must be non-null");
        if (ue == null)
            throw new IllegalArgumentException("userEnv must be non-null");
        if (properties == null)
            throw new IllegalArgumentException("properties must be non-null");

        webPNImpl = webPN;
        userEnv = ue;

        // The context receives the live farm set and the device info, preferences and environment
        // objects created or passed above. It must be built after those fields are set, which the
        // field initialisers and the two assignments ensure.
        coreContext = new ContextImpl(activeFarms, clientDevice, accessPrefs, userEnv);        
    }


    /* ======================================================== */


    public WebPN getWebPN() {
        return webPNImpl;
    }

    public UserEnvironmentAdaptor getEnvironmentAdaptor() {
        return userEnv;
    }

    public AccessPrefs getAccessPrefs() {
        return accessPrefs;
    }

    public Set getActiveFarms() {
        return activeFarms;
    }

    /**
     * Walks the active farms in iteration order and compares names with Strings.equals. Returns
     * the first matching binding, or null when none matches.
     */
    public FarmBinding getActiveFarm(String farmName) {
        Iterator i = activeFarms.iterator();
        while (i.hasNext()) {
            FarmBinding fb = (FarmBinding) i.next();
            if (Strings.equals(farmName, fb.getFarmName()))
                return fb;
        }
        return null;
    }

    public DeviceInfo getClientDevice() {
        return clientDevice;
    }

    /**
     * Access conditions are stored only in the context, not in a field here, so the getter and
     * setter both delegate to it.
     */
    public AccessConditions getAccessConditions() {
        return coreContext.getAccessConditions();
    }

    public void setAccessConditions(AccessConditions accessConditions) {
        coreContext.setAccessConditions(accessConditions);
    }

    /**
     * Stores the keys tryToRecoverState reads back. The live farm set and the access conditions
     * are put directly, and preferences and device info are written through their own persist
     * methods.
     */
    public void close() {
        userEnv.getSessionState().put("ActiveFarms", activeFarms);
        userEnv.getSessionState().put("AccessConditions", coreContext.getAccessConditions());
        accessPrefs.persist(userEnv.getSessionState());
        clientDevice.persist(userEnv.getSessionState());
    }

    public FolderContentInfo findFolderContent(String folderPath)
        throws AccessTokenException,
               ResourceUnavailableException
    {
        // Returns null when the folder is absent and the search status is OK, exactly as the
        // two-argument form does with a null folderResourceType.
        return findFolderContent(folderPath, null);
    }

    public FolderContentInfo findFolderContent(String folderPath,
                                               FolderResourceTypeFlags folderResourceType)
        throws AccessTokenException,
               ResourceUnavailableException
    {
        // perf stays null unless launch tracing is on. The finally block relies on that to skip
        // timing output.
        PerfLog perf = null;
        try {
            if (LAUNCH_TRACING_ENABLED) perf = PerfTimer.startLog("UserContext.findFolderContent");

            // Implementation overview:  We have to do two queries here.  One
            // to immediately find the folder requested, so that we can set
            // the folder info returned to the caller.  And the second
            // to get the contents in the folder with the display type
            // requested by the caller.
    
            // NB: We do it this way, rather than in the one query done
            //    below
            //    that finds everything, so that we can treat the case where there
            //    are no children of the given folder as not special.  That
            //    is, in the explicit case, querying for "quux/*" does not
            //    match "quux".
            //
            // OTHER THINGS TO CONSIDER:
            //
            //    1) single query done below, then sorted locally by folderResourceType
            //    2) single query if resource type is null, otherwise two queries as
            //       detailed above (when folderResourceType is null, same as #1)
            //    3) same as above, but don't double query if folderResourceType is
            //       same as result should use, otherwise perform the filtering
            //       again to make explicit
            FolderContentInfoImpl fci = null;
            // Normalizing once means the folder lookup and the children query below use the same
            // path form.
            String folderPathCanonicalized = FolderPath.normalize(folderPath);
            
            // 1st get the specific folder info
            ResourceInfoSet ris = getFolderInfo(folderPathCanonicalized);
            
            // An empty result is only trusted when the search status is OK;
            // otherwise the folder's existence cannot be confirmed.
            if (ris.getResources().length == 0 && ris.getStatus() != SearchStatus.OK) {
                // Thrown when nothing came back and the status is not OK. getFolderInfo also
                // returns an empty set when the single match is not a folder, so that case ends
                // here as well unless the status is OK.
                throw new ResourceUnavailableException
                    ("Unable to confirm existance (or not) of folder: " + folderPath, null);
            }
            
            PerfTimer.record("UserContext.findFolderContent(Found folder)");
            
            // When the folder is absent with an OK status, fci stays null and the method returns
            // null instead of an empty content object.
            if (ris.getResources().length > 0) {
                FolderInfo folderinfo = (FolderInfo) ris.getResources()[0];

                // Now build a query which returns all "children" of the given
                // folder
                Query folderContentQuery = Support.buildFolderContentQuery(folderPathCanonicalized, folderResourceType);

                // And actually do the second query
                ris = webPNImpl.findResourceInfos(folderContentQuery, coreContext, this);
                
                // The folder info comes from the first query, but the resources and status come
                // from the second. A partial failure while listing children therefore shows up in
                // the result's status.
                fci = new FolderContentInfoImpl(folderinfo, ris.getResources(), ris.getStatus());
            }
            PerfTimer.record("UserContext.findFolderContent(Found contents)");
    
            return fci;
        }
        finally {
            if (perf != null) {
                try {
                    // Timings above 1000 are tagged SLOW so they stand out in the trace. The inner
                    // finally closes perf even if tracing throws.
                    if (perf.elapsed() > 1000) Trace.trace(this, "SLOW " + perf.toString());
                    else Trace.trace(this, perf.toString());
                }
                finally { perf.close(); }
            }
            
        }
    }
    
    public ApplicationInfoSet findDocumentPlayersByExt(String ext)
            throws AccessTokenException, ResourceUnavailableException {
        // FTAProvider reduces the argument to its extension. A result that is null or lacks a
        // leading dot is rejected before any query runs.
        String realExt = FTAProvider.getFileExtension(ext);
        if ((realExt == null) || (!realExt.startsWith("."))) {
            throw new IllegalArgumentException("You must supply a valid file extension");
        }
        
        Query playerQuery = FTAProvider.constructPlayerQuery(realExt);
        QueryResult qres = webPNImpl.findResources(playerQuery, coreContext, this);
        
        Resource[] list = qres.getResources();
        
        // move the best player to the front of the list
        int goodPlayer = FTAProvider.findBestPlayer(list, realExt);
        // Swaps rather than shifts. With list [A, B, C] and goodPlayer 2, the list becomes [C, B,
        // A]. Index 0 needs no swap, and a negative index leaves the order unchanged.
        if (goodPlayer > 0) {
            Resource tmp = list[0];
            list[0] = list[goodPlayer];
            list[goodPlayer] = tmp;
        }
         
        ResourceInfo[] infos = Support.makeInfoObjects(list);
        // Each info is cast to ApplicationInfo. Any other info type returned by the player query
        // would throw ClassCastException here.
        ApplicationInfo[] aInfos = new ApplicationInfo[infos.length];
        for (int i = 0; i < infos.length; i++) {
            aInfos[i] = (ApplicationInfo)infos[i];
        }
        // The raw query status is mapped to a SearchStatus, so callers get the same status type as
        // from the other find methods.
        return new GenericResourceInfoSet(aInfos, Support.queryStatusToSearchStatus(qres.getStatus()));
    }

    public ResourceInfo findResourceInfo(String internalName)
            throws AccessTokenException, ResourceUnavailableException {
                
        Query query = Support.buildResourceIdQuery(internalName);
        
        ResourceInfo info = null;
        ResourceInfoSet ris = webPNImpl.findAResourceInfo(query, coreContext, this);
        // There are three outcomes. A hit returns the first info, an empty result with OK status
        // returns null, and an empty result with any other status throws, because absence cannot
        // be confirmed.
        if (ris.getResources().length == 0) {
            if (ris.getStatus() != SearchStatus.OK) {
                throw new ResourceUnavailableException("Partial query failure, unable " +
                    "to find resource", internalName);
            }
            // status is OK and result set is empty, so just return null
        } else {
            // found it, return info
            info = ris.getResources()[0];
        }
        
        return info;
    }

    public ResourceInfoSet findAllVisibleResources() 
            throws AccessTokenException, ResourceUnavailableException {
        Query query = Support.buildAllVisibleResourcesQuery();
        return webPNImpl.findResourceInfos(query, coreContext, this);
    }

    public CommonAppLaunchInfo launchApp(String internalName, AppLaunchParams appLaunchParams)
            throws AccessTokenException, NoSuchResourceException, ResourceUseException {
        CommonAppLaunchInfo info;
        // Both the params object and its client type are required, and both are checked before any
        // query is made.
        if (null == appLaunchParams) {
            throw new IllegalArgumentException("appLaunchParams cannot be null");
        }
        
        if (null == appLaunchParams.getLaunchClientType()) {
            throw new IllegalArgumentException("appLaunchParams.launchClientType cannot be null");
        }
        
        Query query = Support.buildResourceIdQuery(internalName);
        Resource[] rs = webPNImpl.findResources(query, coreContext, this).getResources();
        
        // Only the first resource found is launched; a missing or disabled
        // resource is treated as not existing.
        if (rs.length == 0 || !rs[0].getBooleanAttribute("Citrix.Enabled", true)) { 
            throw new NoSuchResourceException("Unable to launch missing resource", internalName);
        }

        // The behavior is looked up by name on the resource. A resource without it raises
        // UnsupportedResourceOperationException rather than a missing-resource error.
        MPSLaunch launchBehavior = (MPSLaunch)rs[0].getBehavior("Citrix.MPS.Launch");

        if (launchBehavior == null) {
            // resource doesn't seem to support launching
            throw new UnsupportedResourceOperationException
                    ("Resource does not have launch behavior", internalName);
        }

        // A fresh, empty map is passed to the launch behavior on every call.
        Map launchParams = new HashMap(5);
        info = null;

        try {
            info = launchBehavior.launch(launchParams, coreContext, appLaunchParams);
        } catch (SourceIOException ex) {
            if (LAUNCH_TRACING_ENABLED)
                Trace.trace(this, "launchApp - failed to launch app", ex);
            throw new ResourceUnavailableException(internalName + " is not available", 
                    internalName, ex);
        }
        return info;
    }
    
    public CommonAppLaunchInfo launchDoc(String faid, String fileName, AppLaunchParams appLaunchParams)
            throws AccessTokenException, NoSuchResourceException, ResourceUseException {
        // faid is launched exactly like an application id, so launchApp's checks and exceptions
        // apply. The file name is then set as the command line on the returned info.
        CommonAppLaunchInfo info = this.launchApp(faid, appLaunchParams);
        info.setCommandLine(fileName);
        return info;
    }

    
    public ICAFile convertToICAFile(AppLaunchInfo info,
                                    ICAFile file,
                                    ICAFile templateFile)
    {
        // The conversion is done entirely by Support; no state held by this object is used.
        return Support.convertToICAFile(info, file, templateFile);
    }

    public RADFile convertToRADFile(StreamedAppLaunchInfo info) {
        return Support.convertToRADFile(info);
    }
    
    /**
     * Converts the supplied launch info into RDP client parameters.
     * @param info launch info to convert
     * @param clientParams existing parameters to copy, or null
     * @return client params
     */
    public ClientParams convertToRDPClientParams(AppLaunchInfo info, ClientParams clientParams) 
            throws LaunchConversionException {
        // A new ClientParams is created in both branches, so the setters below act on that new
        // object and not on the argument.
        if (clientParams == null) {
            clientParams = new ClientParams();
        } else {
            clientParams = new ClientParams(clientParams);
        }
        
        ServiceLocation servLoc = info.getServerAddress();
        // Only a direct ServiceAddress can be converted; any other location type is reported as an
        // unsupported connection route. The cast for the port further down relies on this check
        // passing.
        if (!(servLoc instanceof ServiceAddress)) {
            throw new LaunchConversionException("RDP client unable to connect through Secure Gateway",
                    LaunchConversionErrorType.UNSUPPORTED_CONNECTION_ROUTE);
        }

        clientParams.setStringParam("Server", ((ServiceAddress)servLoc).getHost());
        
        AccessToken accessToken = info.getAccessToken();
        
        // Credentials are chosen by token type, and the first match wins: ticket fields, fixed
        // anonymous values for a guest, UPN with an empty domain, user and domain, or smart-card
        // redirection. Every other token ends in LaunchConversionException. That includes a null
        // token and a Windows or SID token used without smart card or with pass-through.
        if (accessToken instanceof MPSAuthTicket) { 
            clientParams.setStringParam("Domain", ((MPSAuthTicket)accessToken).getTicketDomain());
            clientParams.setStringParam("Username", ((MPSAuthTicket)accessToken).getTicketUser());
            clientParams.setStringParam("AdvancedSettings2.ClearTextPassword", ((MPSAuthTicket)accessToken).getTicketPassword());
        }
        else if (accessToken instanceof GuestToken) {
            clientParams.setStringParam("Domain", "Anonymous");
            clientParams.setStringParam("Username", "Client");
            clientParams.setStringParam("AdvancedSettings2.ClearTextPassword", "Anon");
        }
        else if (accessToken instanceof UPNCredentials) {
            clientParams.setStringParam("Username", ((UPNCredentials) accessToken).getUPN());
            clientParams.setStringParam("Domain", "");
            clientParams.setStringParam("AdvancedSettings2.ClearTextPassword", ((UPNCredentials) accessToken).getPassword());
        }
        else if (accessToken instanceof UserDomainPasswordCredentials) {
            clientParams.setStringParam("Username", ((UserDomainPasswordCredentials) accessToken).getUser());
            clientParams.setStringParam("Domain", ((UserDomainPasswordCredentials) accessToken).getDomain());
            clientParams.setStringParam("AdvancedSettings2.ClearTextPassword", ((UserDomainPasswordCredentials) accessToken).getPassword());
        }
        else if ((accessToken instanceof WindowsToken || accessToken instanceof SimpleSIDToken) &&
                    info.getUseSmartCardAuth() && !info.getUsePassthroughAuth()) {
            // smartcard + passive auth
            // passive auth is only accepted (and downgraded) when smart card is needed.
            clientParams.setLiteralParam("AdvancedSettings2.RedirectSmartCards", "true");
        }
        else {
            // unsupported auth tokens
            throw new LaunchConversionException("Unsupported access token",
                    LaunchConversionErrorType.UNSUPPORTED_ACCESS_TOKEN);
        }


        // Seamless launches take their size from the published display size, and others from the
        // requested size. FullScreen below always reads getDisplaySize, whichever branch ran.
        AppDisplaySize displaySize;
        if (info.getSeamless()) {
            displaySize = info.getPublishedDisplaySize();
        } else {
            displaySize = info.getDisplaySize();
        }

        // add props from DisplaySize
        clientParams.setLiteralParam("DesktopWidth",
                Long.toString(displaySize.calcPixelWidth(this.getClientDevice().getDisplayWidth())));
        clientParams.setLiteralParam("DesktopHeight",
                Long.toString(displaySize.calcPixelHeight(this.getClientDevice().getDisplayHeight())));
        
        // toRDP supplies the numeric colour depth written for the client.
        clientParams.setLiteralParam("ColorDepth", Integer.toString(info.getColorDepth().toRDP()));
        clientParams.setLiteralParam("FullScreen",
                (info.getDisplaySize().isFullScreen() ? "true" : "false"));
        
        // A port of 0 leaves the port parameter unset; any other value is written as given.
        int port = ((ServiceAddress)info.getServerAddress()).getPort();
        if (port != 0) {
            clientParams.setLiteralParam("AdvancedSettings2.RDPPort", Integer.toString(port));            
        }

        // Drive redirection is always switched on. Printer and port redirection are written only
        // when the launch info gives a value, and are left unset when it is null.
        clientParams.setLiteralParam("AdvancedSettings2.RedirectDrives", "true");

        if (info.getClientPrintingEnabled() != null) {
            clientParams.setLiteralParam("AdvancedSettings2.RedirectPrinters",
                    (info.getClientPrintingEnabled().booleanValue() ? "true" : "false"));
        }
        if (info.getCOMPortMappingEnabled() != null) {
            clientParams.setLiteralParam("AdvancedSettings2.RedirectPorts",
                    (info.getCOMPortMappingEnabled().booleanValue() ? "true" : "false"));
        }
        
        KeyPassthroughOption kptOption = info.getKeyPassthroughOption();
        if (LAUNCH_TRACING_ENABLED) Trace.trace(this, "convertToRDPClientParams: keyPassthroughOption=" + kptOption);

        String codeKPT = null;

        // LOCAL maps to "0" and REMOTE to "1". Any other option, null included, maps to "2".
        if (kptOption == KeyPassthroughOption.LOCAL) codeKPT = "0";
        else
            if (kptOption == KeyPassthroughOption.REMOTE) codeKPT = "1";
            else
                codeKPT = "2";
    
        clientParams.setLiteralParam("SecuredSettings2.KeyboardHookMode", codeKPT);
        
        BandwidthProfile bp = info.getBandwidthProfile();
        // A null profile leaves the performance flags unset. Worked values: HIGH gives 0, MED_HIGH
        // 1, MEDIUM 1|2|4 = 7, and LOW 8|1|2|4 = 15. Any other profile throws RuntimeException.
        if (bp != null) {
            int perfFlags = TS_PERF_DISABLE_NOTHING; // All enabled by default
            if ( bp.equals(BandwidthProfile.HIGH)) {
                perfFlags = TS_PERF_DISABLE_NOTHING;
            } else if (bp.equals(BandwidthProfile.MED_HIGH)) {
                perfFlags = TS_PERF_DISABLE_WALLPAPER;
            } else if (bp.equals(BandwidthProfile.MEDIUM)) {
                perfFlags =  TS_PERF_DISABLE_WALLPAPER | TS_PERF_DISABLE_FULLWINDOWDRAG |
                             TS_PERF_DISABLE_MENUANIMATIONS;
            } else if (bp.equals(BandwidthProfile.LOW)) {
                perfFlags = TS_PERF_DISABLE_THEMING | TS_PERF_DISABLE_WALLPAPER |
                            TS_PERF_DISABLE_FULLWINDOWDRAG | TS_PERF_DISABLE_MENUANIMATIONS;
            } else {
                throw new RuntimeException("convertToRDPClientParams had bad bandwidth profile");
            }
            clientParams.setLiteralParam("AdvancedSettings2.PerformanceFlags", Integer.toString(perfFlags));
        }
        
        // Audio goes to the client (0) unless the quality is explicitly OFF, which gives 2. A null
        // quality also gives client audio.
        String audioDirection = Integer.toString(RDP_AUDIO_CLIENT);
        if (info.getAudioQuality() != null && info.getAudioQuality().equals(AudioQuality.OFF)) {
            audioDirection = Integer.toString(RDP_AUDIO_DISABLED);
        }
        clientParams.setLiteralParam("SecuredSettings2.AudioRedirectionMode", audioDirection);
        // The start program is the internal name prefixed with "#", and the same name becomes the
        // full-screen title.
        clientParams.setStringParam("SecuredSettings2.StartProgram", "#" + info.getInternalName());
        clientParams.setStringParam("FullScreenTitle", info.getInternalName());
    
        return clientParams;
    }

    public SearchStatus disconnectClientSessions()
            throws AccessTokenException, ResourceUnavailableException, ResourceUseException {
        // The same session-control query is used by logOffClientSessions. Each returned resource
        // that has a session-control behavior is asked to disconnect; resources without it are
        // skipped and do not change the status.
        Query query = Support.buildSessionControlQuery();
        QueryResult qres = webPNImpl.findResources(query, coreContext, this);
        // The status starts as the query's own status. It is raised to any higher-precedence
        // per-resource status: OK, PARTIAL_PERSISTENT when disconnectSessions returns false, or
        // PARTIAL_TEMP on an I/O failure.
        SearchStatus status = Support.queryStatusToSearchStatus(qres.getStatus());
        ResourceUnavailableException sess_exception = null;
        Resource[] list = qres.getResources();
        // anyException starts true for a non-empty list and is cleared by the first call that
        // returns without an exception. It therefore stays true only if no call succeeded. An
        // empty list returns the status without throwing.
        boolean anyException = (list.length > 0);
        for (int i = 0; i < list.length; i++) {
            MPSSessionControl sd = (MPSSessionControl) list[i].getBehavior("Citrix.MPS.SessionControl");
            if (sd != null) {
                SearchStatus scurrent = SearchStatus.OK;
                try {
                    if (!sd.disconnectSessions(coreContext)) {
                        scurrent = SearchStatus.PARTIAL_PERSISTENT;
                    }
                    anyException = false;
                } catch (SourceIOException ex) {
                    if (LAUNCH_TRACING_ENABLED) Trace.trace(this, "disconnectClientSessions - failed to disconnect sessions", ex);
                    // Only the first I/O failure is kept as the cause; later failures are traced
                    // but not chained.
                    if (sess_exception == null)
                        sess_exception = new ResourceUnavailableException
                            ("Failure disconnecting sessions",
                             list[i].getAttributeString("Citrix.Id"), ex);
                     scurrent = SearchStatus.PARTIAL_TEMP;
                } catch (AccessTokenException ex) {
                    // Authorization failures follow the multi-farm mode. Null or ALL rethrows at
                    // once, PRIMARY rethrows only for index 0, and any other mode absorbs the
                    // failure. An absorbed failure leaves scurrent at OK and does not clear
                    // anyException.
                    MultiFarmAuthMode mfmode = webPNImpl.getMultiFarmAuthMode();
                    if (mfmode == null || mfmode.equals(MultiFarmAuthMode.ALL)) {
                        // ALL (or undefined) : throw back to client
                        throw ex;
                    } else if (mfmode.equals(MultiFarmAuthMode.PRIMARY)) {
                        // PRIMARY: allow exception to all primary (first), but not others
                        if (i == 0) {
                            throw ex;
                        }
                    } else {
                        // ANY : just absorb the expected authorization failure(s)
                    }
                }
                if (scurrent.isHigherPrecedenceThan(status)) {
                    status = scurrent;
                }
            }
        }
        if (anyException) {
            // The cause is the first recorded I/O failure. It is null when no call hit one, for
            // example when every resource lacked the behavior or every failure was an absorbed
            // authorization error.
            throw new ResourceUnavailableException ( "No sessions could be disconnected", "", sess_exception);
        }
        return status;
    }

    public SearchStatus logOffClientSessions()
            throws AccessTokenException, ResourceUnavailableException, ResourceUseException {
        // Follows disconnectClientSessions step for step, with the same query, status precedence,
        // multi-farm rules and final exception, but asks each resource to log sessions off.
        Query query = Support.buildSessionControlQuery();
        QueryResult qres = webPNImpl.findResources(query, coreContext, this);
        SearchStatus status = Support.queryStatusToSearchStatus(qres.getStatus());

        ResourceUnavailableException sess_exception = null;
        Resource[] list = qres.getResources();
        // Worked case: with two resources, where the first throws SourceIOException and the second
        // succeeds, anyException ends false. The method then returns, with PARTIAL_TEMP unless the
        // status already had higher precedence.
        boolean anyException = (list.length > 0);
        for (int i = 0; i < list.length; i++) {
            MPSSessionControl sd = (MPSSessionControl) list[i].getBehavior("Citrix.MPS.SessionControl");
            if (sd != null) {
                SearchStatus scurrent = SearchStatus.OK;
                try {
                    if (!sd.logoffSessions(coreContext)) {
                        scurrent = SearchStatus.PARTIAL_PERSISTENT;
                    }
                    anyException = false;
                } catch (SourceIOException ex) {
                    if (LAUNCH_TRACING_ENABLED) Trace.trace(this, "logoffClientSessions - failed to logoff sessions", ex);
                    if (sess_exception == null)
                        sess_exception = new ResourceUnavailableException
                            ("Failure logging off sessions",
                             list[i].getAttributeString("Citrix.Id"), ex);
                    scurrent = SearchStatus.PARTIAL_TEMP;
                } catch (AccessTokenException ex) {
                    // PRIMARY treats index 0 as the primary entry, so whether a failure is
                    // rethrown depends on the order in which the query returns resources.
                    MultiFarmAuthMode mfmode = webPNImpl.getMultiFarmAuthMode();
                    if (mfmode == null || mfmode.equals(MultiFarmAuthMode.ALL)) {
                        // ALL (or undefined) : throw back to client
                        throw ex;
                    } else if (mfmode.equals(MultiFarmAuthMode.PRIMARY)) {
                        // PRIMARY: allow exception to all primary (first), but not others
                        if (i == 0) {
                            throw ex;
                        }
                    } else {
                        // ANY : just absorb the expected authorization failure(s)
                    }
                }
                if (scurrent.isHigherPrecedenceThan(status)) {
                    status = scurrent;
                }
            }
        }
        if (anyException) {
            throw new ResourceUnavailableException ( "No sessions could be logged off", "", sess_exception);
        }
        return status;
    }

    public SessionInfoSet findReconnectableSessions(boolean showAllDisconnected)
            throws AccessTokenException, ResourceUnavailableException {
        // showAllDisconnected goes to the query builder unchanged. Each result is then cast to
        // SessionInfo and rewrapped together with the original status.
        Query query = Support.buildReconnectableSessionsQuery(showAllDisconnected);
        ResourceInfoSet ris = webPNImpl.findResourceInfos(query, coreContext, this);
        
        ResourceInfo[] resources = ris.getResources();
        SessionInfo[] sessInfos = new SessionInfo[resources.length];
        for (int i = 0; i < resources.length; i++) {
            sessInfos[i] = (SessionInfo) resources[i];
        }

        ris = new GenericResourceInfoSet(sessInfos, ris.getStatus());

        return (SessionInfoSet) ris;
    }

    public void powerOffDesktop(String internalName)
            throws AccessTokenException, NoSuchResourceException, ResourceUseException {
        
        // The lookup and the enabled check mirror launchApp: only the first match is used, and a
        // missing enabled attribute counts as enabled.
        Query query = Support.buildResourceIdQuery(internalName);
        Resource[] rs = webPNImpl.findResources(query, coreContext, this).getResources();
        
        // a missing or disabled resource is treated as not existing
        if (rs.length == 0 || !rs[0].getBooleanAttribute("Citrix.Enabled", true)) { 
            throw new NoSuchResourceException("Unable to power off missing resource", internalName);
        }
        
        // Power off needs two things: the can-power-off attribute, which defaults to false when
        // absent, and a desktop-control behavior. Lacking either is reported as an unsupported
        // operation.
        boolean canPowerOff = rs[0].getBooleanAttribute("Citrix.MPS.DesktopCanPowerOff", false);
        MPSDesktopControl controlBehavior = (MPSDesktopControl)rs[0].getBehavior("Citrix.MPS.DesktopControl");
                
        if (!canPowerOff || controlBehavior == null) {
            // resource doesn't seem to support powering off
            throw new UnsupportedResourceOperationException
                    ("Resource does not permit power off operation", internalName);
        }
        
        try {
            controlBehavior.powerOff(coreContext);
        } catch (SourceIOException ex) {
            // I/O failures from the behavior become ResourceUnavailableException, keeping the
            // original cause.
            throw new ResourceUnavailableException(internalName + " is not available", 
                    internalName, ex);
        }
    }

    
    /* ======================================================== */
    
    
    public boolean tryToRecoverState() {
        // set activeFarms from data previously stored in the user 
        // environment session state
        Object obj = userEnv.getSessionState().get("ActiveFarms");
        // Recovery hinges on a Set stored under "ActiveFarms"; without it nothing is changed and
        // false is returned. The farms are copied into the existing set rather than swapped in,
        // because ContextImpl holds a reference to activeFarms.
        if (obj != null && obj instanceof Set) {
            // active farms set class in the session state
            activeFarms.clear();
            Set farms = (Set) obj;
            Iterator i = farms.iterator();
            while (i.hasNext()) {
                activeFarms.add(i.next());
            }

            // have active farms, now check access conditions
            obj = userEnv.getSessionState().get("AccessConditions");
            // A missing entry keeps the current conditions. An entry of another type returns
            // false, although the farm set has already been refilled by then.
            if (obj == null) {
                // no access conditions supplied
                ;
            }
            else if (obj instanceof AccessConditions) {
                // may have some access conditions
                coreContext.setAccessConditions((AccessConditions)obj);
            }
            else {
                // something is there, but we dont know what it is
                return false;
            }

            // Preferences are recovered before device info. A failure in either returns false, and
            // the steps already applied are not undone.
            if (!accessPrefs.recover(userEnv.getSessionState())) {
                // "Unable to recover access prefs from environment"
                return false;
            }

            if (!clientDevice.recover(userEnv.getSessionState())) {
                // "Unable to recover device info from environment"
                return false;
            }

            return true;
        }

        // no active farms found in environment
        return false;
    }
    

    /* ======================================================== */

    
    private ResourceInfoSet getFolderInfo(String folderPath)
            throws AccessTokenException, ResourceUnavailableException {
        
        // The query is built from the parent path and the name that FolderPath reports for the
        // normalized path.
        FolderPath fp = new FolderPath(folderPath);

        Query folderQuery = Support.buildFolderQuery(fp.getParentPath(), fp.getName());
        ResourceInfoSet ris = webPNImpl.findAResourceInfo(folderQuery, coreContext, this);
        PerfTimer.record("UserContext.getFolderInfo(Search done)");
        
        // More than one match throws RuntimeException. findFolderContent does not catch it, so it
        // reaches the caller.
        if (ris.getResources().length > 1) {
            throw new RuntimeException(
                "More than one resource returned for folder: " +
                folderPath);
        }
        else if (ris.getResources().length > 0) {
            // A non-folder match is replaced by an empty set that keeps the status.
            // findFolderContent then returns null on an OK status instead of treating the resource
            // as a folder.
            if (ris.getResources()[0] instanceof FolderInfo) {
                return ris;
            }
            // no folder returned, return empty folder content set
            return new GenericResourceInfoSet(new ResourceInfo[] {}, ris.getStatus());
        }
        else {
            // none list is returned, which indicates the status...
            return ris;
        }
    }

    
    /* ======================================================== */

	
	public boolean desktopsAvailable()
			throws AccessTokenException, ResourceUnavailableException {
		
		// The flags are computed on the first call to either method. Later calls to both methods
		// reuse them for the life of this object.
		if (!availableResourceTypesChecked) {
			initAvailableResourceTypes();
		}
		
		return desktopsAvailable;
	}


	public boolean appsAvailable()
			throws AccessTokenException, ResourceUnavailableException {
		if (!availableResourceTypesChecked) {
			initAvailableResourceTypes();
		}
		return appsAvailable;
	}   

    
    /* ======================================================== */

	/**
	 * Helper method to populate the appsAvailable and desktopsAvailable
	 * flags, which will be used to determine how to tailor the UI
	 * for the current user's resources.
	 */
	private void initAvailableResourceTypes() 
        throws AccessTokenException, ResourceUnavailableException {
        
            // Lists the contents of the folder path built from null and sorts each result into
            // desktops or apps. A null result set or null array leaves both flags false.
            Query query = Support.buildFolderContentQuery( new FolderPath(null).toString() );
            ResourceInfoSet ris = webPNImpl.findResourceInfos(query, coreContext, this);
            if ( ris != null ) {
                ResourceInfo[] result = ris.getResources();
                if ( result != null ) {
                    for(int i=0;i<result.length;i++){
                        if (isDisplayAsDesktop(result[i])) {
                            desktopsAvailable=true;
                        } else {
                            appsAvailable=true;
                        }
                        // Stops early once both flags are true, since further results cannot
                        // change either one.
                        if(desktopsAvailable && appsAvailable) { break; }
                    }
                }
            }
		// Set only after the query returns. If the query throws, the flag stays false and the next
		// call tries again.
		availableResourceTypesChecked = true;
	}


    private boolean isDisplayAsDesktop(ResourceInfo info)
    {
        // determine whether info represents a resource that should be
        // treated as a desktop for purposes of the web UI
        if(info instanceof DesktopInfo){
            return true;
        } else if (info instanceof FolderInfo) {
            // A folder counts as a desktop when its getFolderHasDesktop flag is set, so a folder
            // can make desktopsAvailable true.
            return ((FolderInfo)info).getFolderHasDesktop();
        } else {
            return false;
        }
    }
    /* ======================================================== */
    


    /* ======================================================== */


    private static class ContextImpl implements Context {

        /**
         * This is the same Set the outer class owns, so farm changes made there are seen by
         * getAccessToken without copying.
         */
        Set activeFarms = null;
        DeviceInfo clientDeviceInfo = null;
        AccessPrefs accessPrefs = null;
        AccessConditions accessConditions = null;
        UserEnvironmentAdaptor envAdaptor = null;
        /**
         * The operation and screen caches are synchronized maps created per context, and they last
         * as long as this UserContextImpl. The session cache comes from the environment adaptor
         * instead.
         */
        Map operationCache = null;
        Map screenCache = null;
    
        public ContextImpl(Set a, DeviceInfo d, AccessPrefs aps, UserEnvironmentAdaptor ue) {
            activeFarms = a;
            clientDeviceInfo = new DeviceInfoReadOnlyWrapper(d);
            accessPrefs = new AccessPrefsReadOnlyWrapper(aps);
            // The context keeps a SynchronizedUserEnvironmentAdaptor built around ue. It is not
            // the same object the outer class returns from getEnvironmentAdaptor.
            envAdaptor = new SynchronizedUserEnvironmentAdaptor(ue);
            operationCache = Collections.synchronizedMap(new HashMap());
            screenCache = Collections.synchronizedMap(new HashMap());
        }
    
        /**
         * Returns the token of the first farm whose name equals farmName, in iteration order, or
         * null when none matches.
         */
        public AccessToken getAccessToken(String farmName) {
            Iterator i = activeFarms.iterator();
            while (i.hasNext()) {
                FarmBinding fb = (FarmBinding) i.next();
                if (farmName.equals(fb.getFarmName())) {
                    return fb.getAccessToken();
                }
            }
            return null;
        }
    
        public AccessConditions getAccessConditions() {
            return accessConditions;
        }
    
        public DeviceInfo getClientDeviceInfo() {
            return clientDeviceInfo;
        }
    
        public AccessPrefs getAccessPrefs() {
            return accessPrefs;
        }
    
        public UserEnvironmentAdaptor getUserEnvironment() {
            return envAdaptor;
        }
    
        public Map getCache(CacheType cacheType) {
            // Compares cache types by identity. A null or unknown type throws
            // IllegalArgumentException.
            if (CacheType.OPERATION == cacheType) {
                return operationCache;
            } else if (CacheType.SCREEN == cacheType) {
                return screenCache;
            } else if (CacheType.SESSION == cacheType) {
                // The session cache is fetched from the wrapped adaptor on every call rather than
                // being held here.
                return envAdaptor.getSessionCache();
            } else {
                throw new IllegalArgumentException("Unknown cache type: " + cacheType); 
            }
        }
    
        public Map getOperationCache() {
            return operationCache;
        }
    
        public Map getScreenCache() {
            return screenCache;
        }
    
        /**
         * This field is the only store of access conditions. The outer class reads and writes it
         * through delegation and saves it to session state in close.
         */
        public void setAccessConditions(AccessConditions accessConditions) {
            this.accessConditions = accessConditions;
        }

    }
}
