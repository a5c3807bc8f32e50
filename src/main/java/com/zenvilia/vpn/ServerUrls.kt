/*
 * Rewrites only the scheme-and-host part of a URL through a table read from a system property, and
 * keeps the path and query as they were.
 */
package com.zenvilia.vpn

/**
 * Адреса серверов. Системное свойство "zenvilia.servers" — пары "источник=замена" через запятую
 * (например "https://203.0.113.10=http://127.0.0.1:8080") — направляет адрес из кода на другой;
 * без него адреса остаются как в коде.
 */
object ServerUrls {

    /**
     * Parsed once, when the object is first used. Entries without "=" are dropped, an unset
     * property gives an empty map, and for a repeated source the later pair wins, because
     * associate keeps the last.
     */
    private val overrides: Map<String, String> = (System.getProperty("zenvilia.servers") ?: "")
        .split(",").filter { "=" in it }
        .associate { it.substringBefore("=").trim() to it.substringAfter("=").trim() }

    fun resolve(url: String): String {
        // The origin runs up to the first "/" after the scheme, port included. A URL that does not
        // start with http or https, or whose origin has no override, comes back unchanged;
        // otherwise origin O of O/api/update becomes R/api/update.
        val origin = Regex("^https?://[^/]+").find(url)?.value ?: return url
        return overrides[origin]?.plus(url.removePrefix(origin)) ?: url
    }
}
