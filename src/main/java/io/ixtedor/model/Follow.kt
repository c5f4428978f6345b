/*
 * Models a followed user, filled by Gson from the annotated JSON keys and made Parcelable.
 * writeToParcel and createFromParcel handle the five fields in the same order, so the two must
 * always change together.
 */
package io.ixtedor.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Follow(
    @SerializedName("Id")
    val id: String,
    @SerializedName("Email")
    private val email: String,
    @SerializedName("Icon")
    val icon: String?,
    @SerializedName("NickName")
    val nickName: String?,
    @SerializedName("NotBookingTradeCount")
    val notBookingTradeCount: Int
) : Parcelable {

    // "#" plus the first six characters of the id; empty when the id is shorter
    val userId: String
        get() = try {
            // substring throws for an id shorter than six characters, and the broad catch turns
            // that, or any other failure, into the empty string. For example, "a1b2c3d4" gives
            // "#a1b2c3".
            String.format("#%s", id.substring(0, 6))
        } catch (e: Exception) {
            ""
        }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(email)
        dest.writeString(icon)
        dest.writeString(nickName)
        dest.writeInt(notBookingTradeCount)
    }

    class Creator : Parcelable.Creator<Follow> {
        override fun createFromParcel(source: Parcel): Follow {
            // These reads are positional and follow the write order of id, email, icon, nickName
            // and then the Int count.
            return Follow(source.readString(), source.readString(), source.readString(), source.readString(), source.readInt())
        }

        override fun newArray(size: Int): Array<Follow?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * This is exposed as a static field so that the platform can find the creator.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Follow> = Creator()
    }
}
