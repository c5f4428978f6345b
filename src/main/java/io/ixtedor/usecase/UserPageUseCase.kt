/*
 * Loads and edits the user's own page and keeps a local copy in UserPageRepository. getMyUserPage
 * returns the cached page if one exists; otherwise it fetches the profile, loads the page by the
 * profile's id and caches it. The image updates shrink large files, upload them through
 * ImageRepository, save the result locally and then read the page again. The text updates send the
 * change, save it locally on success and read the page the same way.
 */
package io.ixtedor.usecase

import io.ixtedor.model.UserPage
import io.ixtedor.provider.image.ImageCompressor
import io.ixtedor.repository.ImageRepository
import io.ixtedor.repository.MemberRepository
import io.ixtedor.repository.UserPageRepository
import io.reactivex.Flowable
import io.reactivex.Single
import java.io.File

class UserPageUseCase(
    private val imageCompressor: ImageCompressor,
    private val userPageRepository: UserPageRepository,
    private val imageRepository: ImageRepository,
    private val memberRepository: MemberRepository
) {
    fun getMyUserPage(): Single<UserPage> {
        // A cached page is returned at once, with no profile or page request.
        userPageRepository.cacheMyUserPage()?.let {
            return Single.just(it)
        }
        // The profile must load first because its id selects which page to fetch.
        return memberRepository.getProfile()
            .flatMap {
                userPageRepository.getMyUserPage(it.id)
            }
            .doOnSuccess {
                userPageRepository.saveMyUserPage(it)
            }
    }

    /**
     * singleOrError fails the update if the compressor emits no file or more than one.
     */
    fun updateMyUserPageAvatar(imageFile: File): Single<UserPage> {
        return compressImage(imageFile)
            .singleOrError()
            .flatMap {
                imageRepository.avatarHandle(it)
            }
            .doOnSuccess {
                // The upload result is written into the local page before it is read again, so a
                // cached page returned next includes the new avatar.
                userPageRepository.saveMyUserPageAvatar(it)
            }
            .flatMap {
                getMyUserPage()
            }
    }

    fun updateMyUserPageAvatarBackground(imageFile: File): Single<UserPage> {
        return compressImage(imageFile)
            .singleOrError()
            .flatMap {
                imageRepository.avatarBgHandle(it)
            }
            .doOnSuccess {
                userPageRepository.saveMyUserPageAvatarBackground(it)
            }
            .flatMap {
                getMyUserPage()
            }
    }

    fun updateMyUserPageAboutMe(aboutMe: String): Single<UserPage> {
        return userPageRepository.updateMyUserPageAboutMe(aboutMe)
            .doOnComplete {
                userPageRepository.saveMyUserPageAboutMe(aboutMe)
            }
            .andThen(getMyUserPage())
    }

    fun updateMyUserPageNickName(nickName: String): Single<UserPage> {
        return userPageRepository.updateMyUserPageNickName(nickName)
            .doOnComplete {
                userPageRepository.saveMyUserPageNickName(nickName)
            }
            .andThen(getMyUserPage())
    }

    // Files under 1 MB are uploaded as they are; larger ones are compressed first.
    private fun compressImage(file: File): Flowable<File> {
        // The limit is 1024 * 1024 bytes, so a file of exactly 1048576 bytes goes through the
        // compressor.
        return if (file.length() < 1024 * 1024) {
            Flowable.just(file).onBackpressureBuffer()
        } else {
            imageCompressor.compress(file, 612, 816).onBackpressureBuffer()
        }
    }

    companion object {
    }

}
