/*
 * Retrofit declaration of the peer-to-peer trading endpoints: publishing, booking, paying for and
 * cancelling trades, ratings, want-to-buy requests, followed users, per-trade chat boards and user
 * pages. Each method is an RxJava Single that emits one Response per call, so HTTP error statuses
 * reach the caller as an ordinary emission, and only transport failures go to onError. Most calls
 * send a form-encoded body. The four methods annotated with @Body instead send a single object
 * serialized by the client's converter, and the methods with no parameters post no fields at all.
 * Trade actions such as bookingTrade, cancelTrade, notifyAlreadyPayTrade and sendCoin answer with
 * a Trade.
 */
package io.ixtedor.provider.api.service

import io.ixtedor.model.Board
import io.ixtedor.model.BoardItem
import io.ixtedor.model.Follow
import io.ixtedor.model.PayWay
import io.ixtedor.model.Profile
import io.ixtedor.model.Rating
import io.ixtedor.model.Trade
import io.ixtedor.model.TradeNotice
import io.ixtedor.model.TradeSimple
import io.ixtedor.model.UserPage
import io.ixtedor.model.Want
import io.ixtedor.model.Wish
import io.ixtedor.provider.api.request.SearchBookingRequest
import io.ixtedor.provider.api.request.SetUserTradeWantBuyRequest
import io.ixtedor.provider.api.request.TradeListRequest
import io.reactivex.Single

