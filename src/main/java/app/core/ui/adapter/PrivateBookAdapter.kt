package app.core.ui.adapter

import app.ui.adapter.BookAdapter
import com.pursue.suicide.roar.R

// 私藏书籍列表
class PrivateBookAdapter : BookAdapter(R.layout.item_book_row)
