package com.torreren.android.network.api

import com.torreren.android.data.model.api.ConfigResponse
import com.torreren.android.data.model.api.FlagResponse
import com.torreren.android.data.model.api.LinkResponse
import com.torreren.android.data.model.api.OptionResponse
import com.torreren.android.data.model.api.ResultResponse
import com.torreren.android.data.model.api.SessionResponse
import com.torreren.android.campaign.model.StatusResponse
import com.torreren.android.data.model.api.action.ActionDetail
import com.torreren.android.data.model.api.action.ActionItem
import com.torreren.android.data.model.api.action.ActionListResponse
import com.torreren.android.data.model.api.action.ActionResponse
import com.torreren.android.data.model.api.action.ActionStats
import com.torreren.android.data.model.api.action.ActionSummary
import com.torreren.android.data.model.allcast.AllCast
import com.torreren.android.data.model.allcast.CharacterDetail
import com.torreren.android.data.model.api.auth.AuthResponse
import com.torreren.android.data.model.api.auth.AuthStatusResponse
import com.torreren.android.data.model.api.auth.VerifyResponse
import com.torreren.android.data.model.api.auth.login.LoginRequest
import com.torreren.android.data.model.api.auth.verify.VerifyRequest
import com.torreren.android.data.model.api.board.BoardFilter
import com.torreren.android.data.model.api.board.BoardInfoResponse
import com.torreren.android.data.model.api.board.BoardPageResponse
import com.torreren.android.data.model.api.board.BoardResponse
import com.torreren.android.brand.model.BrandResponse
import com.torreren.android.data.model.api.card.CardResponse
import com.torreren.android.data.model.api.category.CategoryResponse
import com.torreren.android.data.model.api.celebrity.CelebrityDetailResponse
import com.torreren.android.data.model.api.celebrity.CelebrityPageResponse
import com.torreren.android.data.model.api.celebrity.CelebrityResponse
import com.torreren.android.data.model.api.coupon.CouponResponse
import com.torreren.android.campaign.model.FeedResponse
import com.torreren.android.data.model.api.follow.FollowResponse
import com.torreren.android.data.model.api.look.LookPageResponse
import com.torreren.android.data.model.api.look.LookResponse
import com.torreren.android.data.model.api.look.LookSummaryResponse
import com.torreren.android.data.model.api.look.detail.LookDetailResponse
import com.torreren.android.data.model.api.look.similar.SimilarLookResponse
import com.torreren.android.data.model.api.post.Post
import com.torreren.android.data.model.api.post.PostListResponse
import com.torreren.android.data.model.api.product.ProductResponse
import com.torreren.android.data.model.api.profile.ProfileResponse
import com.torreren.android.data.model.api.profile.ProfileUpdateResponse
import com.torreren.android.data.model.api.reward.RewardListResponse
import com.torreren.android.data.model.api.reward.RewardResponse
import com.torreren.android.data.model.api.search.SearchResponse
import com.torreren.android.data.model.api.video.VideoResponse
import com.torreren.android.data.model.api.video.scene.SceneDetailResponse
import com.torreren.android.data.model.api.video.scene.SceneListResponse
import com.torreren.android.data.model.api.video.scene.SceneResponse
import com.google.gson.g_2
import com.google.gson.m_2
import g.c.i_2
import g.c.o
import okhttp3.ResponseBody
import org.json.JSONObject

/**
 * Every call but storeValue and fetchCharmsSingle returns an o of its parsed response type. The
 * caller decides when that result is used.
 */
public interface ApiService {

    fun getConfig(): o<ConfigResponse>

    fun saveActionItems(first: String, second: ArrayList<ActionItem>): o<ActionResponse>

    fun getBoard(first: String, second: String, third: String): o<BoardResponse>

    fun getLookDetail(first: String, second: String, third: String, fourth: String): o<LookDetailResponse>

    fun getCards(first: String, second: String, third: String): o<CardResponse>

