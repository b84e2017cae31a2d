// Stand-in for the AWS mobile client (aws-android-sdk-mobile-client), which cannot reach AWS here: the user state handed to initialize's callback (always signed out, as a guest).
package com.amazonaws.mobile.client;

public class UserStateDetails {
}
