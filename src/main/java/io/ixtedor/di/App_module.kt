/*
 * Builds the Koin dependency graph as separate module values that are loaded together into one
 * container. Platform providers and repositories are bound with single, so each is created once on
 * first request and then shared. Use cases, view models and the presenter are bound with factory
 * and rebuilt on every lookup. Repositories take their network services from AppService and their
 * storage from AppDatabase. Koin resolves lazily, so module order does not matter, but every type
 * requested through get must be bound in some loaded module by the time it is first resolved.
 */
package io.ixtedor.di

import io.ixtedor.provider.api.AppService
import io.ixtedor.provider.db.AppDatabase
import io.ixtedor.provider.preferences.AppSharedPreferences
import io.ixtedor.provider.preferences.SharedPreferencesProvider
import io.ixtedor.provider.resource.AppResource
import io.ixtedor.provider.resource.ResourceProvider
import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.provider.scheduler.SchedulerProvider
import io.ixtedor.provider.system.AppSystemProvider
import io.ixtedor.provider.system.SystemProvider
import io.ixtedor.repository.C2cRepository
import io.ixtedor.repository.ConfigRepository
import io.ixtedor.repository.ExchangeRepository
import io.ixtedor.repository.HistoryRepository
import io.ixtedor.repository.ImageRepository
import io.ixtedor.repository.MemberRepository
import io.ixtedor.repository.MerchantRepository
import io.ixtedor.screen.lucky.LuckyContract
import io.ixtedor.screen.lucky.LuckyPresenter
import io.ixtedor.usecase.LuckyUseCase
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module.module

/**
 * 声明应用程序提供的模块。
 */
val appModule = module {

    // androidApplication() reads the Application registered when Koin was started; without it,
    // building this instance fails, and only on first lookup because the single is lazy.
    single<AppSharedPreferences> { SharedPreferencesProvider(androidApplication()) }

    single<AppResource> { ResourceProvider(androidApplication()) }

    // SchedulerProvider is referenced without a constructor call, so this binding hands out that
    // one existing instance, exposed only as AppScheduler; asking for SchedulerProvider by its own
    // type finds no binding.
    single<AppScheduler> { SchedulerProvider }

    single<AppSystemProvider> { SystemProvider }

}

val sourceModule = module {
    // SourceModule is given the module DSL receiver, so the definitions it declares are added to
    // sourceModule.
    SourceModule(this)
}

val repositoryModule = module {

    // Each repository factory gets the module receiver and is itself used as the definition, so
    // single runs it once, on first request, and keeps the result for the life of the container.
    single(definition = AccountRepositoryFactory(this))

    single(definition = BoardRepositoryFactory(this))

    single(definition = TradeRepositoryFactory(this))

    single(definition = UserPageRepositoryFactory(this))

    // Plain get() calls are typed by the constructor parameter, so each parameter type needs
    // exactly one binding; the AppService accessors run once per repository, when its single is
    // first built.
    single { C2cRepository(get(), get<AppService>().c2cService()) }
    single { ConfigRepository(get(), get(), get(), get<AppService>().configService()) }
    single { ExchangeRepository(get(), get<AppService>().exchangeService()) }
    // HistoryRepository is the only repository here that names AppDatabase, taking its historyDao
    // alongside the order service.
    single { HistoryRepository(get(), get<AppDatabase>().historyDao(), get<AppService>().orderService()) }
    single { ImageRepository(get(), get(), get<AppService>().imageService()) }
    // MemberRepository and MerchantRepository each take two services from AppService, so both
    // lookups must succeed before either repository can be built.
    single { MemberRepository(get(), get(), get<AppService>().memberService(), get<AppService>().c2cService()) }
    single { MerchantRepository(get(), get<AppService>().memberService(), get<AppService>().tradeService()) }
}