    fun postActionWithCount(first: String, second: String, third: String, fourth: Int): o<ActionResponse>

    fun updateStatus(first: String, second: Boolean, third: String, fourth: String, fifth: Int): o<StatusResponse>

    fun postAction(first: String, second: String, third: String, fourth: String): o<ActionResponse>

    fun getActionSummary(first: String, second: String): o<ActionSummary>

    fun getActionStats(first: String, second: String): o<ActionStats>

    fun getCharacterDetail(first: Int, second: String): o<CharacterDetail>

    fun getLook(first: String, second: String, third: String, fourth: String): o<LookResponse>

    /**
     * status defaults to true, so callers that pass only the user id and token always send true.
     */
    fun saveFbToken(userId: String, fbToken: String, status: Boolean = true): o<StatusResponse>

    fun getCelebrity(first: String, second: String, third: String): o<CelebrityResponse>

    /**
     * This is the only member with no return value, so callers get no result to wait on.
     */
    fun storeValue(value: String)

    /**
     * The response is returned as a plain String and is not mapped to a model class.
     */
    fun getText(first: String, second: String, third: String, fourth: String, fifth: String): o<String>

    fun getProfile(first: String, second: String): o<ProfileResponse>

    fun getResult(first: String, second: String, third: String): o<ResultResponse>

    fun getFollow(first: String, second: String, third: String): o<FollowResponse>

    fun sendAction(first: String, second: String, third: String, fourth: String): o<ActionResponse>

    fun postActionWithLocation(first: Double, second: Double, third: String, fourth: Boolean): o<ActionResponse>

    fun loadCards(first: String, second: String, third: String): o<CardResponse>

    fun submitActionItems(first: String, second: String, third: String, fourth: String,
                          fifth: ArrayList<ActionItem>): o<ActionResponse>

    fun applyAction(first: String, second: String, third: String): o<ActionResponse>

    fun getScene(first: String, second: String, third: String, fourth: String, fifth: String): o<SceneResponse>

    fun sendActionDetails(first: String, second: String, third: String, fourth: String, fifth: String, sixth: String,
                          seventh: String, eighth: String, ninth: String): o<ActionResponse>

    fun rateAction(first: String, second: String, third: Float): o<ActionResponse>

    fun getLookPage(first: String, second: String, third: String, fourth: Int): o<LookPageResponse>

    fun getBoardPage(first: String, second: String, third: ArrayList<BoardFilter>,
                     fourth: Int, fifth: Int): o<BoardPageResponse>

    fun getSimilarLooks(first: String, second: String, third: String): o<SimilarLookResponse>

    fun getFlag(first: String, second: String): o<FlagResponse>

    fun changeAction(first: String, second: String, third: String, fourth: String, fifth: String): o<ActionResponse>

    fun sendLogin(first: LoginRequest): o<AuthResponse>

    fun loadResult(first: String, second: String, third: String): o<ResultResponse>

    fun getPosts(first: String, second: String): o<PostListResponse>

    fun fetchCards(first: String, second: String): o<CardResponse>

    fun confirmAction(first: String, second: String, third: String): o<ActionResponse>

    fun trackAction(first: String, second: String, third: String, fourth: String, fifth: String,
                    sixth: String): o<ActionResponse>

    fun recordAction(first: String, second: String, third: String): o<ActionResponse>

    /**
     * The raw ResponseBody is returned unparsed. The caller must read and close it.
     */
    fun fetchRaw(first: String, second: Int, third: String): o<ResponseBody>

    fun getJson(first: String): o<g_2>

    fun loadSimilarLooks(first: String, second: String, third: String, fourth: String): o<SimilarLookResponse>

    fun getStatus(first: String, second: String): o<StatusResponse>

    fun submitAction(first: String, second: String, third: String, fourth: String): o<ActionResponse>

    fun getBoardInfo(first: String, second: String): o<BoardInfoResponse>

    fun loadLookDetail(first: String, second: String, third: String): o<LookDetailResponse>

