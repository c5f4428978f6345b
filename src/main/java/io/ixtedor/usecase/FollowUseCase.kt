/*
 * Returns the follow list straight from UserPageRepository, with no caching or filtering at this
 * layer.
 */
package io.ixtedor.usecase

import io.ixtedor.model.Follow
import io.ixtedor.repository.UserPageRepository
import io.reactivex.Single

class FollowUseCase(
    private val userPageRepository: UserPageRepository
) {

    fun getFollowList(): Single<List<Follow>> {
        return userPageRepository.getFollowList()
    }
}
