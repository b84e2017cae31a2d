/*
 * Declares navigation to the sign-in screen and back navigation.
 */
package com.torreren.android.activities.view

interface  ActivitiesNavigator {
    fun openSignIn()
    fun goBack2()


}
