package io.ixtedor.di

import io.ixtedor.provider.BoardTimeProvider
import io.ixtedor.provider.CryptoStatusProvider
import io.ixtedor.provider.TradeFlowTitleProvider
import io.ixtedor.provider.TradeNextFlowTitleProvider
import io.ixtedor.provider.TradeTimeProvider
import io.ixtedor.provider.WithdrawStatusProvider
import io.ixtedor.provider.api.AppService
import io.ixtedor.provider.db.AppDatabase
import io.ixtedor.provider.image.ImageCompressor
import io.ixtedor.provider.system.ExchangeStatusProvider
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
import io.ixtedor.usecase.AccountUseCase
import io.ixtedor.usecase.BankUseCase
import io.ixtedor.usecase.BoardUseCase
import io.ixtedor.usecase.BookingUseCase
import io.ixtedor.usecase.CoinUseCase
import io.ixtedor.usecase.ConfigUseCase
import io.ixtedor.usecase.CountryUseCase
import io.ixtedor.usecase.CryptoUseCase
import io.ixtedor.usecase.CurrencyUseCase
import io.ixtedor.usecase.EmailVerifyUseCase
import io.ixtedor.usecase.ExchangeUseCase
import io.ixtedor.usecase.FollowUseCase
import io.ixtedor.usecase.HistoryUseCase
import io.ixtedor.usecase.ImageUseCase
import io.ixtedor.usecase.JetLagUseCase
import io.ixtedor.usecase.LoginUseCase
import io.ixtedor.usecase.LuckyUseCase
import io.ixtedor.usecase.MerchantUseCase
import io.ixtedor.usecase.ObjectionUseCase
import io.ixtedor.usecase.PasswordUseCase
import io.ixtedor.usecase.PayWayUseCase
import io.ixtedor.usecase.PhoneVerifyUseCase
import io.ixtedor.usecase.PinUseCase
import io.ixtedor.usecase.PostUseCase
import io.ixtedor.usecase.ProfileUseCase
import io.ixtedor.usecase.RatingUseCase
import io.ixtedor.usecase.RegisterUseCase
import io.ixtedor.usecase.RewardUseCase
import io.ixtedor.usecase.SysEventUseCase
import io.ixtedor.usecase.TradeActionUseCase
import io.ixtedor.usecase.TradeNoticeUseCase
import io.ixtedor.usecase.TradeUseCase
import io.ixtedor.usecase.UserPageUseCase
import io.ixtedor.usecase.WantUseCase
import io.ixtedor.usecase.WishUseCase
import io.ixtedor.usecase.WithdrawUseCase
import io.ixtedor.viewmodel.AccountViewModel
import io.ixtedor.viewmodel.BankViewModel
import io.ixtedor.viewmodel.BoardViewModel
import io.ixtedor.viewmodel.BookingTimeLockViewModel
import io.ixtedor.viewmodel.BookingViewModel
import io.ixtedor.viewmodel.CoinViewModel
import io.ixtedor.viewmodel.ConfigViewModel
import io.ixtedor.viewmodel.CountDownViewModel
import io.ixtedor.viewmodel.CryptoViewModel
import io.ixtedor.viewmodel.EmailVerifyViewModel
import io.ixtedor.viewmodel.ExchangeViewModel
import io.ixtedor.viewmodel.FollowViewModel
import io.ixtedor.viewmodel.HistoryViewModel
import io.ixtedor.viewmodel.ImageViewModel
import io.ixtedor.viewmodel.LoginViewModel
import io.ixtedor.viewmodel.LuckyViewModel
import io.ixtedor.viewmodel.MerchantViewModel
import io.ixtedor.viewmodel.ObjectionViewModel
import io.ixtedor.viewmodel.PasswordViewModel
import io.ixtedor.viewmodel.PayWayViewModel
import io.ixtedor.viewmodel.PermissionViewModel
import io.ixtedor.viewmodel.PhoneVerifyViewModel
import io.ixtedor.viewmodel.PinViewModel
import io.ixtedor.viewmodel.PostViewModel
import io.ixtedor.viewmodel.ProfileViewModel
import io.ixtedor.viewmodel.RatingViewModel
import io.ixtedor.viewmodel.RegisterViewModel
import io.ixtedor.viewmodel.RewardViewModel
import io.ixtedor.viewmodel.SysEventViewModel
import io.ixtedor.viewmodel.TradeActionViewModel
import io.ixtedor.viewmodel.TradeNoticeViewModel
import io.ixtedor.viewmodel.TradeViewModel
import io.ixtedor.viewmodel.UserPageViewModel
import io.ixtedor.viewmodel.WantViewModel
import io.ixtedor.viewmodel.WishViewModel
import io.ixtedor.viewmodel.WithdrawViewModel
import io.ixtedor.IxteDorApplication
import io.ixtedor.screen.lucky.LuckyContract
import io.ixtedor.screen.lucky.LuckyPresenter
import io.ixtedor.model.LuckyShow
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.core.parameter.parametersOf
import org.koin.standalone.StandAloneContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import kotlin.reflect.KClass

