/*
 * Application entry point that starts Koin dependency injection when the process is created.
 */
package io.ixtedor

import androidx.multidex.MultiDexApplication
import io.ixtedor.di.appModule
import io.ixtedor.di.sourceModule
import io.ixtedor.di.repositoryModule
import io.ixtedor.di.useCaseModule
import io.ixtedor.di.viewModelModule
import io.ixtedor.di.presenterModule
import io.ixtedor.di.uiModule
import org.koin.android.ext.android.startKoin

class IxteDorApplication : MultiDexApplication() {

	override fun onCreate() {
		super.onCreate()
		// Loads all seven modules into one Koin container, so a definition in any module can
		// resolve dependencies declared in another.
		startKoin(this, listOf(appModule, sourceModule, repositoryModule, useCaseModule, viewModelModule, presenterModule, uiModule))
	}
}
