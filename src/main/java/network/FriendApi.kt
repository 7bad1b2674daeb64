/*
 * Retrofit service and Gson models for the friend and chat lists. FriendRepositoryImpl calls both
 * endpoints and maps these models into picker rows. Every model field is nullable, so a missing
 * JSON key arrives as null and the repository decides which rows to keep.
 */
package network

import com.google.gson.annotations.SerializedName
import com.kakao.sdk.friend.model.PickerChatRoomType
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The messenger API calls of the picker: the user's friends and chat rooms, sent with the user's token.
 */
interface FriendApi {
    @GET("v1/api/talk/friends")
    fun friends(): Call<PickerFriends>

    /**
     * filters is one comma-joined string, which FriendRepositoryImpl.loadChats builds from a
     * filter list.
     */
    @GET("v1/api/talk/chats")
    fun chats(@Query("filters") filters: String): Call<PickerChats>
}

data class PickerFriends(
    @SerializedName("total_count") val totalCount: Int?,
    @SerializedName("elements") val elements: List<PickerFriend>?
)

/**
 * loadFriends drops rows with a null uuid and copies the rest into UserListItem.User.
 */
data class PickerFriend(
    @SerializedName("id") val id: Long?,
    @SerializedName("uuid") val uuid: String?,
    @SerializedName("profile_nickname") val profileNickname: String?,
    @SerializedName("profile_thumbnail_image") val profileThumbnailImage: String?,
    @SerializedName("favorite") val favorite: Boolean?,
    @SerializedName("app_registered") val appRegistered: Boolean?
)

data class PickerChats(
    @SerializedName("total_count") val totalCount: Int?,
    @SerializedName("elements") val elements: List<PickerChat>?
)

data class PickerChat(
    @SerializedName("id") val id: Long?,
    @SerializedName("title") val title: String?,
    @SerializedName("image_url") val imageUrl: String?,
    @SerializedName("member_count") val memberCount: Int?,
    @SerializedName("display_member_images") val displayMemberImages: List<String>?,
    @SerializedName("chat_type") val chatType: PickerChatRoomType?
)
