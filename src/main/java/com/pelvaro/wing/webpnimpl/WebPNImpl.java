/*
 * Puts a search engine and a set of farms, one per source given at construction, behind a single
 * WebPN. The two token checks build one functor per farm and let MultiFarmAuthModeInvoker combine
 * them under the current mode. Identity fill-in, full account info and password change instead try
 * the farms in array order and stop early. The three package-private search methods share one
 * pattern: call the engine, turn a SourceIOException into ResourceUnavailableException, then keep
 * only what every registered global filter accepts.
 */
package com.pelvaro.wing.webpnimpl;

import com.pelvaro.authentication.tokens.AccessToken;
import com.pelvaro.authentication.tokens.SIDBasedToken;
import com.pelvaro.wi.util.Trace;
import com.pelvaro.wing.AccessTokenException;
import com.pelvaro.wing.AccessTokenValidity;
import com.pelvaro.wing.Component;
import com.pelvaro.wing.ResourceUnavailableException;
import com.pelvaro.wing.SourceIOException;
import com.pelvaro.wing.SourceUnavailableException;
import com.pelvaro.wing.StaticEnvironmentAdaptor;
import com.pelvaro.wing.core.Context;
import com.pelvaro.wing.core.Provider;
import com.pelvaro.wing.core.Query;
import com.pelvaro.wing.core.QueryResult;
import com.pelvaro.wing.core.Resource;
import com.pelvaro.wing.core.Source;
import com.pelvaro.wing.facadesupport.GenericResourceInfoSet;
import com.pelvaro.wing.facadesupport.MultiAuthFunctor;
import com.pelvaro.wing.facadesupport.MultiFarmAuthModeInvoker;
import com.pelvaro.wing.facadesupport.Support;
import com.pelvaro.wing.types.ChangePasswordResult;
import com.pelvaro.wing.types.MultiFarmAuthMode;
import com.pelvaro.wing.util.PerfTimer;
import com.pelvaro.wing.webpn.Filter;
import com.pelvaro.wing.webpn.MPSFarm;
import com.pelvaro.wing.webpn.ResourceInfo;
import com.pelvaro.wing.webpn.ResourceInfoSet;
import com.pelvaro.wing.webpn.SearchStatus;
import com.pelvaro.wing.webpn.WebPN;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class implements WebPN. It is package private so nobody can get to it
 * directly.
 */

class WebPNImpl implements WebPN {

	/**
	 * Read once when the class loads, so changing the trace setting later does not affect the
	 * failure tracing in the search methods.
	 */
	private static final boolean LAUNCH_TRACING_ENABLED = Trace
			.enabled("Launch");

	StaticEnvironmentAdaptor env = null;

	private Provider engine = null;

	/**
	 * Never null; it is empty when no sources were given, and then every loop over it does
	 * nothing.
	 */
	private MPSFarmImpl[] farms = null;

	/**
	 * Filters added through addGlobalFilter. A resource survives only if each filter accepts it,
	 * and an empty list skips filtering entirely.
	 */
	private List globalFilters = null;

	/**
	 * Passed to each MultiFarmAuthModeInvoker that the token check methods build;
	 * setMultiFarmAuthMode turns null back into ALL.
	 */
	private MultiFarmAuthMode multiFarmAuthMode = MultiFarmAuthMode.ALL;

	public WebPNImpl(StaticEnvironmentAdaptor env, Provider engine,
			Source[] sources, Map properties) {
		if (env == null) {
			throw new IllegalArgumentException(
					"The environment must be non-null");
		}

		if (engine == null) {
			throw new IllegalArgumentException("Engine must be non-null");
		}

		if (properties == null) {
			throw new IllegalArgumentException("properties must be non-null");
		}

		globalFilters = new ArrayList(2);
		this.env = env;
		this.engine = engine;

		// With zero farms, fillInUserIdentityInfo returns without error, changePassword returns
		// NOT_SUPPORTED and getFullAccountInfo throws SourceUnavailableException with no cause.
		if (sources == null || sources.length == 0) {
			farms = new MPSFarmImpl[0];
		} else {
			farms = new MPSFarmImpl[sources.length];

			for (int i = 0; i < sources.length; i++) {
				// MPSFarmImpl rejects a null source, so one null element aborts construction with
				// IllegalArgumentException.
				farms[i] = new MPSFarmImpl(sources[i]);
			}
		}
	}

	public MPSFarm[] getMPSFarms() {
		// The internal array is returned as it is, not copied.
		return farms;
	}

	public MPSFarm getMPSFarm(String name) {
		for (int i = 0; i < farms.length; i++) {
			// Farms are scanned in construction order and the first whose name equals the argument
			// is returned; null means no farm matched.
			if (farms[i].getName().equals(name)) {
				return farms[i];
			}
		}

		return null;
	}

