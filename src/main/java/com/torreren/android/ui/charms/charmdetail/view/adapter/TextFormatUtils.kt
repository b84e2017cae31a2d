/*
 * Text helpers for comment rows: formatTitle normalises casing, and timeAgo turns a Date into a
 * coarse "N Unit ago" label.
 */
package com.torreren.android.ui.charms.charmdetail.view.adapter

import java.util.Date
import java.util.Locale
import kotlin.math.abs
import kotlin.math.ceil

/**
 * Swaps one markup fragment for "Go For", trims, then capitalises only the first character. For
 * example "  hello WORLD" becomes "Hello world". Empty or blank input gives "".
 */
fun formatTitle(title: String): String {
    var formatted = title.replace("<span Class=xcardtitle>go For </span>", "Go For")
    formatted = formatted.trim()
    // Returning early keeps substring(0, 1) from throwing on an empty string.
    if (formatted.isEmpty()) return formatted
    val firstChar = formatted.substring(0, 1).uppercase(Locale.getDefault())
    val rest = formatted.substring(1).lowercase(Locale.getDefault())
    return firstChar + rest
}

/**
 * Each unit is rounded up, and the smallest unit whose range fits is chosen. So 90 seconds gives
 * "2 Minutes ago", 59.5 minutes rounds to 60 and falls through to "1 Hour ago", and 10 days gives
 * "2 Weeks ago". A zero gap gives "0 Minute ago", and null gives "" with no suffix.
 */
fun timeAgo(date: Date?): String {
    if (date == null) {
        return ""
    }
    val now = Date()
    // abs makes a future date read the same as a past one.
    val diffMs = abs(date.time - now.time).toDouble()
    var timeStr = ""
    val minutes = ceil(diffMs / (1000 * 60)).toInt()
    val hours = ceil(diffMs / (1000 * 60 * 60)).toInt()
    val days = ceil(diffMs / (1000 * 60 * 60 * 24)).toInt()
    val weeks = ceil(diffMs / (1000.0 * 60 * 60 * 24 * 7)).toInt()
    // The 1000.0 keeps this divisor in Double, since 30 days is 2,592,000,000 ms, above Int's
    // maximum of 2,147,483,647.
    val months = ceil(diffMs / (1000.0 * 60 * 60 * 24 * 30)).toInt()
    val years = ceil(diffMs / (1000.0 * 60 * 60 * 24 * 365)).toInt()
    if (minutes < 60) {
        timeStr = minutes.toString() + if (minutes > 1) " Minutes" else " Minute"
    } else if (hours < 24) {
        timeStr = hours.toString() + if (hours > 1) " Hours" else " Hour"
    } else if (days < 7) {
        timeStr = days.toString() + if (days > 1) " Days" else " Day"
    } else if (days >= 7 && days < 30) {
        timeStr = weeks.toString() + if (weeks > 1) " Weeks" else " Week"
    } else if (days >= 30 && days < 365) {
        timeStr = months.toString() + if (months > 1) " Months" else " Month"
    } else if (days >= 365) {
        timeStr = years.toString() + if (years > 1) " Years" else " Year"
    }
    return "$timeStr ago"
}
