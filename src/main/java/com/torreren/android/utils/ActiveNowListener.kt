package com.torreren.android.utils

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener

/**
 * Keeps the signed-in chat user shown as active: whenever the user's node changes and its
 * activeNow is not 0 (0 means "active now", any other value is a last-seen time), it is set back
 * to 0. A node that was removed is left alone.
 */
class ActiveNowListener(private val userRef: DatabaseReference) : ValueEventListener {

    override fun onDataChange(snapshot: DataSnapshot) {
        if (!snapshot.exists()) return
        val activeNow = snapshot.child("activeNow").value
        if (activeNow != 0L && activeNow != 0) {
            userRef.child("activeNow").setValue(0L)
        }
    }

    override fun onCancelled(error: DatabaseError) {
    }
}
