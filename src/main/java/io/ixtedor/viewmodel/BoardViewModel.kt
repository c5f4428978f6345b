/*
 * Loads, caches and pages two lists and publishes them through LiveData: board items for a sort
 * type, and the board messages of one trade. Message pages are requested by pushing ids into two
 * emitter-backed flowables, which are throttled so at most one load starts per second. Every
 * message result, including those from sending text or an image, goes through mergeList. mergeList
 * drops duplicate ids, sorts by createDate and keeps the result in boardArrayList. setTradeId must
 * be called before any message method, because tradeId is lateinit.
 */
package io.ixtedor.viewmodel

import androidx.lifecycle.MutableLiveData
import io.ixtedor.SingleLiveData
import io.ixtedor.SingleLiveEvent
import io.ixtedor.extension.plusLast
import io.ixtedor.model.Board
import io.ixtedor.model.BoardItem
import io.ixtedor.provider.image.ImageCompressor
import io.ixtedor.provider.scheduler.AppScheduler
import io.ixtedor.usecase.BoardUseCase
import io.ixtedor.usecase.ImageUseCase
import io.ixtedor.viewmodel.base.BaseViewModel
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import java.io.File
import java.util.concurrent.TimeUnit

class BoardViewModel(
    private val appScheduler: AppScheduler,
    private val boardUseCase: BoardUseCase,
    private val imageUseCase: ImageUseCase,
    private val imageCompressor: ImageCompressor
) : BaseViewModel() {

    /**
     * Sort type, index id and time of the last board item request; getBoardItemList compares each
     * new call against these.
     */
    private var boardItemSortType: Int = 0
    private var boardItemUpdateTime: Long = 0
    private lateinit var nextEmitter: FlowableEmitter<String>
    private lateinit var pastEmitter: FlowableEmitter<String>
    private var lastIndexId: String = ""
    /**
     * Board items gathered across pages; cleared whenever a first page (empty index id) is
     * requested.
     */
    private var boardItemArrayList = arrayListOf<BoardItem>()
    val boardItemList = MutableLiveData<List<BoardItem>>()
    val getBoardItemListProgress = MutableLiveData<Boolean>()
    val getBoardItemListError = SingleLiveData<Throwable>()
    val deleteBoardItem = SingleLiveEvent()
    val deleteBoardItemProgress = MutableLiveData<Boolean>()
    val deleteBoardItemError = SingleLiveData<Throwable>()

    private lateinit var tradeId: String //交易id
    private var boardArrayList = arrayListOf<Board>() //消息list
    /**
     * Oldest message id last sent to pastEmitter, so pastPage can skip a repeat request.
     */
    private var pastBoardId: String = "" //之前一页的消息id
    private var nextBoardId: String = "" //最后一页的消息的id
    val boardList = MutableLiveData<ArrayList<Board>>()
    val sendBoardSuccess = SingleLiveEvent()

    val error = MutableLiveData<Throwable>()
    val progress = MutableLiveData<Boolean>()

    /**
     * The emitter is captured only when init subscribes, so these properties must stay declared
     * above init. LATEST keeps only the newest pending id when downstream falls behind.
     */
    private val pastFlowable = Flowable.create<String>({ emitter ->
        pastEmitter = emitter
    }, BackpressureStrategy.LATEST)

    private val nextFlowable = Flowable.create<String>({ emitter ->
        nextEmitter = emitter
    }, BackpressureStrategy.LATEST)

    init {
        launch {
            // throttleFirst lets the first id of each 1000 ms window through and drops the rest.
            // For example, calls at 0, 300 and 1200 ms start loads at 0 and 1200 ms.
            pastFlowable.throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe {
                    loadLastPage(it)
                }
        }

        launch {
            nextFlowable.throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe {
                    // The emitted id is ignored; loadNextPage reads lastBoardId again when it
                    // runs.
                    loadNextPage()
                }
        }

    }

    fun setTradeId(tradeId: String) {
        this.tradeId = tradeId
    }

    //获取交易列表
    fun getBoardItemList(sortBy: Int, indexId: String, perPage: Int, isPreload: Boolean) {
        // After this request the stored sort, index and time match the call, so the checks below
        // do not request a second time.
        if (!isPreload) {
            boardItemList(sortBy, indexId, perPage)
        }

        //如果请求的类型与上次请求的类型不一样，则以实际后台数据返回的为准
        if (boardItemSortType != sortBy) {
            boardItemList(sortBy, indexId, perPage)
            return
        }

        //如果之前请求过,而indexId与之前请求的不一致,则以实际后台数据为准
        if (lastIndexId != indexId) {
            boardItemList(sortBy, indexId, perPage)
            return
        }

        //数据预加载,之前没有请求过,而且也不是正在请求,并且还没到五秒,则以本地缓存的为准,不进行数据更新
        //预加载过的五秒内不再更新
        if (indexId == "" && getBoardItemListProgress.value != true && System.currentTimeMillis() - boardItemUpdateTime >= 5000) {
            boardItemList(sortBy, indexId, perPage)
        }
    }

    private fun boardItemList(boardItemSortType: Int, lastIndexId: String, perPage: Int) {
        if (lastIndexId == "") {
            boardItemArrayList.clear()
        }
        // Stored before launching so that calls made while this request is in flight compare
        // against it.
        this.boardItemSortType = boardItemSortType
        this.lastIndexId = lastIndexId
        boardItemUpdateTime = System.currentTimeMillis()
        launch {
            boardUseCase.getBoardItemList(boardItemSortType, lastIndexId, perPage)
                .observeOn(appScheduler.ui())
                .doOnSubscribe {
                    getBoardItemListProgress.value = true
                }
                .doFinally {
                    getBoardItemListProgress.value = false
                }
                .subscribe({
                    boardItemList.value = mergeBoardItemList(it)
                }, {
                    getBoardItemListError.value = it
                })
        }
    }

    private fun mergeBoardItemList(list: List<BoardItem>): List<BoardItem> {
        val newList = boardItemArrayList plusLast list
        // distinctBy keeps the first element seen for each id, in newList order. The copy means
        // the list published earlier is not the one held afterwards.
        boardItemArrayList = ArrayList(newList.distinctBy {
            it.id
        })
        return boardItemArrayList
    }

    fun deleteBoardItem(tradeId: String) {
        launch {
            boardUseCase.deleteBoardItem(tradeId)
                .observeOn(appScheduler.ui())
                .doOnSubscribe {
                    deleteBoardItemProgress.value = true
                }
                .doFinally {
                    deleteBoardItemProgress.value = false
                }
                .subscribe({
                    deleteBoardItem.call()
                }, {
                    deleteBoardItemError.value = it
                })
        }
    }

    //获取本地数据
    fun getLocalBoardList() {
        launch {
            boardUseCase.getLocalBoardList(tradeId)
                .doOnSubscribe {
                    progress.value = true
                }
                .observeOn(appScheduler.ui())
                .subscribe({
                    // Once local messages are merged, nextPage asks for messages after the newest
                    // one.
                    boardList.value = mergeList(it)
                    //加载数据后，再自动加载下一页
                    nextPage()
                }, {
                    error.value = it
                })
        }
    }

    fun pastPage() {
        // With an empty list both ids are "", so no older page is requested until messages exist.
        // A second call with the same oldest message is also skipped.
        val newBoardId = pastBoardId()
        if (pastBoardId == newBoardId) {
            return
        }
        pastBoardId = newBoardId
        pastEmitter.onNext(pastBoardId)
    }

    /**
     * boardArrayList is sorted ascending by createDate, so the first element is the oldest
     * message.
     */
    private fun pastBoardId(): String = if (boardArrayList.isEmpty()) "" else boardArrayList.first().id

    private fun loadLastPage(boardId: String) {
        launch {
            boardUseCase.getPastBoard(tradeId, boardId)
                .doOnSubscribe {
                    progress.value = true
                }
                .observeOn(appScheduler.ui())
                .map(::mergeList)
                .doFinally {
                    progress.value = false
                }
                .subscribe({
                    boardList.value = it
                }, {
                    error.value = it
                })
        }
    }

    fun nextPage() {
        nextBoardId = lastBoardId()
        nextEmitter.onNext(nextBoardId)
    }

    private fun loadNextPage() {
        launch {
            boardUseCase.getPostBoard(tradeId, lastBoardId())
                .doOnSubscribe {
                    progress.value = true
                }
                .observeOn(appScheduler.ui())
                .map(::mergeList)
                .doFinally {
                    progress.value = false
                }
                .subscribe({
                    boardList.value = it
                }, {
                    error.value = it
                })
        }
    }

    /**
     * The last element is the newest message; the result is "" when nothing is loaded.
     */
    private fun lastBoardId(): String = if (boardArrayList.isEmpty()) "" else boardArrayList.last().id

    fun sendBoard(context: String) {
        launch {
            // The newest id is sent along with the text, and type 0 is used here, while sendImage
            // passes 1 with the upload result.
            boardUseCase.sendBoard(tradeId, lastBoardId(), context, 0)
                .doOnSubscribe {
                    progress.value = true
                }
                .observeOn(appScheduler.ui())
                .map(::mergeList)
                .doFinally {
                    progress.value = false
                }
                .subscribe({
                    boardList.value = it
                    sendBoardSuccess.call()
                }, {
                    error.value = it
                })
        }
    }

    fun sendImage(imageFile: File) {
        // Set before the chain starts; doFinally clears it on success or error.
        progress.value = true
        launch {
            // Compress if needed, upload, send the upload result as a message, then merge the
            // returned messages.
            compressImage(imageFile)
                .flatMapSingle {
                    imageUseCase.uploadImage(it)
                }
                .flatMapSingle {
                    boardUseCase.sendBoard(tradeId, lastBoardId(), it, 1)
                }
                .observeOn(appScheduler.ui())
                .map(::mergeList)
                .doFinally {
                    progress.value = false
                }
                .subscribe({
                    boardList.value = it
                    sendBoardSuccess.call()
                }, {
                    error.value = it
                })
        }
    }

    private fun mergeList(list: List<Board>): ArrayList<Board> {
        // A new list, so the one handed out by an earlier merge is never added to.
        boardArrayList = ArrayList(boardArrayList + list)
        // distinct keeps the first occurrence per id, so existing entries win over newly received
        // ones. toSortedList then orders ascending by createDate, and blockingGet finishes on the
        // calling thread. For example, [A(id1, t5)] plus [B(id1, t9), C(id2, t3)] becomes [C, A].
        val map = Flowable.fromIterable(boardArrayList)
            .onBackpressureBuffer()
            .distinct {
                it.id
            }
            .toSortedList { first: Board, second: Board ->
                first.createDate.compareTo(second.createDate)
            }
            .blockingGet()
        boardArrayList = ArrayList(map)
        return boardArrayList
    }

    // Files under 1 MB are sent as they are
    private fun compressImage(file: File): Flowable<File> {
        // 1024 * 1024 is 1,048,576 bytes. A file of exactly that length or larger goes to the
        // compressor with 612 and 816 as its size arguments.
        return if (file.length() < 1024 * 1024) {
            Flowable.just(file).onBackpressureBuffer()
        } else {
            imageCompressor.compress(file, 612, 816)
        }
    }

    companion object

}
