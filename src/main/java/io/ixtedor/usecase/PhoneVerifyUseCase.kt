/*
 * Passes SMS verification calls for a given verifyId straight to AccountRepository: sending a
 * code, checking a typed code, or checking by phone call. The start-time getter and setter read
 * and write the repository's smsVerifyStartTime property.
 */
package io.ixtedor.usecase

import io.ixtedor.repository.AccountRepository
import io.reactivex.Completable

class PhoneVerifyUseCase(
  private val accountRepository: AccountRepository
) {

  fun sendSmsVerifyCode(verifyId: String): Completable {
    return accountRepository.sendSmsVerifyCode(verifyId)
  }

  fun checkSmsVerifyCode(verifyId: String, verifyCode: String): Completable {
    return accountRepository.checkSmsVerifyCode(verifyId, verifyCode)
  }

  fun checkSMSVerifyCodeWithPhoneCall(verifyId: String): Completable {
    return accountRepository.checkSMSVerifyCodeWithPhoneCall(verifyId)
  }

  fun getSmsVerifyStartTime(): Long {
    return accountRepository.smsVerifyStartTime
  }

  fun setSmsVerifyStartTime(startTime: Long) {
    accountRepository.smsVerifyStartTime = startTime
  }
}
