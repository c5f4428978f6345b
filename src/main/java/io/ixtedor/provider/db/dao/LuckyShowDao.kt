/*
 * Stores LuckyShow rows and reads back those with isShow = 0, in ascending create_date_time order.
 */
package io.ixtedor.provider.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy.IGNORE
import androidx.room.OnConflictStrategy.REPLACE
import androidx.room.Query
import io.ixtedor.model.LuckyShow
import io.reactivex.Single

@Dao
interface LuckyShowDao {
    @Query("SELECT * FROM LuckyShow WHERE isShow = 0 ORDER BY create_date_time")
    fun loadAll(): Single<List<LuckyShow>>

    @Insert(onConflict = REPLACE)
    fun insert(luckyShow: LuckyShow)

    /**
     * IGNORE skips rows whose key already exists and keeps the stored values, whereas insert
     * replaces them.
     */
    @Insert(onConflict = IGNORE)
    fun insertAllIfFirstData(luckyShowList: List<LuckyShow>)
}
