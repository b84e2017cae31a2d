package com.torreren.android.di.screen

import javax.inject.Scope

/**
 * Scope of one TopCharmComponent: bindings marked with it live as long as that component.
 */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class ScreenScope