	public AccessTokenValidity checkAccessTokenWithExpiry(
			AccessToken accessToken) throws SourceIOException {
		// One functor per farm, each bound to its farm through the MultiAuthFunctor constructor;
		// how their answers combine is left to the invoker's mode.
		MultiAuthFunctor[] f = new MultiAuthFunctor[farms.length];

		for (int i = 0; i < farms.length; i++) {
			f[i] = new MultiAuthFunctor(farms[i]) {
				public AccessTokenValidity Invoke(AccessToken token)
						throws SourceIOException {
					return farm.checkAccessTokenWithExpiry(token);
				}

			};
		}

		MultiFarmAuthModeInvoker auth = new MultiFarmAuthModeInvoker(
				multiFarmAuthMode);

		return auth.Invoke(f, accessToken);
	}

	public AccessTokenValidity checkAccessTokenWithAccountInfo(
			final SIDBasedToken sidBasedToken) throws SourceIOException {
		MultiAuthFunctor[] f = new MultiAuthFunctor[farms.length];

		for (int i = 0; i < farms.length; i++) {
			f[i] = new MultiAuthFunctor(farms[i]) {
				public AccessTokenValidity Invoke(AccessToken token)
						throws SourceIOException {
					// The cast relies on the token handed to each functor being the SIDBasedToken
					// that was passed to auth.Invoke below.
					return farm
							.checkAccessTokenWithAccountInfo((SIDBasedToken) token);
				}

			};
		}

		MultiFarmAuthModeInvoker auth = new MultiFarmAuthModeInvoker(
				multiFarmAuthMode);

		return auth.Invoke(f, sidBasedToken);
	}

	public void fillInUserIdentityInfo(SIDBasedToken sidBasedToken)
			throws SourceIOException {
		SourceIOException fillException = null;
		// Starts true and is ANDed with each failure, so it stays true only if every failing farm
		// threw SourceUnavailableException.
		boolean sawUnavailable = true;

		for (int i = 0; i < farms.length; i++) {
			try {
				farms[i].fillInUserIdentityInfo(sidBasedToken);
				// Clearing the earlier failure means a later success wins. For example, farm 0
				// throws SourceIOException, farm 1 succeeds, and the method returns normally.
				fillException = null;
				break;
			} catch (SourceIOException x) {
				fillException = x;
				sawUnavailable &= x instanceof SourceUnavailableException;
			}
		}

		// Non-null only when every farm failed, and the last farm's exception becomes the cause.
		if (fillException != null) {
			if (sawUnavailable) {
				throw new SourceUnavailableException(
						"No farms were contactable", fillException);

			} else {
				throw new SourceIOException(
						"No farms returned a valid result", fillException);
			}
		}

	}

	public ChangePasswordResult changePassword(AccessToken accessToken,
			String oldPassword, String newPassword) throws SourceIOException {
		ChangePasswordResult result = ChangePasswordResult.NOT_SUPPORTED;

		for (int i = 0; i < farms.length; i++) {
			// The check sits at the top of the loop, so the first farm is always asked and each
			// later farm only while all earlier ones answered NOT_SUPPORTED. An exception from any
			// farm ends the loop at once.
			if (result != ChangePasswordResult.NOT_SUPPORTED) {
				break;
			}

			result = farms[i].changePassword(accessToken, oldPassword,
					newPassword);
		}

		return result;
	}

	public void addGlobalFilter(Filter filter) {
		if (filter == null) {
			throw new IllegalArgumentException("Filters must be non-null");
		}

		// Filters are appended, and meetsFilter runs them in this order.
		globalFilters.add(filter);
	}

	public Component getEngine() {
		return engine;
	}

	QueryResult findResources(Query query, Context context,
			UserContextImpl userContext) throws AccessTokenException,
			ResourceUnavailableException {
		QueryResult qr = null;

		try {
			qr = engine.findResources(query, context);
		} catch (SourceIOException s) {
			if (LAUNCH_TRACING_ENABLED) {
				Trace.trace(this,
						"findResources - failed to find resources", s);
			}

			// Only SourceIOException is converted. AccessTokenException from the engine passes
			// through unchanged.
			throw new ResourceUnavailableException("Failure looking for resources", null, s);
		}

		// With no global filters, the engine's own QueryResult is returned.
		return filterResources(qr, userContext);
	}

	ResourceInfoSet findResourceInfos(Query query, Context context,
			UserContextImpl userContext) throws AccessTokenException,
			ResourceUnavailableException {
		QueryResult qr = null;

		try {
			qr = engine.findResources(query, context);
		} catch (SourceIOException s) {
			if (LAUNCH_TRACING_ENABLED) {
				Trace.trace(this,
						"findResourceInfos - failed to find resource infos", s);
			}

			throw new ResourceUnavailableException("Failure looking for resources", null, s);
		}

		// Resources become ResourceInfo objects before filtering, and the engine's status is kept
		// even if filters removed entries.
		ResourceInfo[] infos = filterResourceInfos(Support
				.makeInfoObjects(qr.getResources()), userContext);

		return new GenericResourceInfoSet(infos, Support
				.queryStatusToSearchStatus(qr.getStatus()));
	}

