package io.ixtedor.di

import io.ixtedor.provider.preferences.AppSharedPreferences
import io.ixtedor.provider.preferences.SharedPreferencesProvider
import io.ixtedor.provider.resource.AppResource
import io.ixtedor.provider.resource.ResourceProvider
import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.provider.scheduler.SchedulerProvider
import io.ixtedor.provider.system.AppSystemProvider
import io.ixtedor.provider.system.SystemProvider
import io.ixtedor.screen.lucky.LuckyContract
import io.ixtedor.screen.lucky.LuckyPresenter
import io.ixtedor.usecase.LuckyUseCase
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module.module

/**
 * 声明应用程序提供的模块。
 */
val appModule = module {

    // Each single is created once per Koin context and shared by every get() of that interface
    // type, so the provider must hold no per-caller state.
    single<AppSharedPreferences> { SharedPreferencesProvider(androidApplication()) }

    single<AppResource> { ResourceProvider(androidApplication()) }

    // SchedulerProvider is handed over as an object reference, not constructed, so the single
    // holds that same instance.
    single<AppScheduler> { SchedulerProvider }

    single<AppSystemProvider> { SystemProvider }

}

val sourceModule = module {
}

val repositoryModule = module {

    // The factory is built with this module definition and only reads the registry when Koin first
    // asks for the repository, not at module load.
    single(definition = AccountRepositoryFactory(this))

    single(definition = BoardRepositoryFactory(this))

    single(definition = TradeRepositoryFactory(this))

    single(definition = UserPageRepositoryFactory(this))

}

val useCaseModule = module {
}

val viewModelModule = module {
}

val presenterModule = module {

    // The view is handed in as the first definition parameter
    factory { (view: LuckyContract.View) -> LuckyPresenter(view, get<AppScheduler>(), get<LuckyUseCase>()) }

}

val uiModule = module {
}
