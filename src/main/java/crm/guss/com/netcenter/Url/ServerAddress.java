/*
 * Holds absolute server URLs. BASEURL ends in a slash, so relative paths like server/pda.do
 * resolve under gss_crm/.
 */
package crm.guss.com.netcenter.Url;

public interface ServerAddress {

    String BASEURL= "https://pda.app.example/gss_crm/";
    /**
     * Ends in "?", so callers append the query string directly.
     */
    String LOCATION_UP = "https://inching.app.example/server/api.do?";
    String EXCEPTION_LOG_UPLOAD = "https://xcrm.app.example/gss_xcrm/server/crm.do?";

    String LL_NOTIFY_URL = BASEURL + "server/pda/callback.do?method=poss_call_back";

}
