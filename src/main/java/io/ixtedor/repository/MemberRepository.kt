/*
 * Wraps member and C2C network calls as RxJava streams subscribed on the io scheduler, and keeps
 * an in-memory cache of the profile, receive pay way and coin. The fetch methods never fill the
 * cache themselves. A caller takes the value from getProfile, getCoin or getReceivePayWay and
 * passes it to the matching save method, after which the cache getters return it. Until then each
 * cache getter returns null.
 */
package io.ixtedor.repository

import io.ixtedor.model.Coin
import io.ixtedor.model.PayWay
import io.ixtedor.model.Profile
import io.ixtedor.model.UserTradeFee
import io.ixtedor.provider.api.isApiSuccessful
import io.ixtedor.provider.api.service.C2cService
import io.ixtedor.provider.api.service.MemberService
import io.ixtedor.provider.preferences.AppSharedPreferences
import io.ixtedor.provider.scheduler.AppScheduler
import io.reactivex.Completable
import io.reactivex.Single

class MemberRepository(
    private val appScheduler: AppScheduler,
    private val appSharedPreferences: AppSharedPreferences,
    private val memberService: MemberService,
    private val c2cService: C2cService
) {
    private var profile: Profile? = null
    private var payWay: PayWay? = null
    private var coin: Coin? = null
    /**
     * Stays 0 until saveCoin runs, and holds whatever time the caller passes.
     */
    private var lastCoinUpdateTime = 0L

    /**
     * Reads the cached profile, so it returns null until saveProfile has run; saveId writes to
     * shared preferences and does not change it.
     */
    fun id(): String? {
        return profile?.id
    }

    /**
     * Calls isApiSuccessful on the response without using its result, then unwraps the body; a
     * null body makes !! throw, which fails the Single.
     */
    fun getProfile(): Single<Profile> {
        return memberService.getProfile()
            .subscribeOn(appScheduler.io())
            .doOnSuccess { it.isApiSuccessful() }
            .map { it.body()!! }
    }

    fun cacheProfile(): Profile? {
        return profile
    }

    fun saveProfile(profile: Profile) {
        this.profile = profile
    }

    fun saveId(id: String) {
        appSharedPreferences.saveId(id)
    }

    fun updateUserIsHiddenTrade(isHiddenTrade: Boolean): Single<Profile> {
        return c2cService.updateUserIsHiddenTrade(isHiddenTrade)
            .subscribeOn(appScheduler.io())
            .doOnSuccess { it.isApiSuccessful() }
            .map { it.body()!! }
    }

    fun getCoin(): Single<Coin> {
        return memberService.getCoin()
            .subscribeOn(appScheduler.io())
            .doOnSuccess { it.isApiSuccessful() }
            .map { it.body()!! }
    }

    /**
     * The coin and its time are replaced together, so lastCoinUpdateTime always describes the
     * cached coin.
     */
    fun saveCoin(coin: Coin, lastCoinUpdateTime: Long) {
        this.coin = coin
        this.lastCoinUpdateTime = lastCoinUpdateTime
    }

    fun lastCoinUpdateTime() = lastCoinUpdateTime

    fun cacheCoin(): Coin? {
        return coin
    }

    fun getReceivePayWay(): Single<PayWay> {
        return c2cService.getReceivePayWay()
            .subscribeOn(appScheduler.io())
            .doOnSuccess { it.isApiSuccessful() }
            .map { it.body()!! }
    }

    fun setReceivePayWay(payWay: PayWay): Single<PayWay> {
        return c2cService.setReceivePayWay(payWay)
            .subscribeOn(appScheduler.io())
            .doOnSuccess { it.isApiSuccessful() }
            .map { it.body()!! }
    }

    fun cachePayWay(): PayWay? {
        return payWay
    }

    fun savePayWay(payWay: PayWay) {
        this.payWay = payWay
    }

    /**
     * ignoreElement drops the response, so the subscriber only learns whether the transfer
     * completed or failed.
     */
    fun changeRewardToBalance(amount: Double, PIN: String): Completable {
        return memberService.changeRewardToBalance(amount, PIN)
            .subscribeOn(appScheduler.io())
            .doOnSuccess { it.isApiSuccessful() }
            .ignoreElement()
    }

    fun userTradeFee(): Single<UserTradeFee> {
        return memberService.getUserTradeFeeData()
            .subscribeOn(appScheduler.io())
            .doOnSuccess { it.isApiSuccessful() }
            .map { it.body()!! }
    }
}
