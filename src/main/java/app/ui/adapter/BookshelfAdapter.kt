package app.ui.adapter

// 书架：打开过的书
class BookshelfAdapter : BookAdapter()
