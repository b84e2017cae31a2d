/*
 * Callback a host implements to learn that a report was sent, for which user, and whether that
 * user was also blocked.
 */
package com.torreren.android.chatreport

interface ChatReportListener {
    fun onReportSubmitted(blocked: Boolean, reportedId: String)
}
