/*
 * Reads the receive payment method from MemberRepository's cache first and fetches it from the
 * server only when nothing is cached. Both fetched and updated values are written back to the
 * cache.
 */
package io.ixtedor.usecase

import io.ixtedor.model.PayWay
import io.ixtedor.repository.MemberRepository
import io.reactivex.Single

class PayWayUseCase(private val memberRepository: MemberRepository) {

  fun getReceivePayWay(): Single<PayWay> {
    val cachePayWay = memberRepository.cachePayWay()
    if (cachePayWay != null) {
      return Single.just(cachePayWay)
    }

    return memberRepository.getReceivePayWay()
      .doOnSuccess {
        memberRepository.savePayWay(it)
      }
  }

  fun setReceivePayWay(payWay: PayWay): Single<PayWay> {
    return memberRepository.setReceivePayWay(payWay)
      .doOnSuccess {
        // Caches the value the server returns, not the argument.
        memberRepository.savePayWay(it)
      }
  }
}
