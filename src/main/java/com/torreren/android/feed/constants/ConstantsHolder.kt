/*
 * Declares a class whose constructor takes an Int code without storing it.
 */
package com.torreren.android.feed.constants

class ConstantsHolder(code: Int)
