/*
 * Gson fills five values from the JSON keys fixed by @SerializedName, and only isShow can change
 * after construction. equals and hashCode include isShow, so changing it on an instance held in a
 * HashSet or used as a map key leaves that instance filed under its old hash.
 */
package io.ixtedor.model

import com.google.gson.annotations.SerializedName

class LuckyShow(
        @SerializedName("Id")
        val id: String,
        @SerializedName("isShow")
        var isShow: Boolean,
        @SerializedName("Type")
        val type: String,
        @SerializedName("Message")
        val message: String?,
        @SerializedName("CreateDatetime")
        val createDatetime: String) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LuckyShow) return false

        if (id != other.id) return false
        if (isShow != other.isShow) return false
        if (type != other.type) return false
        if (message != other.message) return false
        if (createDatetime != other.createDatetime) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (if (isShow) 1 else 0)
        result = 31 * result + type.hashCode()
        // message is the only nullable value and adds 0 to the hash when absent.
        result = 31 * result + (message?.hashCode() ?: 0)
        result = 31 * result + createDatetime.hashCode()
        return result
    }

    override fun toString(): String {
        return "LuckyShow(id=$id, isShow=$isShow, type=$type, message=$message, createDatetime=$createDatetime)"
    }
}
