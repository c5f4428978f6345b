/*
 * Forwards the sending and checking of email verification codes to AccountRepository, and exposes
 * its emailVerifyStartTime property as a plain getter and setter.
 */
package io.ixtedor.usecase

import io.ixtedor.repository.AccountRepository
import io.reactivex.Completable

class EmailVerifyUseCase(private val accountRepository: AccountRepository) {
    fun sendEmailVerifyCode(verifyId: String): Completable {
        return accountRepository.sendEmailVerifyCode(verifyId)
    }

    fun checkEmailVerifyCode(verifyId: String, verifyCode: String): Completable {
        return accountRepository.checkEmailVerifyCode(verifyId, verifyCode)
    }

    /**
     * Returns whatever setEmailVerifyStartTime last stored through the repository; nothing here
     * compares it with the current time.
     */
    fun getEmailVerifyStartTime(): Long {
        return accountRepository.emailVerifyStartTime
    }

    fun setEmailVerifyStartTime(time: Long) {
        accountRepository.emailVerifyStartTime = time
    }
}