@RunWith(RobolectricTestRunner::class)
class AppModuleTest {

    /**
     * This resolves by class with no name, as AppHarness.koin does. parameters feeds definitions
     * that take arguments.
     */
    private fun resolve(clazz: KClass<*>, parameters: () -> org.koin.core.parameter.ParameterList = emptyParameterDefinition()): Any =
        StandAloneContext.koinContext.instanceRegistry.resolve(InstanceRequest("", clazz, null, parameters))

    @Test
    fun applicationStartsKoinWithEveryDefinition() {
        // The Robolectric application must be the real IxteDorApplication, which starts Koin
        // before the test runs.
        assertTrue(RuntimeEnvironment.getApplication() is IxteDorApplication)
        // Each type must resolve to an instance of itself. A missing definition, or a dependency
        // of it that cannot be built, throws inside resolve and fails the test.
        listOf(
            AppService::class,
            AppDatabase::class,
            ImageCompressor::class,
            ExchangeStatusProvider::class,
            WithdrawStatusProvider::class,
            TradeFlowTitleProvider::class,
            TradeNextFlowTitleProvider::class,
            BoardTimeProvider::class,
            TradeTimeProvider::class,
            CryptoStatusProvider::class,
            AccountRepository::class,
            BoardRepository::class,
            C2cRepository::class,
            ConfigRepository::class,
            ExchangeRepository::class,
            HistoryRepository::class,
            ImageRepository::class,
            MemberRepository::class,
            MerchantRepository::class,
            TradeRepository::class,
            UserPageRepository::class,
            AccountUseCase::class,
            BankUseCase::class,
            BoardUseCase::class,
            BookingUseCase::class,
            CoinUseCase::class,
            ConfigUseCase::class,
            CountryUseCase::class,
            CryptoUseCase::class,
            CurrencyUseCase::class,
            EmailVerifyUseCase::class,
            ExchangeUseCase::class,
            FollowUseCase::class,
            HistoryUseCase::class,
            ImageUseCase::class,
            JetLagUseCase::class,
            LoginUseCase::class,
            LuckyUseCase::class,
            MerchantUseCase::class,
            ObjectionUseCase::class,
            PasswordUseCase::class,
            PayWayUseCase::class,
            PhoneVerifyUseCase::class,
            PinUseCase::class,
            PostUseCase::class,
            ProfileUseCase::class,
            RatingUseCase::class,
            RegisterUseCase::class,
            RewardUseCase::class,
            SysEventUseCase::class,
            TradeActionUseCase::class,
            TradeNoticeUseCase::class,
            TradeUseCase::class,
            UserPageUseCase::class,
            WantUseCase::class,
            WishUseCase::class,
            WithdrawUseCase::class,
            AccountViewModel::class,
            BankViewModel::class,
            BoardViewModel::class,
            BookingTimeLockViewModel::class,
            BookingViewModel::class,
            CoinViewModel::class,
            ConfigViewModel::class,
            CountDownViewModel::class,
            CryptoViewModel::class,
            EmailVerifyViewModel::class,
            ExchangeViewModel::class,
            FollowViewModel::class,
            HistoryViewModel::class,
            ImageViewModel::class,
            LoginViewModel::class,
            LuckyViewModel::class,
            MerchantViewModel::class,
            ObjectionViewModel::class,
            PasswordViewModel::class,
            PayWayViewModel::class,
            PermissionViewModel::class,
            PhoneVerifyViewModel::class,
            PinViewModel::class,
            PostViewModel::class,
            ProfileViewModel::class,
            RatingViewModel::class,
            RegisterViewModel::class,
            RewardViewModel::class,
            SysEventViewModel::class,
            TradeActionViewModel::class,
            TradeNoticeViewModel::class,
            TradeViewModel::class,
            UserPageViewModel::class,
            WantViewModel::class,
            WishViewModel::class,
            WithdrawViewModel::class
        ).forEach { assertTrue(it.isInstance(resolve(it))) }
        // LuckyPresenter needs a view, so a view that does nothing stands in for the screen.
        val view = object : LuckyContract.View {
            override fun onGetLucky(data: LuckyShow) = Unit
            override fun onGetLuckyError(throwable: Throwable) = Unit
        }
        // The view is passed through parametersOf, which the presenter definition takes its view
        // from.
        assertTrue(resolve(LuckyPresenter::class) { parametersOf(view) } is LuckyPresenter)
    }
}
