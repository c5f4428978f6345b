/*
 * Wraps each exchange service call in the same pipeline. The request is subscribed on the
 * scheduler that appScheduler.io() returns, and the response passes through isApiSuccessful in
 * doOnSuccess. Then map unwraps its body with !!, so an empty body ends the returned Single with
 * an error rather than a null value. The repository also holds one in-memory rate list that only
 * saveExchangeRateList sets and cacheExchangeRateList reads, so it stays null until a caller saves
 * a list.
 */
package io.ixtedor.repository

import io.ixtedor.model.Crypto
import io.ixtedor.model.CryptoRate
import io.ixtedor.model.Currency
import io.ixtedor.model.ExchangeData
import io.ixtedor.model.ExchangeRecord
import io.ixtedor.provider.api.service.ExchangeService
import io.ixtedor.provider.api.isApiSuccessful
import io.ixtedor.provider.scheduler.AppScheduler
import io.reactivex.Single

class ExchangeRepository(
    private val appScheduler: AppScheduler,
    private val exchangeService: ExchangeService
) {
    /**
     * Holds the last list passed to saveExchangeRateList; it is replaced whole on each save and is
     * never filled by the network calls below.
     */
    private var rateList: List<CryptoRate>? = null

    /**
     * Nothing here runs until the returned Single is subscribed; subscribeOn only fixes where the
     * subscription starts, so results arrive on that scheduler's thread unless the caller switches
     * with observeOn.
     */
    fun getExchangerRate() : Single<Currency> =
        exchangeService
            .getExchangeRate()
            .subscribeOn(appScheduler.io())
            .doOnSuccess { it.isApiSuccessful() }.map { it.body()!! }

    /**
     * Fetches a fresh list on each call and does not touch the cache; to reuse the result later, a
     * caller must pass it to saveExchangeRateList.
     */
    fun getExchangeRateList() : Single<List<CryptoRate>> =
        exchangeService
            .getExchangeRateList()
            .subscribeOn(appScheduler.io())
            .doOnSuccess { it.isApiSuccessful() }.map { it.body()!! }

    fun saveExchangeRateList(rateList: List<CryptoRate>) {
        this.rateList = rateList
    }

    /**
     * Returns null if saveExchangeRateList has not yet been called on this instance, so callers
     * must handle a missing cache.
     */
    fun cacheExchangeRateList(): List<CryptoRate>? {
        return this.rateList
    }

    /**
     * Both arguments go to the service as given, with no format or range check here, so a negative
     * count or malformed date reaches the service unchanged.
     */
    fun getBTCTradeList(startDateTime : String, count : Int): Single<List<ExchangeRecord>> =
        exchangeService
            .getBTCTradeList(startDateTime, count)
            .subscribeOn(appScheduler.io())
            .doOnSuccess { it.isApiSuccessful() }.map { it.body()!! }

    /**
     * The PIN is forwarded as given; an error from the service or a missing body ends the Single
     * with an error instead of a record.
     */
    fun applyTradeToBTC(targetAddress : String, amount : Double, PIN : String): Single<ExchangeRecord> =
        exchangeService
            .applyTradeToBTC(targetAddress, amount, PIN)
            .subscribeOn(appScheduler.io())
            .doOnSuccess { it.isApiSuccessful() }.map { it.body()!! }

    fun applyCGPWithdraw(targetAddress : String, amount : Double, pin : String): Single<ExchangeRecord> =
        exchangeService
            .applyCGPWithdraw(targetAddress, amount, pin)
            .subscribeOn(appScheduler.io())
            .doOnSuccess { it.isApiSuccessful() }.map { it.body()!! }

    fun getCGPWithdrawList(orderDateTime : String, count : Int): Single<List<ExchangeRecord>> =
        exchangeService
            .getCGPWithdrawList(orderDateTime, count)
            .subscribeOn(appScheduler.io())
            .doOnSuccess { it.isApiSuccessful() }.map { it.body()!! }

    fun getCGPWithdrawData(): Single<ExchangeData> =
        exchangeService
            .getCGPWithdrawData()
            .subscribeOn(appScheduler.io())
            .doOnSuccess { it.isApiSuccessful() }.map { it.body()!! }

    fun cancelCGPWithdraw(cgpFundingGuid : String, pin : String): Single<ExchangeRecord> =
        exchangeService
            .cancelCGPWithdraw(cgpFundingGuid, pin)
            .subscribeOn(appScheduler.io())
            .doOnSuccess { it.isApiSuccessful() }.map { it.body()!! }

    /**
     * cryptoType is an Int passed straight through; this class does not check which values are
     * allowed.
     */
    fun addExchangeCGPApplyData(cryptoType : Int, amount : Double): Single<Crypto> =
        exchangeService
            .addExchangeCGPApplyData(cryptoType, amount)
            .subscribeOn(appScheduler.io())
            .doOnSuccess { it.isApiSuccessful() }.map { it.body()!! }

    fun checkExchangeCGPingData(): Single<Crypto> =
        exchangeService
            .checkExchangeCGPingData()
            .subscribeOn(appScheduler.io())
            .doOnSuccess { it.isApiSuccessful() }.map { it.body()!! }

    fun getExchangeCGPApplyList(orderDateTime : String, count : Int): Single<List<Crypto>> =
        exchangeService
            .getExchangeCGPApplyList(orderDateTime, count)
            .subscribeOn(appScheduler.io())
            .doOnSuccess { it.isApiSuccessful() }.map { it.body()!! }

    fun getExchangeCGPApplyDataById(exchangeId : String): Single<Crypto> =
        exchangeService
            .getExchangeCGPApplyDataById(exchangeId)
            .subscribeOn(appScheduler.io())
            .doOnSuccess { it.isApiSuccessful() }.map { it.body()!! }

    fun reportExchangeCGPApplyDataTXID(exchangeId : String, txId : String): Single<Crypto> =
        exchangeService
            .reportExchangeCGPApplyDataTXID(exchangeId, txId)
            .subscribeOn(appScheduler.io())
            .doOnSuccess { it.isApiSuccessful() }.map { it.body()!! }

    /**
     * Takes only the exchange id, unlike reportExchangeCGPApplyDataTXID, which also sends a txId.
     */
    fun cancelExchangeCGPApplyDataTXID(exchangeId : String): Single<Crypto> =
        exchangeService
            .cancelExchangeCGPApplyDataTXID(exchangeId)
            .subscribeOn(appScheduler.io())
            .doOnSuccess { it.isApiSuccessful() }.map { it.body()!! }
}
