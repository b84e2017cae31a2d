package com.torreren.android.utils;

import com.bumptech.glide.request.RequestOptions;

/**
 * The app's request options type in Glide's generated API: GlideRequests hands every
 * RequestOptions on as one of these. The app adds no options of its own.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
