package com.gartevia.game.core.network

/**
 * The address of an outside service: [url] itself, or, when the system property
 * "gartevia.services" is set (e.g. http://localhost:8080, the stub server), [url]'s path on it.
 */
fun serviceUrl(url: String): String =
    System.getProperty("gartevia.services")?.let { it.trimEnd('/') + url.replaceFirst(Regex("^\\w+://[^/]+"), "") } ?: url
