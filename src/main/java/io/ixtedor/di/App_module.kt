package io.ixtedor.di

import io.ixtedor.provider.api.AppService
import io.ixtedor.provider.api.ServiceProvider
import io.ixtedor.provider.db.AppDatabase
import io.ixtedor.repository.AccountRepository
import io.ixtedor.repository.BoardRepository
import io.ixtedor.repository.C2cRepository
import io.ixtedor.repository.ConfigRepository
import io.ixtedor.repository.ExchangeRepository
import io.ixtedor.repository.HistoryRepository
import io.ixtedor.repository.ImageRepository
import io.ixtedor.repository.MemberRepository
import io.ixtedor.repository.MerchantRepository
import io.ixtedor.repository.TradeRepository
import io.ixtedor.repository.UserPageRepository

import org.koin.dsl.context.ModuleDefinition

/**
 * Each repository is a Koin single, so one shared instance per container. Untyped get() calls are
 * resolved by constructor parameter type, so every such type must have a definition in a loaded
 * module. The retrofit-style services are pulled from the AppService single rather than registered
 * on their own.
 */
val repositoryModule: ModuleDefinition.() -> Unit = {
    single { AccountRepository(get(), get(), get()) }
    single { BoardRepository(get(), get(), get()) }
    single { C2cRepository(get(), get<AppService>().c2cService()) }
    single { ConfigRepository(get(), get(), get(), get<AppService>().configService()) }
    single { ExchangeRepository(get(), get<AppService>().exchangeService()) }
    single { HistoryRepository(get(), get<AppDatabase>().historyDao(), get<AppService>().orderService()) }
    single { ImageRepository(get(), get(), get<AppService>().imageService()) }
    single { MemberRepository(get(), get(), get<AppService>().memberService(), get<AppService>().c2cService()) }
    single { MerchantRepository(get(), get<AppService>().memberService(), get<AppService>().tradeService()) }
    single { TradeRepository(get(), get(), get(), get(), get(), get()) }
    single { UserPageRepository(get(), get(), get()) }
}

/**
 * AppService is bound to ServiceProvider as a single, so every repository shares one provider
 * instance.
 */
val sourceModule: ModuleDefinition.() -> Unit = {
    single<AppService> { ServiceProvider(get()) }
}
