// Stand-in for Branch (not served), under its obfuscated name g.a.b.b: identity, request metadata and a session
// builder whose callback gets the link's params (empty JSON when the app was not opened from a link).
package g.a.b;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import java.util.LinkedHashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class b {
    /** Host of the links built by g.a.a.a (BranchUniversalObject.generateShortUrl). */
    public static final String LINK_HOST = "link.example";

    private static b instance;
    static boolean loggingEnabled;
    static long referrerCheckTimeout;

    public String identity;
    public final Map<String, String> requestMetadata = new LinkedHashMap<>();
    boolean firstSessionDone;

    /** BranchReferralInitListener */
    public interface g_2 {
        void a(JSONObject referringParams, e_2 error);
    }

    /** BranchLinkCreateListener */
    public interface d_2 {
        void a(String url, e_2 error);
    }

    /** getInstance() */
    public static synchronized b f0() {
        if (instance == null) instance = new io.branch.referral.Branch();
        return instance;
    }

    /** getInstance(context) */
    public static b g0(Context context) { return f0(); }

    /** getAutoInstance(context) */
    public static b Y(Context context) { return f0(); }

    /** enableLogging() */
    public static void M() { loggingEnabled = true; }

    /** setPlayStoreReferrerCheckTimeout(ms) */
    public static void a1(long ms) { referrerCheckTimeout = ms; }

    /** sessionBuilder(activity) */
    public static InitSessionBuilder R0(Activity activity) { return f0().new InitSessionBuilder(); }

    /** setIdentity */
    public void U0(String userId) { identity = userId; }

    /** logout() */
    public void H0() { identity = null; }

    /** setRequestMetadata */
    public void d1(String key, String value) { requestMetadata.put(key, value); }

    static void onMain(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

    public class InitSessionBuilder {
        private g_2 callback;
        private Uri data;

        /** withCallback */
        public InitSessionBuilder c(g_2 callback) { this.callback = callback; return this; }

        /** withData */
        public InitSessionBuilder d(Uri data) { this.data = data; return this; }

        /** init() */
        public void a() { finish(); }

        /** reInit() */
        public void b() { finish(); }

        private void finish() {
            JSONObject params = new JSONObject();
            try {
                if (data != null && LINK_HOST.equals(data.getHost())) {
                    for (String key : data.getQueryParameterNames()) params.put(key, data.getQueryParameter(key));
                    params.put("+clicked_branch_link", true);
                    params.put("+is_first_session", !firstSessionDone);
                }
            } catch (JSONException ignored) {
            }
            firstSessionDone = true;
            final g_2 cb = callback;
            if (cb != null) onMain(() -> cb.a(params, null));
        }
    }
}
