package io.ixtedor.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A rating left on a trade; id is the trade's id.
 */
data class Rating(
    @SerializedName("Id")
    val id: String,
    @SerializedName("Star")
    val star: Int,
    @SerializedName("UserNickName")
    val userNickName: String?,
    @SerializedName("Context")
    val context: String?,
    @SerializedName("CreateDate")
    val create: String
) : Parcelable {

    // one ★ per star
    val starString: String
        get() = "★".repeat(star)

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the read order in createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeInt(star)
        dest.writeString(userNickName)
        dest.writeString(context)
        dest.writeString(create)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Rating> = object : Parcelable.Creator<Rating> {
            // Reads in writeToParcel's order. Only the nickname and context may be null; the id
            // and the date are asserted non-null.
            override fun createFromParcel(source: Parcel): Rating =
                Rating(source.readString()!!, source.readInt(), source.readString(), source.readString(), source.readString()!!)

            override fun newArray(size: Int): Array<Rating?> = arrayOfNulls(size)
        }
    }
}
