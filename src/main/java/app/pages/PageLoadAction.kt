/*
 * Loads the page at a fixed index using a freshly read page count, then passes the result to the
 * callback.
 */
package app.pages

import callback.ResultCallback
import paging.PageRepository

class PageLoadAction(private val callback: ResultCallback, private val repository: PageRepository, private val index: Int, private val pageCountSource: PageCountSource) {
    suspend fun execute() {
        val pageCount = (pageCountSource.counter).count()

        val input = repository
        // The count is read first on each execute, so every load uses the latest total.
        val result = input.loader.value.load(index, pageCount)
        callback.onResult(result)
    }
}
