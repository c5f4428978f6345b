/*
 * Registers the use-case layer in a Koin module. Each block declares a factory whose lambda builds
 * one use case and fills every constructor argument through get(). Because these are factories and
 * not singles, every request gets a fresh instance, including the requests made by the view model
 * factories for EmailVerifyUseCase and ExchangeUseCase. The module only describes how to build
 * objects; the types the get() calls reach must be defined in other loaded modules.
 */
package io.ixtedor.di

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

import org.koin.dsl.context.ModuleDefinition

internal object UseCaseModule : Function1<ModuleDefinition, Unit> {
    /**
     * This only records the definitions in the ModuleDefinition. The factory lambdas run later,
     * when a use case type is requested.
     */
    override fun invoke(module: ModuleDefinition) {
        with(module) {
            // Each get() takes its type from the constructor parameter it fills. So this
            // definition is keyed on AccountUseCase and resolves whatever type that single
            // parameter has.
            factory {
                AccountUseCase(
                    get()
                )
            }

            factory {
                BankUseCase(
                    get()
                )
            }

            factory {
                BoardUseCase(
                    get()
                )
            }

            factory {
                BookingUseCase(
                    get()
                )
            }

            // Each of the three get() calls resolves the type of the parameter in its position.
            // Reordering or retyping CoinUseCase's parameters changes what gets looked up, while
            // this code stays the same.
            factory {
                CoinUseCase(
                    get(),
                    get(),
                    get()
                )
            }

            factory {
                ConfigUseCase(
                    get()
                )
            }

            factory {
                CountryUseCase(
                    get()
                )
            }

            factory {
                CurrencyUseCase(
                    get()
                )
            }

            // Each time EmailVerifyViewModelFactory resolves EmailVerifyUseCase, it reaches this
            // definition and receives a new instance.
            factory {
                EmailVerifyUseCase(
                    get()
                )
            }

            // Supplies the ExchangeUseCase that ExchangeViewModelFactory resolves and casts, as a
            // fresh one for each view model.
            factory {
                ExchangeUseCase(
                    get()
                )
            }

            factory {
                FollowUseCase(
                    get()
                )
            }

            // The two dependencies are resolved first to last. If both parameters had the same
            // type, both would come from the single definition held for that type.
            factory {
                HistoryUseCase(
                    get(),
                    get()
                )
            }

            factory {
                ImageUseCase(
                    get(),
                    get()
                )
            }

            factory {
                JetLagUseCase(
                    get()
                )
            }

            factory {
                // Needs one dependency. Changing the constructor's parameter types means each
                // new type needs a definition in some loaded module.
                LoginUseCase(
                    get()
                )
            }

            factory {
                LuckyUseCase(
                    get(),
                    get()
                )
            }

            factory {
                MerchantUseCase(
                    get()
                )
            }

            factory {
                ObjectionUseCase(
                    get()
                )
            }

            factory {
                PasswordUseCase(
                    get()
                )
            }

            factory {
                PayWayUseCase(
                    get()
                )
            }

            factory {
                // Takes one dependency, like EmailVerifyUseCase. A parameter type added to the
                // constructor is resolved the same way and must be defined.
                PhoneVerifyUseCase(
                    get()
                )
            }

            factory {
                PinUseCase(
                    get(),
                    get()
                )
            }

            factory {
                PostUseCase(
                    get()
                )
            }

            // Three dependencies. Whether they are shared between ProfileUseCase instances depends
            // on how their own definitions are declared, not on this factory.
            factory {
                ProfileUseCase(
                    get(),
                    get(),
                    get()
                )
            }

            factory {
                RatingUseCase(
                    get()
                )
            }

            factory {
                // Takes one dependency. A type missing from any module makes registration fail
                // only when this factory is invoked.
                RegisterUseCase(
                    get()
                )
            }

            factory {
                TradeActionUseCase(
                    get(),
                    get()
                )
            }

            factory {
                TradeNoticeUseCase(
                    get()
                )
            }

            factory {
                TradeUseCase(
                    get(),
                    get()
                )
            }

            // This is the widest constructor in the module, with four resolved parameters. A
            // failed lookup for any one of them aborts building UserPageUseCase.
            factory {
                UserPageUseCase(
                    get(),
                    get(),
                    get(),
                    get()
                )
            }

            factory {
                WantUseCase(
                    get()
                )
            }

            factory {
                WishUseCase(
                    get()
                )
            }

            factory {
                WithdrawUseCase(
                    get()
                )
            }

            // This comes after WithdrawUseCase rather than in alphabetical order. Definitions here
            // are keyed by distinct types, so their position in the block does not change what
            // get() returns.
            factory {
                RewardUseCase(
                    get()
                )
            }

            factory {
                CryptoUseCase(
                    get()
                )
            }

            // This is the last definition. A new use case is added as another factory block inside
            // this same with(module) scope.
            factory {
                SysEventUseCase(
                    get()
                )
            }
        }
    }
}
