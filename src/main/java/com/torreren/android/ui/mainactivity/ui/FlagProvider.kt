/*
 * Single check that implementers answer with whether their flag is set.
 */
package com.torreren.android.ui.mainactivity.ui

interface FlagProvider {
    fun isFlagSet() : Boolean
}