val useCaseModule = module {
    // Use cases are factories, so no state held in a use case carries over between two injections;
    // each use case factory receives the module receiver and is run again on every lookup.
    factory(definition = AccountUseCaseFactory(this))

    factory(definition = BankUseCaseFactory(this))

    factory(definition = BoardUseCaseFactory(this))

    factory(definition = BookingUseCaseFactory(this))

    factory(definition = CoinUseCaseFactory(this))

    factory(definition = ConfigUseCaseFactory(this))

    factory(definition = CountryUseCaseFactory(this))

    factory(definition = CryptoUseCaseFactory(this))

    factory(definition = CurrencyUseCaseFactory(this))

    factory(definition = EmailVerifyUseCaseFactory(this))

    factory(definition = ExchangeUseCaseFactory(this))

    factory(definition = FollowUseCaseFactory(this))

    factory(definition = HistoryUseCaseFactory(this))

    factory(definition = ImageUseCaseFactory(this))

    factory(definition = JetLagUseCaseFactory(this))

    factory(definition = LoginUseCaseFactory(this))

    factory(definition = LuckyUseCaseFactory(this))

    factory(definition = MerchantUseCaseFactory(this))

    factory(definition = ObjectionUseCaseFactory(this))

    factory(definition = PasswordUseCaseFactory(this))

    factory(definition = PayWayUseCaseFactory(this))

    factory(definition = PhoneVerifyUseCaseFactory(this))

    factory(definition = PinUseCaseFactory(this))

    factory(definition = PostUseCaseFactory(this))

    factory(definition = ProfileUseCaseFactory(this))

    factory(definition = RatingUseCaseFactory(this))

    factory(definition = RegisterUseCaseFactory(this))

    factory(definition = RewardUseCaseFactory(this))

    factory(definition = SysEventUseCaseFactory(this))

    factory(definition = TradeActionUseCaseFactory(this))

    factory(definition = TradeNoticeUseCaseFactory(this))

    factory(definition = TradeUseCaseFactory(this))

    factory(definition = UserPageUseCaseFactory(this))

    factory(definition = WantUseCaseFactory(this))

    factory(definition = WishUseCaseFactory(this))

    factory(definition = WithdrawUseCaseFactory(this))
}

// Every view model is registered as a factory, so each lookup yields a new instance.
val viewModelModule = module {
    factory(definition = AccountViewModelFactory(this))

    factory(definition = BankViewModelFactory(this))

    factory(definition = BoardViewModelDefinition(this))

    factory(definition = BookingTimeLockViewModelDefinition(this))

    factory(definition = BookingViewModelDefinition(this))

    factory(definition = CoinViewModelDefinition(this))

    factory(definition = ConfigViewModelDefinition(this))

    factory(definition = CountDownViewModelDefinition(this))

    factory(definition = CryptoViewModelDefinition(this))

    factory(definition = EmailVerifyViewModelFactory(this))

    factory(definition = ExchangeViewModelFactory(this))

    factory(definition = FollowViewModelFactory(this))

    factory(definition = HistoryViewModelFactory(this))

    factory(definition = ImageViewModelFactory(this))

    factory(definition = LoginViewModelFactory(this))

    factory(definition = LuckyViewModelFactory(this))

    factory(definition = MerchantViewModelFactory(this))

    factory(definition = ObjectionViewModelFactory(this))

    factory(definition = PasswordViewModelFactory(this))

    factory(definition = PayWayViewModelFactory(this))

    // PermissionViewModelFactory is passed as is, without the module receiver, so it is itself the
    // definition rather than something built from the module.
    factory(definition = PermissionViewModelFactory)

    factory(definition = PhoneVerifyViewModelFactory(this))

    factory(definition = PinViewModelFactory(this))

    factory(definition = PostViewModelFactory(this))

    factory(definition = ProfileViewModelFactory(this))

    factory(definition = RatingViewModelFactory(this))

    factory(definition = RegisterViewModelFactory(this))

    factory(definition = RewardViewModelDefinition(this))

    factory(definition = SysEventViewModelDefinition(this))

    factory(definition = TradeActionViewModelFactory(this))

    factory(definition = TradeNoticeViewModelFactory(this))

    factory(definition = TradeViewModelFactory(this))

    factory(definition = UserPageViewModelFactory(this))

    factory(definition = WantViewModelFactory(this))

    factory(definition = WishViewModelFactory(this))

    factory(definition = WithdrawViewModelFactory(this))
}

/**
 * Callers must supply the view through parametersOf when resolving the presenter; resolving
 * without it fails when the destructuring runs, and each resolution builds a new LuckyPresenter
 * bound to that view.
 */
val presenterModule = module {

    // The view is handed in as the first definition parameter
    factory { (view: LuckyContract.View) -> LuckyPresenter(view, get<AppScheduler>(), get<LuckyUseCase>()) }

}

val uiModule = module {
    // UiModule receives the module receiver in the same way as SourceModule, adding its
    // definitions to uiModule.
    UiModule(this)
}