    fun getOptions(first: String, second: String, third: String): o<OptionResponse>

    fun fetchResult(first: String, second: String, third: String, fourth: Int): o<ResultResponse>

    /**
     * seventh is the only nullable parameter here. ninth is an org.json JSONObject, not a Gson
     * type.
     */
    fun postStatus(first: String, second: String, third: String, fourth: String, fifth: String, sixth: String,
                   seventh: Int?, eighth: String, ninth: JSONObject, tenth: String): o<StatusResponse>

    fun queryResult(first: String, second: String): o<ResultResponse>

    fun queryCards(first: String, second: String, third: String): o<CardResponse>

    fun updateAction(first: String, second: String, third: String, fourth: String): o<ActionResponse>

    fun getRewards(first: String, second: String, third: Int): o<RewardResponse>

    fun createAction(first: String, second: String, third: String, fourth: String, fifth: String, sixth: String,
                     seventh: String, eighth: String, ninth: String, tenth: String,
                     eleventh: String): o<ActionResponse>

    fun getCategories(first: String, second: String): o<CategoryResponse>

    fun listCards(first: String, second: String): o<CardResponse>

    fun saveAction(first: String, second: String, third: String, fourth: String): o<ActionResponse>

    fun storeAction(first: String, second: String, third: String, fourth: String): o<ActionResponse>

    fun editAction(first: String, second: String, third: String, fourth: String, fifth: String): o<ActionResponse>

    fun getSession(first: String, second: String, third: String): o<SessionResponse>

    fun getLink(first: Int, second: String, third: String, fourth: String, fifth: String, sixth: String,
                seventh: String): o<LinkResponse>

    fun loadLook(first: String): o<LookResponse>

    fun registerAction(first: String, second: String, third: String): o<ActionResponse>

    fun toggleAction(first: String, second: String): o<ActionResponse>

    /**
     * Only first is a list of strings. The third argument is a flag.
     */
    fun sendActionList(first: ArrayList<String>, second: String, third: Boolean): o<ActionResponse>

    fun postLogin(first: LoginRequest): o<AuthResponse>

    fun postActionEntry(first: String, second: String, third: String, fourth: String, fifth: String, sixth: String,
                        seventh: Int): o<ActionResponse>

    fun updatePost(first: Int, second: String, third: Post, fourth: String): o<Post>

    fun getFeed(first: String, second: String, third: Int): o<FeedResponse>

    fun clearAction(first: String, second: String): o<ActionResponse>

    fun fetchLook(first: String, second: String, third: String, fourth: String): o<LookResponse>

    fun verify(first: VerifyRequest): o<VerifyResponse>

    fun getProducts(first: String, second: String, third: String, fourth: Int): o<ProductResponse>

    fun getLookSummary(first: String, second: String): o<LookSummaryResponse>

    fun loadJson(first: String, second: String, third: String, fourth: String, fifth: String, sixth: String,
                 seventh: String): o<m_2>

    fun getActionDetail(first: String, second: String): o<ActionDetail>

    fun getCelebrityPage(first: String, second: String, third: String, fourth: Int): o<CelebrityPageResponse>

    fun getSceneList(first: String, second: String, third: String): o<SceneListResponse>

    fun loadScene(first: String, second: String, third: String, fourth: String, fifth: String): o<SceneResponse>

    fun refreshAction(first: String): o<ActionResponse>

    fun markAction(first: String, second: String, third: String): o<ActionResponse>

    fun submitLogin(first: LoginRequest): o<AuthResponse>

    fun pushAction(first: String, second: String, third: String): o<ActionResponse>

    fun getAuthStatus(first: String, second: String): o<AuthStatusResponse>

    fun findCards(first: String, second: String, third: String, fourth: String): o<CardResponse>

    /**
     * fourth is an org.json JSONObject and is passed as given.
     */
    fun sendStatus(first: String, second: String, third: String, fourth: JSONObject, fifth: String,
                   sixth: String): o<StatusResponse>

