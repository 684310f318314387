/*
 * Sends a page event through the marketing helper and polls the shard DAO for custom_event shards.
 * It then checks the stored name, the attributes and that the shard is not expired.
 */
package app.cache.shard

import android.os.Looper
import app.analytics2.AnalyticsTracker
import app.norvator.tv.norvator.ExApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Marketing events the app sends are kept as shards in the SDK's SQLite store and read back. */
@RunWith(RobolectricTestRunner::class)
class ShardDaoTest {
    private val graph get() = ExApplication.appComponent()

    @Test
    fun pageEventIsStoredAsAShard() {
        graph.zenvotoHelper.showPage(AnalyticsTracker.PageType.SUBSCRIPTION, "packages")
        var shards = emptyList<ShardModel>()
        // return@repeat ends only the current round, so all 200 rounds run and shards holds the
        // result of the last query.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            shards = graph.shardDao.query("type = ?", arrayOf("custom_event"))
            if (shards.isNotEmpty()) return@repeat
            Thread.sleep(10)
        }
        val shard = shards.single()
        assertEquals("page_view", shard.data["name"])
        // The page type is stored in lowercase, next to the page id that was passed in.
        assertEquals(mapOf("type" to "subscription", "page_id" to "packages"), shard.data["attributes"])
        assertEquals(false, shard.isExpired())
    }
}