import java.util.ArrayList

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface C2cService {

    @FormUrlEncoded
    @POST("https://mobile.wallet.example/wallet/v1/c2c/addIssueService")
    fun addIssueTrade(
            @Field("TradeId") tradeId: String
    ): Single<Response<Trade>>

    /**
     * Star is an Int sent as decimal text, so addRating("T1", 5, "ok") posts
     * TradeId=T1&Star=5&Memo=ok.
     */
    @FormUrlEncoded
    @POST("https://mobile.wallet.example/wallet/v1/c2c/addRating")
    fun addRating(
            @Field("TradeId") tradeId: String,
            @Field("Star") star: Int,
            @Field("Memo") memo: String
    ): Single<Response<Trade>>

    @FormUrlEncoded
    @POST("https://mobile.wallet.example/wallet/v1/c2c/bookingMarketPublish")
    fun bookingTrade(
            @Field("TradeId") tradeId: String,
            @Field("Memo") memo: String
    ): Single<Response<Trade>>

    @FormUrlEncoded
    @POST("https://mobile.wallet.example/wallet/v1/c2c/cancelMarketPublish")
    fun cancelTrade(
            @Field("TradeId") tradeId: String,
            @Field("Memo") memo: String
    ): Single<Response<Trade>>

    @POST("https://mobile.wallet.example/wallet/v1/c2c/checkMarketTrade")
    fun checkMarketTrade(): Single<Response<Trade>>

    @FormUrlEncoded
    @POST("https://mobile.wallet.example/wallet/v1/c2c/confirmCancelMarketPublish")
    fun confirmCancelTrade(
            @Field("TradeId") tradeId: String,
            @Field("Memo") memo: String
    ): Single<Response<Trade>>

    @FormUrlEncoded
    @POST("https://mobile.wallet.example/wallet/v1/c2c/DelTradeTalkingDataById")
    fun deleteBoardByTradeId(
            @Field("TradeId") tradeId: String
    ) : Single<Response<Void>>

    @POST("https://mobile.wallet.example/wallet/v1/c2c/DeleteUserTradeWantBuy")
    fun deleteUserTradeWantBuy(): Single<Response<Void>>

    /**
     * SortBy and PerPage are Ints sent as decimal text, and IndexId is a non-null String, so all
     * three fields are always present in the body.
     */
    @FormUrlEncoded
    @POST("https://mobile.wallet.example/wallet/v1/c2c/GetTradeTalkingDatas")
    fun getBoardList(
            @Field("SortBy") sortBy: Int,
            @Field("IndexId") indexId: String,
            @Field("PerPage") perPage: Int
    ): Single<Response<List<BoardItem>>>

    /**
     * IsTrading is a Boolean that Retrofit writes as true or false; getBookingTradeList(t, 20,
     * false) posts PerPage=20&IsTrading=false after the OrderTime field.
     */
    @FormUrlEncoded
    @POST("https://mobile.wallet.example/wallet/v1/c2c/queryBookingPublish")
    fun getBookingTradeList(
            @Field("OrderTime") orderTime: String,
            @Field("PerPage") perPage: Int,
            @Field("IsTrading") isTrading: Boolean
    ): Single<Response<List<TradeSimple>>>

    /**
     * Fields are encoded in parameter order, so getChatList("T1", "B9", true, 20) posts
     * TradeId=T1&BoardId=B9&IsDesc=true&PerPage=20, and the reply is read into a
     * java.util.ArrayList of Board.
     */
    @FormUrlEncoded
    @POST("https://mobile.wallet.example/wallet/v1/c2c/GetTradeBoardList")
    fun getChatList(
            @Field("TradeId") tradeId: String,
            @Field("BoardId") boardId: String,
            @Field("IsDesc") isDesc: Boolean,
            @Field("PerPage") perPage: Int
    ): Single<Response<ArrayList<Board>>>

    @POST("https://mobile.wallet.example/wallet/v1/c2c/GetMyFavoriteList")
    fun getFollowList(): Single<Response<List<Follow>>>

    @FormUrlEncoded
    @POST("https://mobile.wallet.example/wallet/v1/c2c/GetMyTradesByTradeWantBuy")
    fun getMyTradesByTradeWantBuy(
            @Field("WantBuyId") wantBuyId: String
    ): Single<Response<List<TradeSimple>>>

    @POST("https://mobile.wallet.example/wallet/v1/c2c/queryNoneBookingPublish")
    fun getPostList(): Single<Response<List<TradeSimple>>>

    @FormUrlEncoded
    @POST("https://mobile.wallet.example/wallet/v1/c2c/queryNoneBookingPublishById")
    fun getPostListById(
            @Field("UserId") userId: String
    ): Single<Response<List<TradeSimple>>>

    /**
     * TradeType is the only filter beyond the OrderTime and PerPage pair; getRatingListById sends
     * the same three fields plus UserId.
     */
    @FormUrlEncoded
    @POST("https://mobile.wallet.example/wallet/v1/c2c/queryRating")
    fun getRatingList(
            @Field("OrderTime") orderTime: String,
            @Field("PerPage") perPage: Int,
            @Field("TradeType") tradeType: Int
    ): Single<Response<List<Rating>>>

    @FormUrlEncoded
    @POST("https://mobile.wallet.example/wallet/v1/c2c/queryRatingById")
    fun getRatingListById(
            @Field("UserId") userId: String,
            @Field("OrderTime") orderTime: String,
            @Field("PerPage") perPage: Int,
            @Field("TradeType") tradeType: Int
    ): Single<Response<List<Rating>>>

    @POST("https://mobile.wallet.example/wallet/v1/c2c/getReceivePayWay")
    fun getReceivePayWay(): Single<Response<PayWay>>

    @FormUrlEncoded
    @POST("https://mobile.wallet.example/wallet/v1/c2c/QueryTradeCreateById")
    fun getTradeCreateById(
            @Field("TradeId") tradeId: String
    ): Single<Response<Trade>>

    @FormUrlEncoded
    @POST("https://mobile.wallet.example/wallet/v1/c2c/getTradeById")
    fun getTradeDetail(
            @Field("TradeId") tradeId: String
    ): Single<Response<Trade>>

    /**
     * Unlike the form calls, TradeListRequest is serialized whole as the request body by the
     * configured converter, so adding a field to that class changes what is sent without touching
     * this interface.
     */
    @POST("https://mobile.wallet.example/wallet/v1/c2c/getMarketList")
    fun getTradeList(@Body request: TradeListRequest): Single<Response<List<TradeSimple>>>

    @FormUrlEncoded
    @POST("https://mobile.wallet.example/wallet/v1/c2c/queryUserTradeNotice")
    fun getTradeNotice(
            @Field("OrderTime") orderTime: String,
            @Field("PerPage") perPage: Int
    ): Single<Response<List<TradeNotice>>>

    @POST("https://mobile.wallet.example/wallet/v1/c2c/GetTradeWantBuyList")
    fun getTradeWantBuyList(): Single<Response<List<Want>>>

    @FormUrlEncoded
    @POST("https://mobile.wallet.example/wallet/v1/c2c/GetUserPageById")
    fun getUserPage(@Field("UserId") userId: String): Single<Response<UserPage>>

    @POST("https://mobile.wallet.example/wallet/v1/c2c/GetUserTradeWantBuy")
    fun getUserTradeWantBuy(): Single<Response<Wish>>

    @POST("https://mobile.wallet.example/wallet/v1/c2c/successSendCoinMarketPublish")
    fun hasBeenSentTradeCoin(): Single<Response<Void>>

    /**
     * PayWay is an Int code, while PayWayInfo and PayDateTime are strings sent verbatim; no date
     * formatting happens here, so PayDateTime must already be in the form the endpoint expects.
     */
    @FormUrlEncoded
    @POST("https://mobile.wallet.example/wallet/v1/c2c/notifyPayMarketPublish")
    fun notifyAlreadyPayTrade(
            @Field("TradeId") tradeId: String,
            @Field("PayWay") payWay: Int,
            @Field("PayWayInfo") payWayInfo: String,
            @Field("PayDateTime") payDateTime: String
    ): Single<Response<Trade>>

    @POST("https://mobile.wallet.example/wallet/v1/c2c/QueryMyHistoryMarketPublishBySearch")
    fun searchBookingHistory(@Body request: SearchBookingRequest): Single<Response<List<TradeSimple>>>

    /**
     * Posting a message answers with a list of Board, the same type getChatList returns, rather
     * than only the new entry; ContextType is an Int sent as decimal text beside Context.
     */
    @FormUrlEncoded
    @POST("https://mobile.wallet.example/wallet/v1/c2c/SetTradeBoardData")
    fun sendChat(@Field("TradeId") tradeId: String,
                 @Field("LastBoardId") lastBoardId: String,
                 @Field("Context") context: String,
                 @Field("ContextType") contextType: Int
    ): Single<Response<ArrayList<Board>>>

    /**
     * Carries the PIN in the same form body as TradeId and Memo, and answers with a Trade.
     */
    @FormUrlEncoded
    @POST("https://mobile.wallet.example/wallet/v1/c2c/successSendCoinMarketPublish")
    fun sendCoin(
            @Field("TradeId") tradeId: String,
            @Field("PIN") pin: String,
            @Field("Memo") memo: String
    ): Single<Response<Trade>>

    /**
     * Sends the PayWay object as a converter-serialized body and gets a PayWay of the same shape
     * back.
     */
    @POST("https://mobile.wallet.example/wallet/v1/c2c/setReceivePayWay")
    fun setReceivePayWay(@Body payWay: PayWay): Single<Response<PayWay>>

    @POST("https://mobile.wallet.example/wallet/v1/c2c/SetUserTradeWantBuy")
    fun setUserTradeWantBuy(@Body request: SetUserTradeWantBuyRequest): Single<Response<Wish>>

    @FormUrlEncoded
    @POST("https://mobile.wallet.example/wallet/v1/c2c/SubmitMarketPublishByTradeWantBuy")
    fun submitMarketPublishByTradeWantBuy(
            @Field("Amount") amount: Double,
            @Field("tradeWay") requestType: Int,
            @Field("WantBuyId") wishId: String
    ): Single<Response<Trade>>

    /**
     * Uses the same Double encoding for Amount, but this call answers with a PayWay rather than a
     * Trade.
     */
    @FormUrlEncoded
    @POST("https://mobile.wallet.example/wallet/v1/c2c/submitMarketPublish")
    fun submitTrade(
            @Field("Amount") amount: Double,
            @Field("TradeWay") tradeWay: Int,
            @Field("Memo") memo: String
    ): Single<Response<PayWay>>

    /**
     * Adding and removing a followed user share one endpoint; IsRemove, sent as true or false, is
     * the only field that differs between the two.
     */
    @FormUrlEncoded
    @POST("https://mobile.wallet.example/wallet/v1/c2c/SetFavoriteTradeUser")
    fun updateFollow(
            @Field("FavoriteUser") favoriteUser: String,
            @Field("IsRemove") isRemove: Boolean
    ): Single<Response<Void>>

    /**
     * Answers with the whole Profile instead of an empty reply.
     */
    @FormUrlEncoded
    @POST("https://mobile.wallet.example/wallet/v1/c2c/updateUserIsHiddenTrade")
    fun updateUserIsHiddenTrade(
            @Field("IsHidden") isHidden: Boolean
    ): Single<Response<Profile>>

    @FormUrlEncoded
    @POST("https://mobile.wallet.example/wallet/v1/c2c/UpdateUserAboutMe")
    fun updateUserPageAboutMe(
            @Field("AboutMe") aboutMe: String
    ): Single<Response<Void>>

    @FormUrlEncoded
    @POST("https://mobile.wallet.example/wallet/v1/c2c/UpdateUserNickName")
    fun updateUserPageNickName(
            @Field("NickName") nickName: String
    ): Single<Response<Void>>

    companion object
}
