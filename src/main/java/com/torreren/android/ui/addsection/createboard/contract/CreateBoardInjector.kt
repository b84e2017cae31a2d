/*
 * Dagger component that combines the AppModule and CreateBoardModule bindings and injects them
 * into a CreateBoardActivity's annotated fields.
 */
package com.torreren.android.ui.addsection.createboard.contract

import com.torreren.android.di.module.AppModule
import com.torreren.android.ui.addsection.createboard.view.CreateBoardActivity
import dagger.Component

@Component(modules = [AppModule::class, CreateBoardModule::class])
interface CreateBoardInjector {
    fun inject(activity: CreateBoardActivity)
}
