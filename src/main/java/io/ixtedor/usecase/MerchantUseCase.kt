/*
 * Forwards merchant operations to MerchantRepository with no caching or extra steps. It links a
 * merchant user with a callback URL, fetches one merchant order and pays a merchant order.
 */
package io.ixtedor.usecase

import io.ixtedor.model.MerchantHistory
import io.ixtedor.model.MerchantOrder
import io.ixtedor.repository.MerchantRepository
import io.reactivex.Completable
import io.reactivex.Single

class MerchantUseCase(
  private val merchantRepository: MerchantRepository
) {

  fun relationMerchantUser(merchantId: String,
                           merchantUserId: String,
                           callbackUrl: String): Completable {
    return merchantRepository.relationMerchantUser(merchantId, merchantUserId, callbackUrl)
  }

  fun getMerchantOrderDetail(merchantId: String, merchantOrderId: String): Single<MerchantOrder> {
    return merchantRepository.getMerchantOrderDetail(merchantId, merchantOrderId)
  }

  /**
   * The Single emits the history entry the repository returns for the payment.
   */
  fun sendCoinToMerchant(
    merchantId: String,
    merchantOrderId: String,
    eventId: String,
    PIN: String,
    memo: String
  ): Single<MerchantHistory> {
    return merchantRepository.sendCoinToMerchant(
      merchantId,
      merchantOrderId,
      PIN,
      eventId,
      memo
    )
  }
}
