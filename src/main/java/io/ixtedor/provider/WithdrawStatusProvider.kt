package io.ixtedor.provider

import io.ixtedor.provider.system.ExchangeStatusProvider

/**
 * Withdrawals are ExchangeRecords with the same status codes, so their wording comes from the
 * exchange one.
 */
internal typealias WithdrawStatusProvider = ExchangeStatusProvider
