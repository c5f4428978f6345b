package io.ixtedor

import io.ixtedor.model.Coin
import io.ixtedor.repository.MemberRepository
import io.ixtedor.usecase.AccountUseCase

/** What the wallet jobs share: users with a PIN, a user's balance. */
abstract class WalletHarness : AppHarness() {

    /** Registers Bo, then Ann, each with [PIN]; Ann stays logged in. Returns Bo's wallet address. */
    protected fun annAndBo(): String {
        // The first user is registered first so its wallet address can be read while it is logged
        // in.
        userWithPin(BO, "987654321", nickName = "Bo")
        val bo = koin<MemberRepository>().getProfile().blockingGet().walletAddress!!
        // Logging out makes the second registration wait for that user's own new token.
        koin<AccountUseCase>().logout()
        userWithPin(ANN)
        return bo
    }

    /** The user's balances as the stand-in keeps them. */
    protected fun coinOf(email: String): Coin {
        // That user stays logged in for the rest of the test.
        logInAs(email)
        return koin<MemberRepository>().getCoin().blockingGet()
    }

    companion object {
        const val ANN = "ann@example.com"
        const val BO = "bo@example.com"
    }
}
