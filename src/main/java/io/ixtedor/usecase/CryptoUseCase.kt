/*
 * Wraps ExchangeRepository for crypto exchange applications. Only the rate list adds logic: it
 * serves a cached list when one is present, and otherwise fetches the list, keeps enabled rates
 * and caches the result. Every other method forwards its arguments unchanged and returns the
 * repository's Single.
 */
package io.ixtedor.usecase

import io.ixtedor.model.Crypto
import io.ixtedor.model.CryptoRate
import io.ixtedor.repository.ExchangeRepository
import io.reactivex.Single

class CryptoUseCase(
    private val exchangeRepository: ExchangeRepository
) {
    fun getCryptoRateList(): Single<List<CryptoRate>> {
        // A non-null cache wins even when it is empty. On a miss, the fetched list is cut to
        // entries with isEnable true before doAfterSuccess saves it, so the cache holds only
        // enabled rates. The subscriber receives the list before that save runs.
        return exchangeRepository.cacheExchangeRateList()?.let { Single.just(it) }
                ?: run {
                    exchangeRepository.getExchangeRateList()
                            .map { list -> list.filter { it.isEnable } }
                            .doAfterSuccess { exchangeRepository.saveExchangeRateList(it) }
                }
    }

    /**
     * 新增数字資產(加密貨幣)交易申請
     */
    fun addExchangeCGPApplyData(
        exchangeCGPCoin: Int,
        exchangeBTCAmt: Double
    ): Single<Crypto> {
        return exchangeRepository.addExchangeCGPApplyData(exchangeCGPCoin, exchangeBTCAmt)
    }

    fun checkExchangeCGPingData(): Single<Crypto> {
        return exchangeRepository.checkExchangeCGPingData()
    }

    /**
     * 取得数字資產(加密貨幣)交易申請資訊
     */
    fun getExchangeCGPApplyList(orderDateTime: String, keyIn: Int): Single<List<Crypto>> {
        return exchangeRepository.getExchangeCGPApplyList(orderDateTime, keyIn)
    }

    /**
     * 取得特定的数字資產(加密貨幣)交易申請資訊
     */
    fun getExchangeCGPApplyDataById(exchangeId: String): Single<Crypto> {
        return exchangeRepository.getExchangeCGPApplyDataById(exchangeId)
    }

    /**
     * 回報交易申請的 TXID
     */
    fun reportExchangeCGPApplyDataTXID(exchangeId: String, txId: String): Single<Crypto> {
        return exchangeRepository.reportExchangeCGPApplyDataTXID(exchangeId, txId)
    }

    /**
     * Takes only the id, unlike the report call, which also takes a txId.
     */
    fun cancelExchangeCGPApplyDataTXID(exchangeId: String): Single<Crypto> {
        return exchangeRepository.cancelExchangeCGPApplyDataTXID(exchangeId)
    }
}
