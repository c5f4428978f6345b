/*
 * Fetches transaction history from HistoryRepository and filters it locally by time and direction,
 * using MemberRepository's id to tell sent rows from received ones. A single detail comes from the
 * cache first, and from the repository otherwise.
 */
package io.ixtedor.usecase

import io.ixtedor.model.History
import io.ixtedor.repository.HistoryRepository
import io.ixtedor.repository.MemberRepository
import io.reactivex.Flowable
import io.reactivex.Single

class HistoryUseCase(
        private val historyRepository: HistoryRepository,
        private val memberRepository: MemberRepository
) {

    /**
     * Each row is streamed out and kept only if its createDate is less than historyTime in string
     * comparison; an empty historyTime skips this check. Rows are then filtered by transType and
     * collected back into a list in their original order.
     */
    fun getHistoryList(
            orderId: String,
            historyTime: String,
            keyIn: Int,
            transType: String,
            historyKeyword: String
    ): Single<List<History>> = historyRepository.getHistoryList(orderId, historyTime, keyIn, transType, historyKeyword)
            .flatMapPublisher {
                Flowable.fromIterable(it)
            }
            .filter { historyTime.isEmpty() || it.createDate < historyTime }
            .filter {
                // "付款" / "Sent" keeps rows sent by the current member, "收款" / "Received" those
                // sent by others (the labels of R.array.order_type); the all-types labels and ""
                // keep everything, any other value drops every row.
                when (transType) {
                    "付款", "Sent" -> it.senderId == memberRepository.id()
                    "收款", "Received" -> it.senderId != memberRepository.id()
                    "所有類型明細", "所有类型明细", "All", "" -> true
                    else -> false
                }
            }
            .toList()


    fun getHistoryDetail(orderId: String): Single<History> {
        // Both lookups block the subscribing thread. A non-null cache result is emitted; otherwise
        // the detail call's result is. If either blockingGet throws, Single.create catches the
        // exception and delivers it as onError.
        return Single.create { emitter ->
            historyRepository.cacheHistory(orderId).blockingGet()?.let {
                emitter.onSuccess(it)
            } ?: run {
                emitter.onSuccess(historyRepository.getHistoryDetail(orderId).blockingGet())
            }
        }
    }
}
