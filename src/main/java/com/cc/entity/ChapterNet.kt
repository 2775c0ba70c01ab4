/*
 * Holds chapter fields under snake_case names, and build() copies them into a new Chapter.
 */
package com.cc.entity

data class ChapterNet(var book_id: String? = null,
                      var id: String? = null,
                      var chapter_name: String? = null,
                      var chaptercover: String? = null,
                      var free: String ="1",
                      var itemCategory: Int = 0) {

    fun build(): Chapter {
        val chapter = Chapter()
        chapter.bookId = book_id
        chapter.chapterId = id
        chapter.name = chapter_name
        chapter.cover = chaptercover
        chapter.free = free
        // build() always sets itemCategory to 0, so this object's own itemCategory never reaches
        // the built Chapter.
        chapter.itemCategory = 0
        return chapter
    }
}
