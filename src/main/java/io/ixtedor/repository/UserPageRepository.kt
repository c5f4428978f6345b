/*
 * Fetches and updates the current user's page and follow list through C2cService on the io
 * scheduler, and keeps one UserPage in memory for later reads. The remote calls never change that
 * copy. A caller stores a fetched page with saveMyUserPage and mirrors each edit with the matching
 * save method.
 */
package io.ixtedor.repository

import io.ixtedor.model.Follow
import io.ixtedor.model.UserPage
import io.ixtedor.provider.api.isApiSuccessful
import io.ixtedor.provider.api.service.C2cService
import io.ixtedor.provider.scheduler.AppScheduler
import io.reactivex.Completable
import io.reactivex.Single

class UserPageRepository(
    private val appScheduler: AppScheduler,
    private val c2cService: C2cService
) {

    /**
     * Cached page, null until saveMyUserPage runs. Until then, every field setter below silently
     * does nothing.
     */
    private var myUserPage: UserPage? = null

    /**
     * Returns the fetched page without caching it. A missing body fails the Single through !!.
     */
    fun getMyUserPage(userId: String): Single<UserPage> {
        return c2cService.getUserPage(userId)
            .subscribeOn(appScheduler.io())
            .doOnSuccess { it.isApiSuccessful() }
            .map { it.body()!! }
    }

    fun saveMyUserPage(userPage: UserPage) {
        this.myUserPage = userPage
    }

    fun cacheMyUserPage() = myUserPage

    fun saveMyUserPageAvatar(avatar: String) {
        myUserPage?.avatar = avatar
    }

    fun saveMyUserPageAvatarBackground(avatarBackground: String) {
        myUserPage?.avatarBackground = avatarBackground
    }

    /**
     * Completes once the response passes the success check and discards the body. The cached page
     * keeps the old nickname until saveMyUserPageNickName is called.
     */
    fun updateMyUserPageNickName(nickName: String): Completable {
        return c2cService.updateUserPageNickName(nickName)
            .subscribeOn(appScheduler.io())
            .doOnSuccess { it.isApiSuccessful() }
            .ignoreElement()
    }

    fun saveMyUserPageNickName(nickName: String) {
        myUserPage?.nickName = nickName
    }

    fun updateMyUserPageAboutMe(aboutMe: String): Completable {
        return c2cService.updateUserPageAboutMe(aboutMe)
            .subscribeOn(appScheduler.io())
            .doOnSuccess { it.isApiSuccessful() }
            .ignoreElement()
    }

    fun saveMyUserPageAboutMe(aboutMe: String) {
        myUserPage?.aboutMe = aboutMe
    }

    fun getFollowList(): Single<List<Follow>> {
        return c2cService.getFollowList()
            .subscribeOn(appScheduler.io())
            .doOnSuccess { it.isApiSuccessful() }
            .map { it.body()!! }
    }
}
