/*
 * Changes or recovers the login password and keeps a per-account reset-pending flag in
 * AccountRepository. A forgotten-password request sets the flag, and a successful change clears it
 * under the email. The check looks the flag up by email or by local phone number.
 */
package io.ixtedor.usecase

import io.ixtedor.model.Profile
import io.ixtedor.repository.AccountRepository
import io.reactivex.Completable

class PasswordUseCase(
  private val accountRepository: AccountRepository
) {

  fun resetLoginPassword(email: String, oldPassword: String, newPassword: String): Completable {
    return accountRepository.resetLoginPassword(oldPassword, newPassword)
      .doOnComplete {
        accountRepository.setIsResetPassword(email, false)
      }
  }

  fun forgetPassword(countryCode: String, phone: String, email: String): Completable {
    return accountRepository.forgetPassword(countryCode, phone, email)
      .doOnComplete {
        // The flag key is the phone when one was given, otherwise the email.
        accountRepository.setIsResetPassword(
          if (phone.isEmpty()) email else phone, true
        )
      }
  }

  fun getIsResetPassword(profile: Profile): Boolean {
    // Both lookups run, because Kotlin's Boolean or does not short-circuit. For example, mobile
    // "+8190123" with country code "81" gives the key "090123".
    return try {
      accountRepository.getIsResetPassword(profile.email)
        .or(
          accountRepository.getIsResetPassword(
            StringBuilder()
              .append("0")
              .append(
                //local number: drop the leading "+<countryCode>" and prefix "0"
                profile.mobile?.split("+${profile.countryCode}")?.get(1)).toString()
          )
        )
    } catch (e: Exception) {
      // Reached when mobile lacks "+<countryCode>": split then yields one part and get(1) throws.
      return false
    }
  }
}
