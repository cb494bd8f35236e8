/*
 * Part of the backend stand-in (see BackendServer): reads multipart/form-data bodies (profile
 * pictures, incident reports with images).
 */
package th.ac.pelnevex.mobile.server

object Multipart {

    fun parse(body: ByteArray, contentType: String): Map<String, List<Call.Part>> {
        val boundary = Regex("boundary=\"?([^\";]+)\"?").find(contentType)?.groupValues?.get(1) ?: return emptyMap()
        val text = String(body, Charsets.ISO_8859_1)
        val result = LinkedHashMap<String, MutableList<Call.Part>>()
        for (chunk in text.split("--$boundary")) {
            val headerEnd = chunk.indexOf("\r\n\r\n")
            if (headerEnd < 0) continue
            val headers = chunk.substring(0, headerEnd)
            val name = Regex("name=\"([^\"]*)\"").find(headers)?.groupValues?.get(1) ?: continue
            val fileName = Regex("filename=\"([^\"]*)\"").find(headers)?.groupValues?.get(1)
            val content = chunk.substring(headerEnd + 4).removeSuffix("\r\n")
            result.getOrPut(name) { ArrayList() }.add(Call.Part(name, fileName, content.toByteArray(Charsets.ISO_8859_1)))
        }
        return result
    }
}
