/*
 * Mutable user profile record whose fields start with defaults: empty strings, zero numbers,
 * gender "Male" and a one-space separator.
 */
package com.torreren.android.data.model

class UserProfile {
    var firstName: String = ""
    var lastName: String = ""

    var gender: String = "Male"

    var phone: String = ""
    var email: String = ""
    var age: Int = 0

    var birthday: String = ""
    var bio: String = ""
    var location: String = ""
    var website: String = ""

    var separator: String = " "

    var userId: String = ""
    var profileImage: String = ""
    var emailVerified: Int = 0
}
