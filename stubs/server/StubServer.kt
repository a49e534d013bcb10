package stubs.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import stubs.ondevice.OnDeviceTranslator

// Stand-in for the app's outside services: the online translation service (word by word with
// dictionary.tsv), the Tesseract traineddata downloads (from Debian's tessdata dir) and the offline
// model downloads (made from dictionary.tsv). Any path ending in the file name is served.
class StubServer(
    port: Int = 0,
    dictionary: File = File("stubs/server/dictionary.tsv"),
    private val tessdata: File = File("/usr/share/tesseract-ocr/5/tessdata"),
) {
    /** While set, a file download pauses after its first 64 KB until this latch opens. */
    @Volatile
    var hold: CountDownLatch? = null
    private val server = HttpServer.create(InetSocketAddress("localhost", port), 0)
    private val models: Map<String, Map<String, List<String>>>

    val url get() = "http://localhost:${server.address.port}"

    init {
        val rows = dictionary.readLines().filter { it.isNotBlank() }.map { it.split('\t') }
        models = rows[0].indices.associate { i -> rows[0][i] to rows.drop(1).associate { it[0] to it[i].split(',') } }
        server.createContext("/") { exchange -> try { handle(exchange) } finally { exchange.close() } }
        server.executor = Executors.newCachedThreadPool()
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val name = path.substringAfterLast('/')
        val model = models[name.removeSuffix(".model")]
        when {
            path.endsWith("/translate_a/single") -> send(exchange, translate(exchange.requestURI.rawQuery ?: ""))
            name.endsWith(".traineddata") && File(tessdata, name).isFile -> send(exchange, File(tessdata, name).readBytes())
            name.endsWith(".model") && model != null ->
                send(exchange, model.entries.joinToString("\n") { (en, forms) -> en + "\t" + forms.joinToString(",") }.toByteArray())
            else -> exchange.sendResponseHeaders(404, -1)
        }
    }

    /** Answers as the online service does: [[[translation, original, null, null, 1]], null, source]. */
    private fun translate(query: String): ByteArray {
        val params = query.split('&').associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") }
        val text = params["q"] ?: ""
        val source = models[params["sl"]] ?: models.values.flatMap { it.entries }.groupBy({ it.key }, { it.value }).mapValues { it.value.flatten() }
        val translation = OnDeviceTranslator.wordByWord(text, source, models[params["tl"]] ?: emptyMap())
        return "[[[${json(translation)},${json(text)},null,null,1]],null,${json(params["sl"] ?: "auto")}]".toByteArray()
    }

    private fun json(s: String) = s.fold(StringBuilder("\"")) { out, c ->
        if (c == '"' || c == '\\') out.append('\\').append(c) else if (c < ' ') out.append("\\u%04x".format(c.code)) else out.append(c)
    }.append('"').toString()

    private fun send(exchange: HttpExchange, body: ByteArray) {
        exchange.sendResponseHeaders(200, body.size.toLong())
        val first = minOf(body.size, 64 * 1024)
        exchange.responseBody.write(body, 0, first)
        exchange.responseBody.flush()
        if (first < body.size) hold?.await(10, TimeUnit.SECONDS)
        exchange.responseBody.write(body, first, body.size - first)
    }
}

/** Runs the stub server on the port given (8080 by default) until stopped. */
fun main(args: Array<String>) {
    println("Stub server at " + StubServer(args.firstOrNull()?.toInt() ?: 8080).start().url)
}
