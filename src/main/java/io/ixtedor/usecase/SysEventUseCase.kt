/*
 * Declares a class that holds a TradeRepository and has no methods of its own.
 */
package io.ixtedor.usecase

import io.ixtedor.repository.TradeRepository

class SysEventUseCase(private val tradeRepository: TradeRepository)
