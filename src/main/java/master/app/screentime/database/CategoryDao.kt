/*
 * Declares the category_display_label operations that CategoryDaoImpl implements, with both
 * blocking and suspending reads of all categories.
 */
package master.app.screentime.database

import androidx.room.Dao

@Dao
interface CategoryDao {
    fun getAll(): List<AppCategory>
    suspend fun getAllCategories(): List<AppCategory>
    suspend fun findById(id: String): AppCategory
    fun insert(category: AppCategory)
    fun update(category: AppCategory)
    fun delete(category: AppCategory)
}
