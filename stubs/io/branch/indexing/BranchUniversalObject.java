// Stand-in for Branch's BranchUniversalObject (not served): generateShortUrl calls back with
// https://link.example/<canonical id>?<link properties and metadata>.
package io.branch.indexing;

import android.content.Context;
import android.net.Uri;
import java.util.Map;
import io.branch.referral.Branch;
import io.branch.referral.util.ContentMetadata;
import io.branch.referral.util.LinkProperties;

public class BranchUniversalObject {
    public enum CONTENT_INDEX_MODE { PUBLIC, PRIVATE }

    public String canonicalIdentifier;
    public String title;
    public String description;
    public String imageUrl;
    public CONTENT_INDEX_MODE indexMode = CONTENT_INDEX_MODE.PUBLIC;
    public ContentMetadata metadata = new ContentMetadata();

    public BranchUniversalObject setCanonicalIdentifier(String id) { canonicalIdentifier = id; return this; }
    public BranchUniversalObject setContentDescription(String text) { description = text; return this; }
    public BranchUniversalObject setContentImageUrl(String url) { imageUrl = url; return this; }
    public BranchUniversalObject setContentIndexingMode(CONTENT_INDEX_MODE mode) { indexMode = mode; return this; }
    public BranchUniversalObject setContentMetadata(ContentMetadata meta) { metadata = meta; return this; }
    public BranchUniversalObject setTitle(String text) { title = text; return this; }

    /**
     * Unlike Branch, which asks its servers for a short link, this builds a long link locally from
     * the id, channel, feature, campaign, control parameters and metadata, then posts the callback
     * to the main thread with no error.
     */
    public void generateShortUrl(Context context, LinkProperties props, Branch.BranchLinkCreateListener callback) {
        Uri.Builder link = new Uri.Builder().scheme("https").authority(Branch.LINK_HOST)
                .appendPath(canonicalIdentifier == null ? "" : canonicalIdentifier);
        if (props.channel != null) link.appendQueryParameter("~channel", props.channel);
        if (props.feature != null) link.appendQueryParameter("~feature", props.feature);
        if (props.campaign != null) link.appendQueryParameter("~campaign", props.campaign);
        for (Map.Entry<String, String> e : props.controlParams.entrySet()) link.appendQueryParameter(e.getKey(), e.getValue());
        for (Map.Entry<String, String> e : metadata.customMetadata.entrySet()) link.appendQueryParameter(e.getKey(), e.getValue());
        final String url = link.build().toString();
        if (callback != null) new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> callback.onLinkCreate(url, null));
    }
}
