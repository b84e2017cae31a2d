/*
 * Dagger component that builds its graph from AppModule and AuxCharmModule; both methods are
 * members-injection methods that fill the @Inject fields of the fragment passed in.
 */
package com.torreren.android.auxcharm.di

import com.torreren.android.auxcharm.view.AuxCharmFragment
import com.torreren.android.auxcharm.view.GifPlayerFragment
import com.torreren.android.di.module.AppModule
import dagger.Component

@Component(modules = arrayOf(AppModule::class, AuxCharmModule::class))
interface AuxCharmComponent {

    fun inject(chatFragment: AuxCharmFragment)
    fun setCallback(chatFragment: GifPlayerFragment)

}
