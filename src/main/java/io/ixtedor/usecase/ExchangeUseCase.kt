/*
 * Forwards BTC exchange calls to ExchangeRepository unchanged. These cover the exchange rate, a
 * trade record list queried by start time and keyIn, and a trade application to a target address.
 */
package io.ixtedor.usecase

import io.ixtedor.model.Currency
import io.ixtedor.model.ExchangeRecord
import io.ixtedor.repository.ExchangeRepository
import io.reactivex.Single

class ExchangeUseCase(
    private val exchangeRepository: ExchangeRepository
) {
    fun getExchangerRate(): Single<Currency> {
        return exchangeRepository.getExchangerRate()
    }

    fun getBTCTradeList(startDateTime: String, keyIn: Int): Single<List<ExchangeRecord>> {
        return exchangeRepository.getBTCTradeList(startDateTime, keyIn)
    }

    /**
     * The address, amount and PIN are handed on as given, with no validation, sign or zero check
     * at this layer.
     */
    fun applyTradeToBTC(
        targetAddress: String,
        orderBTCAmt: Double,
        PIN: String
    ): Single<ExchangeRecord> {
        return exchangeRepository.applyTradeToBTC(targetAddress, orderBTCAmt, PIN)
    }
}
