/*
 * Wraps board repository calls. The three calls that return new board entries (fetching older
 * ones, fetching newer ones and sending) store the returned list under the trade id after success.
 * Because doAfterSuccess runs the insert after the subscriber has already received the list,
 * downstream code sees the data before it is stored locally. An error skips the insert entirely.
 */
package io.ixtedor.usecase

import io.ixtedor.model.Board
import io.ixtedor.model.BoardItem
import io.ixtedor.repository.BoardRepository
import io.reactivex.Completable
import io.reactivex.Single

class BoardUseCase(private val boardRepository: BoardRepository) {

    fun getBoardItemList(boardFolderType: Int, indexId: String, size: Int) =
        boardRepository.getBoardItemList(boardFolderType, indexId, size)

    fun deleteBoardItem(tradeId: String) = boardRepository.deleteBoardItem(tradeId)

    fun getLocalBoardList(tradeId: String) = boardRepository.getLocalBoardList(tradeId)

    fun getPastBoard(tradeId: String, firstBoardId: String) =
        boardRepository.getPastBoard(tradeId, firstBoardId)
            .doAfterSuccess {
                boardRepository.insertNewBoardList(tradeId, it)
            }

    fun getPostBoard(tradeId: String, lastBoardId: String) =
        boardRepository.getPostBoard(tradeId, lastBoardId)
            .doAfterSuccess {
                boardRepository.insertNewBoardList(tradeId, it)
            }

    fun sendBoard(tradeId: String, lastBoardId: String, context: String, fileType: Int) =
        boardRepository.sendBoard(tradeId, lastBoardId, context, fileType)
            .doAfterSuccess {
                boardRepository.insertNewBoardList(tradeId, it)
            }

}