	ResourceInfoSet findAResourceInfo(Query query, Context context,
			UserContextImpl userContext) throws AccessTokenException,
			ResourceUnavailableException {
		QueryResult qr = null;

		// The three PerfTimer marks time the search and the filtering separately.
		PerfTimer.record("WebPN.findAResourceInfo");

		// do most basic call
		try {
			qr = engine.findResources(query, context);
		} catch (SourceIOException s) {
			if (LAUNCH_TRACING_ENABLED) {
				Trace.trace(this,
						"findAResourceInfo - failed to find a resource info", s);
			}

			throw new ResourceUnavailableException("Failure looking for a resource", null, s);
		}

		PerfTimer.record("WebPN.findAResourceInfo(Search done)");

		Resource[] resources = qr.getResources();

		SearchStatus status = Support.queryStatusToSearchStatus(qr.getStatus());

		// Stops at the first resource that all filters accept, so at most one info comes back and
		// later resources are never converted. With no filters the first resource is returned.
		for (int i = 0; i < resources.length; i++) {
			ResourceInfo info = Support.makeInfoObject(resources[i]);

			if (meetsFilter(info, userContext)) {
				return new GenericResourceInfoSet(new ResourceInfo[] { info },
						status);
			}
		}

		// Reached only when no resource passed, so this mark is skipped on the early return above.
		PerfTimer.record("WebPN.findAResourceInfo(Done)");
		return new GenericResourceInfoSet(new ResourceInfo[0], status);

	}

	StaticEnvironmentAdaptor getStaticEnvironment() {
		return env;
	}

	private boolean meetsFilter(ResourceInfo info, UserContextImpl userContext) {
		boolean meets = true;

		// The loop condition stops at the first filter that returns false; with no filters the
		// result is true.
		for (Iterator it = globalFilters.iterator(); it.hasNext() && meets;) {
			Filter f = (Filter) it.next();
			meets = f.doFilter(info, userContext);
		}

		return meets;
	}

	private ResourceInfo[] filterResourceInfos(ResourceInfo[] resourceInfos,
			UserContextImpl userContext) {
		ResourceInfo[] allInfos = null;

		// In certain cases we don't directly pass the back the info set
		// directly as it may need to be filtered

		if (globalFilters.size() > 0) {

			// Builds a new array of the accepted infos in their original order. Without filters
			// the input array itself is returned.
			List tmpInfos = new ArrayList(resourceInfos.length);

			for (int i = 0; i < resourceInfos.length; i++) {
				if (meetsFilter(resourceInfos[i], userContext)) {
					tmpInfos.add(resourceInfos[i]);
				}
			}

			allInfos = (ResourceInfo[]) tmpInfos.toArray(new ResourceInfo[0]);
		} else {
			allInfos = resourceInfos;
		}

		return allInfos;
	}

	// The query result we return is not necessarily the original one that was
	// passed in. Sometimes we may need to synthesize our own if we have had to
	// filter it.
	private QueryResult filterResources(QueryResult queryResult,
			UserContextImpl userContext) {
		QueryResult resultToReturn = null;

		if (globalFilters.size() > 0) {
			Resource[] oldResources = queryResult.getResources();
			List tmpResources = new ArrayList(oldResources.length);

			for (int i = 0; i < oldResources.length; i++) {
				// The filters take a ResourceInfo, so each Resource is converted just for the
				// check, while the original Resource objects are what get kept.
				ResourceInfo info = Support.makeInfoObject(oldResources[i]);

				if (meetsFilter(info, userContext)) {
					tmpResources.add(oldResources[i]);
				}
			}

			// A new QueryResult carries the original status, even if filtering removed every
			// resource.
			resultToReturn = new QueryResult((Resource[]) tmpResources.toArray(new Resource[0]),
							queryResult.getStatus());
		} else {
			resultToReturn = queryResult;
		}

		return resultToReturn;
	}

	public void setMultiFarmAuthMode(MultiFarmAuthMode mode) {
		// Null means ALL, so the invokers never get a null mode.
		if (mode == null) {
			mode = MultiFarmAuthMode.ALL;
		}

		this.multiFarmAuthMode = mode;
	}

	public MultiFarmAuthMode getMultiFarmAuthMode() {
		return multiFarmAuthMode;
	}

	public Map getFullAccountInfo(Collection accessTokens)
			throws SourceIOException {
		Map fullAccountInfo = null;
		SourceIOException getFullInfoException = null;
		// Works like the flag in fillInUserIdentityInfo: it stays true only if every failure was
		// SourceUnavailableException.
		boolean sawUnavailable = true;

		for (int i = 0; i < farms.length; i++) {
			try {
				fullAccountInfo = farms[i].getFullAccountInfo(accessTokens);
				// The first farm that returns without throwing ends the loop, even if it returns
				// null, which the check below still treats as a failure.
				break;
			} catch (SourceIOException x) {
				getFullInfoException = x;
				sawUnavailable &= x instanceof SourceUnavailableException;
			}
		}

		// Success is judged by the map and not by the exception. So zero farms, or a null map with
		// no earlier failure, ends in SourceUnavailableException with no cause.
		if (fullAccountInfo == null) {
			if (sawUnavailable) {
				throw new SourceUnavailableException(
						"No farms were contactable", getFullInfoException);

			} else {
				throw new SourceIOException(
						"No farms returned a valid result", getFullInfoException);
			}

		} else {
			return fullAccountInfo;
		}
	}

}
