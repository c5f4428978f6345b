/*
 * Fetches trade posts from C2cRepository, either the general list or those of one user id, without
 * caching or filtering.
 */
package io.ixtedor.usecase

import io.ixtedor.model.TradeSimple
import io.ixtedor.repository.C2cRepository
import io.reactivex.Single

class PostUseCase(
  private val c2cRepository: C2cRepository
) {

  fun getPostList(): Single<List<TradeSimple>> {
    return c2cRepository.getPostList()
  }

  fun getPostListById(userId: String): Single<List<TradeSimple>> {
    return c2cRepository.getPostListById(userId)
  }
}
