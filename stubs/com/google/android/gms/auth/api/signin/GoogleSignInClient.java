// Stand-in for play-services-auth's GoogleSignInClient (not served): signs in the fixed test user standin@example.com.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;

public class GoogleSignInClient {
    static final String STANDIN_EMAIL = "standin@example.com";
    private final Context context;

    GoogleSignInClient(Context context) { this.context = context; }

    /**
     * Puts a fixed, prebuilt account into the intent instead of letting the user pick one.
     */
    public Intent getSignInIntent() {
        GoogleSignInAccount account = GoogleSignInAccount.zab("standin-google-id", "standin-google-id-token:" + STANDIN_EMAIL, STANDIN_EMAIL,
                "Standin User", "Standin", "User", null, 3600L, "standin-google-id", Collections.emptySet());
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").setPackage(context.getPackageName())
                .putExtra(GoogleSignIn.EXTRA_ACCOUNT, account);
    }

    public Task<Void> signOut() { return Tasks.forResult(null); }
}
