/*
 * Logs in through AccountRepository. Each call first obtains a UUID and passes it to login with
 * the credentials. It then saves the returned token and reports only completion or error.
 */
package io.ixtedor.usecase

import io.ixtedor.repository.AccountRepository
import io.reactivex.Completable

class LoginUseCase(private val accountRepository: AccountRepository) {

    /**
     * Sends an empty device pass code; otherwise it is identical to loginWithDevicePassCode.
     */
    fun login(countryCode: String, phone: String, email: String, password: String): Completable {
        return accountRepository.getUUID()
            .flatMap { accountRepository.login(countryCode, phone, email, password, it, "") }
            .doOnSuccess { accountRepository.saveToken(it) }
            .ignoreElement()
    }

    fun loginWithDevicePassCode(
        countryCode: String,
        phone: String,
        email: String,
        password: String,
        devicePassCode: String
    ): Completable {
        // saveToken runs in doOnSuccess before the Completable completes, so subscribers see the
        // token already stored.
        return accountRepository.getUUID()
            .flatMap { accountRepository.login(countryCode, phone, email, password, it, devicePassCode) }
            .doOnSuccess { accountRepository.saveToken(it) }
            .ignoreElement()
    }
}
