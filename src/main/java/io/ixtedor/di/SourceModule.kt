/*
 * Registers data-source singletons in a Koin module: the network service, the database and the
 * image compressor, each shared as one instance per container.
 */
package io.ixtedor.di

import io.ixtedor.provider.api.AppService
import io.ixtedor.provider.api.ServiceProvider
import io.ixtedor.provider.db.AppDatabase
import io.ixtedor.provider.db.DatabaseProvider
import io.ixtedor.provider.image.ImageCompressor
import io.ixtedor.provider.preferences.AppSharedPreferences

import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.context.ModuleDefinition

internal object SourceModule : (ModuleDefinition) -> Unit {
    override fun invoke(module: ModuleDefinition) {
        module.apply {
            // Bound to the AppService interface, so consumers ask for that type; the preferences
            // argument must be registered in the container or resolution fails.
            single<AppService> { createAppService(get()) }
            // androidApplication() only works once Koin has been started with an Android context.
            single<AppDatabase> { DatabaseProvider(androidApplication()) }
            single { ImageCompressor(androidApplication(), get()) }
        }
    }
}

/**
 * Returns a ServiceProvider typed as AppService, matching the module binding.
 */
internal fun createAppService(appSharedPreferences: AppSharedPreferences): AppService = ServiceProvider(appSharedPreferences)
