/*
 * Forwards to MemberRepository a request to move an amount of reward into the balance, guarded by
 * PIN, and reports only completion.
 */
package io.ixtedor.usecase

import io.ixtedor.repository.MemberRepository
import io.reactivex.Completable

class RewardUseCase(private val memberRepository: MemberRepository) {

    fun changeRewardToBalance(amount: Double, PIN: String): Completable {

        return memberRepository.changeRewardToBalance(amount, PIN)
    }

}
