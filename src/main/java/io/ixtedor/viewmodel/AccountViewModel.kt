/*
 * Exposes the login check and logout to the UI by delegating directly to AccountUseCase.
 */
package io.ixtedor.viewmodel

import io.ixtedor.usecase.AccountUseCase
import io.ixtedor.viewmodel.base.BaseViewModel

class AccountViewModel(
    private val accountUseCase: AccountUseCase
) : BaseViewModel() {
    fun isLogin() = accountUseCase.isLogin()

    fun logout() = accountUseCase.logout()
}
