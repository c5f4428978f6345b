/*
 * Releases lucky records to the caller one at a time at a fixed pace, by flattening each list from
 * TradeRepository into single items and zipping them with an interval. Show items are first saved,
 * then read back from storage, filtered to those not yet shown, and deleted as they are emitted.
 * The two delay getters read the cached mobile config.
 */
package io.ixtedor.usecase

import io.ixtedor.model.Lucky
import io.ixtedor.model.LuckyShow
import io.ixtedor.repository.ConfigRepository
import io.ixtedor.repository.TradeRepository
import io.reactivex.Flowable
import java.util.concurrent.TimeUnit

class LuckyUseCase(
  private val tradeRepository: TradeRepository,
  private val configRepository: ConfigRepository,
  private val luckyListDelay: Long = 3_000,
  private val luckShowDelay: Long = 6_000
) {

  fun getLuckyShow(): Flowable<LuckyShow> {
    return tradeRepository.getLuckyShowList()
      .flatMapCompletable {
        tradeRepository.saveLuckyShowList(it)
      }
      .andThen(tradeRepository.getAllLuckyShowList())
      .flatMapPublisher {
        Flowable.fromIterable(it)
      }
      .filter {
        !it.isShow
      }
      .zipWith<Long, LuckyShow>(
        Flowable.interval(0L, luckShowDelay, TimeUnit.MILLISECONDS)
      ) { source, _ ->
        return@zipWith source
      }
      .onBackpressureLatest()
      .doOnNext {
        // Each item is removed right after it is emitted, blocking until that finishes, so a later
        // read-back will not return it again.
        tradeRepository.deleteLuckyShow(it).blockingAwait()
      }
  }

  fun getLuckyList(): Flowable<Lucky> {
    return tradeRepository.getLuckyList()
      .flatMapPublisher {
        Flowable.fromIterable(it)
      }
      .zipWith<Long, Lucky>(
          Flowable.interval(luckyListDelay, TimeUnit.MILLISECONDS)
      ) { source, _ ->
        return@zipWith source
      }
      .onBackpressureLatest()
  }

  fun getLuckyShowDelay(): Int {
    // Falls back to 0 when no config is cached.
    return configRepository.cacheMobileConfig()?.apiDelayShow ?: 0
  }

  fun getLuckyEventDelay(): Int {
    return configRepository.cacheMobileConfig()?.apiDelayEvent ?: 0
  }

  companion object
}
