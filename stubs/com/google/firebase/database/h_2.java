// Obfuscated name of Firebase Realtime Database's FirebaseDatabase (not served): hands on to the stand-in FirebaseDatabase.
package com.google.firebase.database;

public class h_2 {
    private final FirebaseDatabase database;

    private h_2(FirebaseDatabase database) { this.database = database; }

    /** getInstance */
    public static h_2 c() { return new h_2(FirebaseDatabase.getInstance()); }

    /** setPersistenceEnabled */
    public void h(boolean enabled) { database.setPersistenceEnabled(enabled); }
}
