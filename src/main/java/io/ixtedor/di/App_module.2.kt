package io.ixtedor.di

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

import org.koin.dsl.context.ModuleDefinition

// Every view model is registered as a factory, so each lookup yields a new instance.
val viewModelModule: ModuleDefinition.() -> Unit = {
    factory { PermissionViewModel() }
    factory { AccountViewModel(accountUseCase = get()) }
    factory { BankViewModel(actRepository = get(), coinRepository = get()) }
    factory { BoardViewModel(postRepository = get(), adRepository = get()) }
    factory { BookingTimeLockViewModel(bookingRepository = get()) }
    factory { BookingViewModel(bookingRepository = get()) }
    factory { CoinViewModel(actRepository = get(), bankRepository = get(), coinRepository = get(), exchangeRepository = get()) }
    factory { ConfigViewModel(bankRepository = get(), itemRepository = get()) }
    factory { CountDownViewModel(appScheduler = get()) }
    factory { EmailVerifyViewModel(appScheduler = get(), emailVerifyUseCase = get()) }
    factory { ExchangeViewModel(appScheduler = get(), exchangeUseCase = get()) }
    factory { FollowViewModel(postRepository = get()) }
    factory { HistoryViewModel(actRepository = get(), coinRepository = get(), exchangeRepository = get()) }
    factory { ImageViewModel(appScheduler = get(), imageUseCase = get()) }
    factory { LoginViewModel(loginRepository = get()) }
    factory { LuckyViewModel(actRepository = get(), luckyBonusRepository = get(), postRepository = get(), tradeRepository = get()) }
    factory { MerchantViewModel(tradeRepository = get()) }
    factory { ObjectionViewModel(cryptoRepository = get()) }
    factory { PasswordViewModel(appScheduler = get(), passwordUseCase = get(), profileUseCase = get()) }
    factory { PayWayViewModel(itemRepository = get()) }
    factory { PhoneVerifyViewModel(appScheduler = get(), phoneVerifyUseCase = get()) }
    factory { PinViewModel(appScheduler = get(), pinUseCase = get(), profileUseCase = get()) }
    factory { PostViewModel(actRepository = get(), postRepository = get(), tradeRepository = get()) }
    factory { ProfileViewModel(profileRepository = get()) }
    factory { RatingViewModel(reviewRepository = get(), tradeRepository = get()) }
    factory { RegisterViewModel(registerRepository = get()) }
    factory { TradeActionViewModel(postRepository = get(), tradeRepository = get()) }
    factory { TradeNoticeViewModel(tradeRepository = get()) }
    factory { TradeViewModel(tradeRepository = get()) }
    factory { UserPageViewModel(appScheduler = get(), userPageUseCase = get()) }
    factory { WantViewModel(postRepository = get(), wishRepository = get()) }
    factory { WishViewModel(wishRepository = get()) }
    factory { WithdrawViewModel(withdrawRepository = get()) }
    factory { RewardViewModel(profileRepository = get()) }
    factory { CryptoViewModel(cryptoRepository = get()) }
    factory { SysEventViewModel(eventRepository = get()) }
}
