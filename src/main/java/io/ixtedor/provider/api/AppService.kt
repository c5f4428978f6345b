/*
 * Lists the Retrofit service objects the network layer exposes, one getter per API area.
 * ServiceProvider builds all of them once from a single client. orderService() hands back the
 * HistoryService, not a separate order service.
 */
package io.ixtedor.provider.api

import io.ixtedor.provider.api.service.AccountService
import io.ixtedor.provider.api.service.C2cService
import io.ixtedor.provider.api.service.ConfigService
import io.ixtedor.provider.api.service.ExchangeService
import io.ixtedor.provider.api.service.HistoryService
import io.ixtedor.provider.api.service.ImageService
import io.ixtedor.provider.api.service.MemberService
import io.ixtedor.provider.api.service.TradeService

interface AppService {
    fun accountService(): AccountService
    fun configService(): ConfigService
    fun memberService(): MemberService
    fun orderService(): HistoryService
    fun tradeService(): TradeService
    fun exchangeService(): ExchangeService
    fun c2cService(): C2cService
    fun imageService(): ImageService
}
