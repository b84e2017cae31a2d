// Obfuscated name of firebase-common's FirebaseApp (served): hands on to the real FirebaseApp.
package com.google.firebase;

import android.content.Context;

public class d_2 {
    /** FirebaseApp.initializeApp(context) */
    public static FirebaseApp p(Context context) { return FirebaseApp.initializeApp(context); }
}
