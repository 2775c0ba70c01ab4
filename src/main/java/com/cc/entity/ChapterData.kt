/*
 * Pairs a chapter's image list with the title and id of the next chapter.
 */
package com.cc.entity

data class ChapterData(var next_chapter_title: String? = null,
                       var next_chapter_id: String? = null,
                       var list: List<ChapterImage>? = null)
