/*
 * Wraps trade and member service calls for merchant orders as RxJava streams, each subscribed on
 * the io scheduler and each calling isApiSuccessful on the response. Fetching order detail and
 * sending coin emit the response body. Linking a merchant user completes without a value.
 */
package io.ixtedor.repository

import io.ixtedor.model.MerchantHistory
import io.ixtedor.model.MerchantOrder
import io.ixtedor.provider.api.isApiSuccessful
import io.ixtedor.provider.api.service.MemberService
import io.ixtedor.provider.api.service.TradeService
import io.ixtedor.provider.scheduler.AppScheduler
import io.reactivex.Completable
import io.reactivex.Single

class MerchantRepository(
    private val appScheduler: AppScheduler,
    private val memberService: MemberService,
    private val tradeService: TradeService
) {
    fun getMerchantOrderDetail(
        merchantId: String,
        merchantOrderId: String
    ): Single<MerchantOrder> {
        return tradeService.getMerchantOrderDetail(merchantId, merchantOrderId)
            .subscribeOn(appScheduler.io())
            .doOnSuccess { it.isApiSuccessful() }
            .map { it.body()!! }
    }

    /**
     * Emits the MerchantHistory body returned by the send request; a null body makes !! throw, so
     * the Single errors.
     */
    fun sendCoinToMerchant(
        merchantId: String,
        merchantOrderId: String,
        eventId: String,
        PIN: String,
        memo: String
    ): Single<MerchantHistory> {
        return tradeService.sendCoinToMerchant(merchantId, merchantOrderId, PIN, eventId, memo)
            .subscribeOn(appScheduler.io())
            .doOnSuccess { it.isApiSuccessful() }
            .map { it.body()!! }
    }

    fun relationMerchantUser(
        merchantId: String,
        merchantUserId: String,
        callbackUrl: String
    ): Completable {
        // ignoreElement discards the response, so subscribers only see completion or an error.
        return memberService.relationMerchantUser(
            merchantId,
            merchantUserId,
            callbackUrl
        )
            .subscribeOn(appScheduler.io())
            .doOnSuccess { it.isApiSuccessful() }
            .ignoreElement()
    }
}
