// Adapter for Glide (served): obfuscated load.engine.DiskCacheStrategy constants (a_4 = ALL, in declaration order).
package com.bumptech.glide.load.p;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public final class j_2 {
    private j_2() {}

    public static final DiskCacheStrategy a_4 = DiskCacheStrategy.ALL;
    public static final DiskCacheStrategy b = DiskCacheStrategy.NONE;
    public static final DiskCacheStrategy c = DiskCacheStrategy.DATA;
    public static final DiskCacheStrategy d = DiskCacheStrategy.RESOURCE;
    public static final DiskCacheStrategy e = DiskCacheStrategy.AUTOMATIC;
}
