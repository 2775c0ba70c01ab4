/*
 * Stand-in for the app's API server (the real one can't be had): a small working server on a port
 * of this machine. It answers the host probe and every CartoonApi and ReportApi call with the
 * ResultData envelope (code 1 on success), from the catalogue file it is given; it creates guest
 * users and keeps and counts reports, clicks and impressions.
 * Start: java -cp <classpath> server.ApiServerKt <port> <catalogue.json> (see README).
 */
package server

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

class ApiServer(catalogue: File, port: Int) {
    private val data: JsonObject = JsonParser.parseString(catalogue.readText()).asJsonObject
    private val http: HttpServer = HttpServer.create(InetSocketAddress("localhost", port), 0)
    private val userCount = AtomicInteger()
    val users = CopyOnWriteArrayList<String>()
    val reports = CopyOnWriteArrayList<Map<String, String>>()
    val clicks = CopyOnWriteArrayList<Map<String, String>>()
    val impressions = CopyOnWriteArrayList<Map<String, String>>()

    init {
        http.createContext("/") { exchange ->
            try {
                handle(exchange)
            } catch (e: Exception) {
                send(exchange, 500, e.toString())
            }
        }
    }

    val port: Int get() = http.address.port

    fun start() = http.start()

    fun stop() = http.stop(0)

    private fun handle(exchange: HttpExchange) {
        val form = parseForm(exchange.requestBody.bufferedReader().readText())
        val path = exchange.requestURI.path.removePrefix("/api/")
        val result: JsonElement? = when (path) {
            "ping" -> return send(exchange, 200, "ok")
            "user/guest_login" -> guestLogin()
            "content/report_data" -> keep(reports, form)
            "ad/ad_click" -> keep(clicks, form)
            "ad/report_impressions" -> keep(impressions, form)
            "user/new_index_list" -> index()
            "user/cartoon_cate" -> list(category(form))
            "user/cartoon_like" -> list(booksById(data["liked"].asJsonArray))
            "user/cartoon_blood_list" -> list(booksById(data["blood"].asJsonArray))
            "user/cartoon_detail" -> detail(form["book_id"])
            "user/cartoon_chapter" -> chapter(form["book_id"], form["chapter_id"])
            else -> return send(exchange, 404, "no such path: $path")
        }
        val envelope = JsonObject()
        envelope.addProperty("code", if (result == null) 0 else 1)
        envelope.addProperty("message", if (result == null) "not found" else "success")
        envelope.add("data", result)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        send(exchange, 200, envelope.toString())
    }

    private fun send(exchange: HttpExchange, code: Int, body: String) {
        val bytes = body.toByteArray()
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun parseForm(body: String): Map<String, String> = body.split("&").filter { it.contains("=") }.associate {
        val (key, value) = it.split("=", limit = 2)
        URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
    }

    private fun guestLogin(): JsonObject {
        val n = userCount.incrementAndGet()
        val user = JsonObject()
        user.addProperty("userid", (100000 + n).toString())
        user.addProperty("nickname", "游客$n")
        user.addProperty("token", UUID.randomUUID().toString())
        user.add("app_config", data["app_config"])
        users.add(user["userid"].asString)
        return user
    }

    private fun keep(list: MutableList<Map<String, String>>, form: Map<String, String>): JsonObject {
        list.add(form)
        println("kept ${list.size}: $form")
        val report = JsonObject()
        report.add("limit_ad", data["app_config"].asJsonObject["limit_ad"])
        return report
    }

    private val books: List<JsonObject> get() = data["books"].asJsonArray.map { it.asJsonObject }

    private fun book(id: String?): JsonObject? = books.firstOrNull { it["id"].asString == id }

    private fun booksById(ids: JsonArray): List<JsonObject> = ids.mapNotNull { book(it.asString) }

    // 列表项不带章节与评论
    private fun item(book: JsonObject): JsonObject {
        val item = book.deepCopy()
        item.remove("chapters")
        item.remove("comments")
        return item
    }

    private fun list(items: List<JsonObject>): JsonObject {
        val list = JsonObject()
        list.add("list", Gson().toJsonTree(items.map { item(it) }))
        list.addProperty("code", 1)
        return list
    }

    private fun index(): JsonObject {
        val banners = JsonObject()
        banners.add("banners", data["banners"])
        val sections = JsonArray()
        data["sections"].asJsonArray.forEach {
            val section = it.asJsonObject.deepCopy()
            section.add("list", list(booksById(section.remove("book_ids").asJsonArray))["list"])
            sections.add(section)
        }
        val index = JsonObject()
        index.add("banners", banners)
        index.add("book_list", sections)
        return index
    }

    // 按分类筛选，"人气" 按阅读数排序，再分页
    private fun category(form: Map<String, String>): List<JsonObject> {
        val category = form["category"] ?: ""
        var found = books.filter { book ->
            category.isEmpty() || category == "全部" || book["type"].asString == category ||
                book["category"].asJsonArray.any { it.asJsonObject["title"].asString == category }
        }
        if (form["data_type"] == "人气") found = found.sortedByDescending { it["readBum"].asInt }
        val size = form["page_size"]?.toIntOrNull() ?: 6
        val page = form["page"]?.toIntOrNull() ?: 1
        return found.drop((page - 1) * size).take(size)
    }

    private fun detail(bookId: String?): JsonObject? {
        val book = book(bookId) ?: return null
        val detail = JsonObject()
        listOf("id", "title", "cover", "intro").forEach { detail.add(it, book[it]) }
        detail.add("comment", book["comments"])
        val chapters = JsonArray()
        book["chapters"].asJsonArray.forEach {
            val chapter = it.asJsonObject
            val net = JsonObject()
            net.addProperty("book_id", bookId)
            net.add("id", chapter["id"])
            net.add("chapter_name", chapter["chapter_name"])
            net.add("chaptercover", book["cover"])
            net.add("free", chapter["free"])
            chapters.add(net)
        }
        detail.add("chapters", chapters)
        return detail
    }

    private fun chapter(bookId: String?, chapterId: String?): JsonObject? {
        val chapters = book(bookId)?.get("chapters")?.asJsonArray?.map { it.asJsonObject } ?: return null
        val index = chapters.indexOfFirst { it["id"].asString == chapterId }
        if (index < 0) return null
        val data = JsonObject()
        chapters.getOrNull(index + 1)?.let {
            data.add("next_chapter_id", it["id"])
            data.add("next_chapter_title", it["chapter_name"])
        }
        val images = JsonArray()
        chapters[index]["images"].asJsonArray.forEach {
            val image = JsonObject()
            image.add("img_path", it)
            images.add(image)
        }
        data.add("list", images)
        return data
    }
}

fun main(args: Array<String>) {
    val server = ApiServer(File(args.getOrElse(1) { "stubs/server/catalogue.json" }), args.getOrElse(0) { "18080" }.toInt())
    server.start()
    println("API stand-in on http://localhost:${server.port}/api/")
}
