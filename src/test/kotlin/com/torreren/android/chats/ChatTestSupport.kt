package com.torreren.android.chats

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.gson.JsonObject
import com.torreren.android.BackendRule
import com.torreren.android.idleUntil
import com.torreren.android.ui.signInWithEmail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Signs a user in through the app's log-in screen (ann@example.com / secret1); returns the user id the app stored. */
fun signIn(): String {
    val id = signInWithEmail()
    // the screens the sign-in started are not the ones a test looks for (Robolectric keeps one queue for all)
    while (shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity != null) Unit
    return id
}

/** The value at [path] of the app's database, as a later read by the app would see it. */
fun dbValue(path: String): Any? {
    var value: Any? = null
    var read = false
    FirebaseDatabase.getInstance().reference.child(path).addValueEventListener(object : ValueEventListener {
        override fun onDataChange(snapshot: DataSnapshot) { value = snapshot.value; read = true }
        override fun onCancelled(error: DatabaseError) {}
    })
    idleUntil { read }
    return value
}

/** What the backend stand-in kept in one of its collections (e.g. "pushes"). */
@Suppress("UNCHECKED_CAST")
fun BackendRule.kept(collection: String): List<JsonObject> {
    val server = BackendRule::class.java.getDeclaredField("server").apply { isAccessible = true }.get(this)
    val db = server.javaClass.getDeclaredField("db").apply { isAccessible = true }.get(server) as Map<String, List<JsonObject>>
    return db[collection] ?: emptyList()
}
