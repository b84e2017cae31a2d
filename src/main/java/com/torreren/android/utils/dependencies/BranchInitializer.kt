package com.torreren.android.utils.dependencies

import android.content.Context
import androidx.startup.Initializer
import g.a.b.b

/**
 * No dependencies are declared, so the startup library fixes no order against the other
 * initializers.
 */
class BranchInitializer  : Initializer<b> {
    override fun create(context: Context): b {
        b.M()
        b.a1(1_000)
        b.Y(context)
        return b.g0(context)
    }

    override fun dependencies(): MutableList<Class<out Initializer<*>>> {
        return mutableListOf()
    }
}
