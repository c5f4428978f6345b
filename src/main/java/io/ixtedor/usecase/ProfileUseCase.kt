/*
 * Returns the profile from the cache first. On a fetch it also stores the device-to-server clock
 * offset along with the profile and id.
 */
package io.ixtedor.usecase

import io.ixtedor.provider.system.AppSystemProvider
import io.ixtedor.model.Profile
import io.ixtedor.repository.ConfigRepository
import io.ixtedor.repository.MemberRepository
import io.reactivex.Single

class ProfileUseCase(
  private val systemProvider: AppSystemProvider,
  private val configRepository: ConfigRepository,
  private val memberRepository: MemberRepository
) {

  fun getProfile(): Single<Profile> {
    val cacheProfile = memberRepository.cacheProfile()

    return if (cacheProfile != null) {
      Single.just(cacheProfile)
    } else {
      memberRepository.getProfile()
        .doAfterSuccess {
          // serverTime is in seconds. For example, local 1_000_005_000 ms against serverTime
          // 1_000_000 gives an offset of 5_000 ms.
          val jetLag = systemProvider.currentTimeMillis() - it.serverTime * 1000L
          configRepository.saveJetLag(jetLag)

          memberRepository.saveProfile(it)
          memberRepository.saveId(it.id)
        }
    }
  }
}
