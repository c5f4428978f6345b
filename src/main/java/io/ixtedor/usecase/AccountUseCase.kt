/*
 * Passes login-state checks and logout straight to the account repository, adding no logic.
 */
package io.ixtedor.usecase

import io.ixtedor.repository.AccountRepository

class AccountUseCase(private val accountRepository: AccountRepository) {

    fun isLogin() = accountRepository.isLogin()

    fun logout() {
        accountRepository.logout()
    }

}
