/*
 * Start and end offsets of a link, used with subSequence, so end is exclusive.
 */
package com.torreren.android.utils.linkabletext

class Range(val start: Int, val end: Int)
