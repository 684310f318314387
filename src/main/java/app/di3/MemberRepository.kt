/*
 * Wraps the members API in Result values from CoroutineRunner and keeps the member list in an
 * in-memory Expirable cache. getMembers fills the cache from the API using the timeout from
 * AppPreferences. Add, update and delete call the API first, then patch the cached list instead of
 * refetching. A CacheCleaner callback can expire the cache, which sends the next getMembers call
 * to the network.
 */
package app.di3

import app.api.MembersApi
import app.cache.CacheCleaner
import app.di.tv.CoroutineRunner
import app.prefs.AppPreferences
import app.norvator.tv.norvator.model.cache.CacheType
import app.norvator.tv.norvator.model.common.Expirable
import app.norvator.tv.norvator.model.common.expireIn
import app.norvator.tv.norvator.model.tvapi.Member
import app.norvator.tv.norvator.model.tvapi.MemberIcon
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.mapper.MemberIconMapper
import app.norvator.tv.norvator.model.tvapi.mapper.MembersMapper
import app.tvapi.WebRequestClient
import com.google.gson.JsonObject
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class MemberRepository(
    val webRequest: WebRequestClient,
    val sharedPrefs: AppPreferences,
    cacheCleaner: CacheCleaner
) : MemberDataAccess {
    private val mutex = Mutex()
    private var membersCache: Expirable<List<Member>> = Expirable()

    init {
        // The callback runs expireCache whenever the cleaner acts on CacheType.Members.
        cacheCleaner.register(CacheType.Members) { expireCache() }
    }

    fun expireCache() {
        membersCache.expireNow()
    }

    override suspend fun deleteMember(id: String): Result<Boolean> = CoroutineRunner.call {
        webRequest.membersApi().deleteMember(id)
        // This line runs only if the API delete returns without throwing, so a failed delete
        // leaves the cache unchanged.
        membersCache = membersCache.mutate { members -> members.filterNot { it.id == id } }
        true
    }

    override suspend fun updateMember(member: Member): Result<Member> = CoroutineRunner.call {
        val body = member.toJson()
        val updated = MembersMapper.map(webRequest.membersApi().updateMember(member.id, body))
        membersCache = membersCache.mutate { members ->
            members.map { if (it.id == updated.id) updated else it }
        }
        updated
    }

    // Serves cached members while they are valid and non-empty, otherwise loads them from the API.
    override suspend fun getMembers(): Result<List<Member>> = mutex.withLock {
        // Holding the mutex makes a second caller wait and then reuse the list the first one
        // cached. An empty cached list, such as one left after deleting the last member, falls
        // through to a fresh API load.
        membersCache.value
            ?.takeIf { it.isNotEmpty() }
            ?.let { CoroutineRunner.success(it) }
            ?: CoroutineRunner.call {
                val response = webRequest.membersApi().getMembers()
                // maxMembers is refreshed only on network loads, never on cache hits.
                sharedPrefs.setMaxMembers(response.maxMembers)
                val list = MembersMapper.map(response.members)
                membersCache = list.expireIn(sharedPrefs.cacheTimeout())
                list
            }
    }

    override suspend fun getMemberIcons(): Result<List<MemberIcon>> = CoroutineRunner.call {
        MemberIconMapper.map(webRequest.membersApi().getMemberIcons().icons)
    }

    override suspend fun addMember(member: Member): Result<Member> = CoroutineRunner.call {
        val body = member.toJson()
        val added = MembersMapper.map(webRequest.membersApi().addMember(body))
        membersCache = membersCache.mutate { members -> members + added }
        added
    }

    private fun Member.toJson(): JsonObject = JsonObject().apply {
        addProperty("name", name)
        addProperty("kids", kids)
        addProperty("icon", icon.url)
    }
}
