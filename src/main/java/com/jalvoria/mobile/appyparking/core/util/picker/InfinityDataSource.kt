/*
 * Supplies an endless paged list whose items are produced by a caller-given generator. toPageFlow
 * wraps it in a Pager with 100-item pages and no placeholders, and creates a fresh source on every
 * refresh.
 */
package com.jalvoria.mobile.appyparking.core.util.picker

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import kotlinx.coroutines.flow.Flow

class InfinityDataSource<T : Any>(private val generator: (startIndex: Long, loadSize: Int) -> List<T>) : PagingSource<Long, T>() {

    companion object {
        private const val PAGE_SIZE = 100

        fun <T : Any> toPageFlow(generator: (startIndex: Long, loadSize: Int) -> List<T>): Flow<PagingData<T>> {
            return Pager(
                config = PagingConfig(
                    pageSize = PAGE_SIZE,
                    enablePlaceholders = false
                ),
                pagingSourceFactory = { InfinityDataSource(generator) }
            ).flow
        }
    }

    override fun getRefreshKey(state: PagingState<Long, T>): Long? = state.anchorPosition?.toLong()

    /**
     * The key is a page number starting at 0. It is passed to the generator as startIndex together
     * with the requested load size. nextKey always grows by one, so loading never ends, and only
     * page 0 has no previous key.
     */
    override suspend fun load(params: LoadParams<Long>): LoadResult<Long, T> {
        val nextPageNumber: Long = params.key ?: 0

        val items = generator(nextPageNumber, params.loadSize)

        val nextKey = nextPageNumber + 1
        val previousKey = if (nextPageNumber == 0L) null else nextPageNumber - 1

        return LoadResult.Page(
            data = items,
            prevKey = previousKey,
            nextKey = nextKey
        )
    }
}
