package com.cc.ui.activity

import com.cc.entity.Chapter
import com.google.gson.reflect.TypeToken

// Gson type token for a list of chapters
class ChapterListToken : TypeToken<List<Chapter>>()
