/*
 * Forwards CGP withdrawal requests to ExchangeRepository and returns each result unchanged. The
 * calls cover applying with a target address, amount and PIN, paging past withdrawals by
 * orderDateTime, reading withdrawal data, and cancelling one by its cgpFundingGuid with PIN.
 */
package io.ixtedor.usecase

import io.ixtedor.model.ExchangeData
import io.ixtedor.model.ExchangeRecord
import io.ixtedor.repository.ExchangeRepository
import io.reactivex.Single

class WithdrawUseCase(private val exchangeRepository: ExchangeRepository) {

    fun applyCGPWithdraw(targetAddress: String, amount: Double, pin: String): Single<ExchangeRecord> {
        return exchangeRepository.applyCGPWithdraw(targetAddress, amount, pin)
    }

    fun getCGPWithdrawList(orderDateTime: String, page: Int): Single<List<ExchangeRecord>> {
        return exchangeRepository.getCGPWithdrawList(orderDateTime, page)
    }

    fun getCGPWithdrawData(): Single<ExchangeData> {
        return exchangeRepository.getCGPWithdrawData()
    }

    /**
     * The cancel needs both the withdrawal's cgpFundingGuid and the PIN, and it returns the
     * affected ExchangeRecord.
     */
    fun cancelCGPWithdraw(cgpFundingGuid: String, pin: String): Single<ExchangeRecord> {
        return exchangeRepository.cancelCGPWithdraw(cgpFundingGuid, pin)
    }

}
