/*
 * Moves a trade into objection through C2cRepository and emits the updated Trade it returns.
 */
package io.ixtedor.usecase

import io.ixtedor.model.Trade
import io.ixtedor.repository.C2cRepository
import io.reactivex.Single

class ObjectionUseCase(
  private val c2cRepository: C2cRepository
) {

  fun updateTradeToObjection(tradeId: String): Single<Trade> {
    return c2cRepository.updateTradeToObjection(tradeId)
  }
}
