/*
 * An Application that publishes itself as a static context and then starts Koin with the app's
 * definitions.
 */
package com.tusais.zzxkcl

import android.app.Application
import android.content.Context
import app.definitions.modules.definitions
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

/** The application: holds the app context and starts the dependency container. */
class PermissionChecker : Application() {

    override fun onCreate() {
        super.onCreate()
        // Set before anything else; the field is lateinit, so reading it before this line has run
        // throws.
        context = this
        startKoin {
            androidContext(this@PermissionChecker)
            // a definition may not replace another of the same type
            allowOverride(false)
            modules(definitions)
        }
    }

    companion object {
        lateinit var context: Context
    }
}
