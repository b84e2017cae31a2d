// Obfuscated name of Branch's BranchUniversalObject (not served): generateShortUrl calls back with
// https://link.example/<canonical id>?<link properties and metadata>.
package g.a.a;

import android.content.Context;
import android.net.Uri;
import java.util.Map;
import g.a.b.s0.d_2;
import g.a.b.s0.f_2;

public class a {
    /** CONTENT_INDEX_MODE */
    public enum b { PUBLIC, PRIVATE }

    public String canonicalIdentifier;
    public String title;
    public String description;
    public String imageUrl;
    public b indexMode = b.PUBLIC;
    public d_2 metadata = new d_2();

    /** setCanonicalIdentifier */
    public a h(String id) { canonicalIdentifier = id; return this; }
    /** setContentDescription */
    public a i(String text) { description = text; return this; }
    /** setContentImageUrl */
    public a j(String url) { imageUrl = url; return this; }
    /** setContentIndexingMode */
    public a k(b mode) { indexMode = mode; return this; }
    /** setContentMetadata */
    public a l(d_2 meta) { metadata = meta; return this; }
    /** setTitle */
    public a m(String text) { title = text; return this; }

    /** generateShortUrl(context, linkProperties, callback) */
    public void b(Context context, f_2 props, g.a.b.b.d_2 callback) {
        Uri.Builder link = new Uri.Builder().scheme("https").authority(g.a.b.b.LINK_HOST)
                .appendPath(canonicalIdentifier == null ? "" : canonicalIdentifier);
        if (props.channel != null) link.appendQueryParameter("~channel", props.channel);
        if (props.feature != null) link.appendQueryParameter("~feature", props.feature);
        if (props.campaign != null) link.appendQueryParameter("~campaign", props.campaign);
        for (Map.Entry<String, String> e : props.controlParams.entrySet()) link.appendQueryParameter(e.getKey(), e.getValue());
        for (Map.Entry<String, String> e : metadata.customMetadata.entrySet()) link.appendQueryParameter(e.getKey(), e.getValue());
        final String url = link.build().toString();
        if (callback != null) new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> callback.a(url, null));
    }
}
