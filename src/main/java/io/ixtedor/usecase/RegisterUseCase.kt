/*
 * Registers an account as one chain: fetch a UUID, register with it, store the returned token,
 * then report only completion.
 */
package io.ixtedor.usecase

import io.ixtedor.repository.AccountRepository
import io.reactivex.Completable
import io.reactivex.Single

class RegisterUseCase(private val accountRepository: AccountRepository) {

    fun register(verifyId: String, password: String): Completable {

        // Register runs only after getUUID succeeds. An error at any step skips saveToken and
        // fails the Completable.
        return accountRepository.getUUID()
            .flatMap {
                accountRepository.register(verifyId, password, it)
            }
            .doAfterSuccess { accountRepository.saveToken(it) }
            .ignoreElement()
    }

    fun getRegisterVerifyId(phone: String, countryCode: String, email: String, nickName: String): Single<String> {

        return accountRepository.getRegisterVerifyId(phone, countryCode, email, nickName)
    }

}
