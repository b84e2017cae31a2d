// Stand-in for ExoPlayer (not served): analytics listener marker interface.
package com.google.android.exoplayer2.analytics

interface AnalyticsListener
