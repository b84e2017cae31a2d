// Adapter for Glide (served, 4.11.0): obfuscated Glide; c(context) = Glide.get, b() = clearMemory.
package com.bumptech.glide;

import android.content.Context;

public final class c_2 {
    private final Glide glide;

    private c_2(Glide glide) { this.glide = glide; }

    public static c_2 c(Context context) { return new c_2(Glide.get(context)); }

    public void b() { glide.clearMemory(); }
}
