// Adapter for the Facebook SDK (served, 8.1.0): obfuscated CallbackManager; f_2.a.a() = CallbackManager.Factory.create().
package com.facebook;

public final class f_2 {
    private f_2() {}

    public static final class a {
        private a() {}

        public static CallbackManager a() { return CallbackManager.Factory.create(); }
    }
}
