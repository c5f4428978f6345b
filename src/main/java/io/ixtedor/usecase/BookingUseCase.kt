/*
 * Forwards booking trade paging and filtered booking history searches to the C2C repository. The
 * arguments go through unchanged and in the same order, with no caching, validation or
 * transformation here. Any limits on the amount range, time window or page size are therefore left
 * to the repository.
 */
package io.ixtedor.usecase

import io.ixtedor.model.TradeSimple
import io.ixtedor.repository.C2cRepository
import io.reactivex.Single

class BookingUseCase(private val c2cRepository: C2cRepository) {

    fun getBookingTradeList(orderTime: String, pageSize: Int, isPrevious: Boolean) =
        c2cRepository.getBookingTradeList(orderTime, pageSize, isPrevious)

    fun searchBookingHistory(
        payWayList: List<Int>,
        minTotalAmount: Double,
        maxTotalAmount: Double,
        startTime: String,
        endTime: String,
        orderDateTime: String,
        pageSize: Int
    ) = c2cRepository.searchBookingHistory(payWayList,
        minTotalAmount,
        maxTotalAmount,
        startTime,
        endTime,
        orderDateTime,
        pageSize)

}
