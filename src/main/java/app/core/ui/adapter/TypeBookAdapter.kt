package app.core.ui.adapter

import app.ui.adapter.BookAdapter
import com.pursue.suicide.roar.R

// 分类书籍列表
class TypeBookAdapter : BookAdapter(R.layout.item_book_row)
