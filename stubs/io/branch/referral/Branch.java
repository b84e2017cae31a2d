// Stand-in for Branch (not served): identity, request metadata and a session builder whose callback gets the
// link's params (empty JSON when the app was not opened from a link).
package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import java.util.LinkedHashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class Branch {
    /** Host of the links built by BranchUniversalObject.generateShortUrl. */
    public static final String LINK_HOST = "link.example";

    private static Branch instance;
    static boolean loggingEnabled;
    static long referrerCheckTimeout;

    public String identity;
    public final Map<String, String> requestMetadata = new LinkedHashMap<>();
    boolean firstSessionDone;

    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }

    public interface BranchLinkCreateListener {
        void onLinkCreate(String url, BranchError error);
    }

    public static synchronized Branch getInstance() {
        if (instance == null) instance = new Branch();
        return instance;
    }

    public static Branch getInstance(Context context) { return getInstance(); }

    public static Branch getAutoInstance(Context context) { return getInstance(); }

    public static void enableLogging() { loggingEnabled = true; }

    public static void setPlayStoreReferrerCheckTimeout(long ms) { referrerCheckTimeout = ms; }

    public static InitSessionBuilder sessionBuilder(Activity activity) { return getInstance().new InitSessionBuilder(); }

    public void setIdentity(String userId) { identity = userId; }

    public void logout() { identity = null; }

    public void setRequestMetadata(String key, String value) { requestMetadata.put(key, value); }

    static void onMain(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

    public class InitSessionBuilder {
        private BranchReferralInitListener callback;
        private Uri data;

        public InitSessionBuilder withCallback(BranchReferralInitListener callback) { this.callback = callback; return this; }

        public InitSessionBuilder withData(Uri data) { this.data = data; return this; }

        public void init() { finish(); }

        public void reInit() { finish(); }

        /**
         * Unlike Branch, which resolves the session through its servers, this reads the link's
         * query parameters when the data host is LINK_HOST and otherwise gives empty JSON;
         * "+is_first_session" is true only before the first finish in this process.
         */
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
            final BranchReferralInitListener cb = callback;
            if (cb != null) onMain(() -> cb.onInitFinished(params, null));
        }
    }
}