    fun writeAction(first: String, second: String, third: String, fourth: String, fifth: String, sixth: String,
                    seventh: String, eighth: String): o<ActionResponse>

    fun getActionList(first: String, second: String): o<ActionListResponse>

    fun writeActionEntry(first: String, second: String, third: String, fourth: String, fifth: String, sixth: String,
                         seventh: String, eighth: String): o<ActionResponse>

    fun submitStatus(first: String, second: String, third: String, fourth: String, fifth: String, sixth: String,
                     seventh: Int): o<StatusResponse>

    fun loadActionList(first: String): o<ActionListResponse>

    fun search(first: String, second: String, third: String): o<SearchResponse>

    fun getCoupons(first: String, second: String, third: String): o<CouponResponse>

    fun getSceneDetail(first: Int, second: String): o<SceneDetailResponse>

    fun getBrand(first: String): o<BrandResponse>

    fun createActionEntry(first: String, second: String, third: String, fourth: String, fifth: String, sixth: String,
                          seventh: String, eighth: String, ninth: String, tenth: String,
                          eleventh: String): o<ActionResponse>

    /**
     * Five separate string lists plus a trailing string. The lists are positional, so swapping two
     * of them still compiles.
     */
    fun saveActionFilters(first: String, second: ArrayList<String>, third: ArrayList<String>,
                          fourth: ArrayList<String>, fifth: ArrayList<String>, sixth: ArrayList<String>,
                          seventh: String): o<ActionResponse>

    /**
     * Unlike the other calls, this one returns i_2 of a List, and it takes the access token and
     * full URL directly.
     */
    fun fetchCharmsSingle(accessToken: String, url: String): i_2<List<AllCast>>

    fun getRewardList(first: String, second: String): o<RewardListResponse>

    fun putAction(first: String, second: String, third: String): o<ActionResponse>

    fun setStatus(first: String, second: String, third: String): o<StatusResponse>

    /**
     * second and third are Floats and fourth and fifth are Ints. The reply is a plain String.
     */
    fun loadText(first: String, second: Float, third: Float, fourth: Int, fifth: Int, sixth: String): o<String>

    fun createActionRecord(first: String, second: String, third: String, fourth: String, fifth: String, sixth: String,
                           seventh: String, eighth: String, ninth: String, tenth: String,
                           eleventh: String): o<ActionResponse>

    fun fetchActionList(first: String, second: String, third: String, fourth: String): o<ActionListResponse>

    fun queryLook(first: String, second: String, third: String): o<LookResponse>

    fun fetchJson(first: String, second: String): o<m_2>

    fun fetchScene(first: String, second: Int, third: String): o<SceneResponse>

    fun savePost(first: Int, second: String, third: Post, fourth: String): o<Post>

    fun readCards(first: String, second: String, third: String): o<CardResponse>

    fun getCelebrityDetail(first: String): o<CelebrityDetailResponse>

    /**
     * Takes action items and a separate list of strings. The two lists are independent arguments.
     */
    fun updateActionItems(first: String, second: ArrayList<ActionItem>, third: ArrayList<String>): o<ActionResponse>

    fun queryActionList(first: String, second: String, third: String): o<ActionListResponse>

    fun setActionCount(first: String, second: String, third: Int): o<ActionResponse>

    fun getVideo(first: String, second: String, third: String): o<VideoResponse>

    fun fetchLookDetail(first: String): o<LookDetailResponse>

    fun requestCards(first: String, second: String, third: String, fourth: String): o<CardResponse>

    fun loadFeed(first: String): o<FeedResponse>

    fun setAction(first: String, second: String, third: String): o<ActionResponse>

    fun updateProfile(first: String, second: Int, third: String, fourth: String, fifth: String, sixth: String,
                      seventh: String, eighth: String, ninth: String): o<ProfileUpdateResponse>

    fun shareAction(first: String, second: String, third: String): o<ActionResponse>
}
