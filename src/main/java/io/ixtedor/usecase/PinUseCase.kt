/*
 * Handles the transaction PIN: changing it, starting a forgotten-PIN flow by email, and deciding
 * whether the user must set one up. A need-reset flag in AccountRepository links these; forgetPin
 * sets it and resetPin clears it.
 */
package io.ixtedor.usecase

import io.ixtedor.repository.AccountRepository
import io.ixtedor.repository.MemberRepository
import io.reactivex.Completable

class PinUseCase(
  private val accountRepository: AccountRepository,
  private val memberRepository: MemberRepository
) {

  fun resetPin(oldPIN: String, newPIN: String): Completable {
    return accountRepository.resetPIN(oldPIN, newPIN)
      .doOnComplete {
        accountRepository.setNeedResetPIN(false)
      }
      .andThen(memberRepository.getProfile())
      .doAfterSuccess {
        memberRepository.saveProfile(it)
        memberRepository.saveId(it.id)
      }
      .ignoreElement()
  }

  fun forgetPin(): Completable {
    // The email comes from the cached profile. Only when there is none is the profile fetched, and
    // that fetch is not cached.
    val cacheProfile = memberRepository.cacheProfile()

    if (cacheProfile == null) {
      return memberRepository.getProfile()
        .flatMapCompletable {
          accountRepository.forgetPIN(it.email)
        }
        .doOnComplete {
          accountRepository.setNeedResetPIN(true)
        }
    }

    return accountRepository.forgetPIN(cacheProfile.email)
      .doOnComplete {
        accountRepository.setNeedResetPIN(true)
      }
  }

  fun isNeedSetupPin(): Boolean {
    val cacheProfile = memberRepository.cacheProfile()

    // A cached profile without salePass always needs setup; with no cached profile only the flag
    // decides.
    if (cacheProfile != null && cacheProfile.salePass.isNullOrEmpty()) {
      return true
    }

    return accountRepository.isNeedResetPIN()
  }
}
