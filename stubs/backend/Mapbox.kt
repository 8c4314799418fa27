// The backend replacement's Mapbox web APIs, answered from the seed's small gazetteer of the town:
// geocoding v5 (forward and reverse `mapbox.places/{query}.json`) and the search box v1
// (`suggest`, `retrieve/{id}`). Any access token is accepted.
package backend

import java.util.Base64

/** Most specific first, as Mapbox orders reverse-geocoding features. */
private val KIND_ORDER = listOf("address", "poi", "street", "postcode", "neighborhood", "locality", "place", "district", "region", "country")

/** How far (metres) a reverse lookup reaches for each kind. */
private fun reach(kind: String) = when (kind) {
    "address", "poi", "street" -> 400.0
    "postcode", "neighborhood" -> 1500.0
    "locality" -> 3000.0
    else -> 20_000.0
}

fun registerMapbox(server: BackendServer) {
    val places = server.seed.places

    fun featureId(p: SPlace) = if (p.id.startsWith("${p.kind}.")) p.id else "${p.kind}.${p.id}"
    fun mapboxId(p: SPlace) = Base64.getUrlEncoder().withoutPadding().encodeToString("urn:mbxplc:${p.id}".toByteArray())
    fun byMapboxId(id: String) = places.firstOrNull { mapboxId(it) == id || it.id == id }
    fun ctxId(kind: String, text: String) = "$kind.${Math.floorMod(text.hashCode(), 1_000_000)}"

    fun streetLine(p: SPlace) = when (p.kind) {
        "address" -> listOfNotNull(p.address, p.street).joinToString(" ")
        "poi" -> p.street ?: ""
        else -> ""
    }

    fun placeFormatted(p: SPlace) = listOfNotNull(p.place?.takeIf { p.kind != "place" }, p.postcode?.takeIf { p.kind != "postcode" }, p.country)
        .filter { it.isNotBlank() }.joinToString(", ")

    fun fullAddress(p: SPlace) = listOf(if (p.kind == "address") streetLine(p) else p.name, placeFormatted(p)).filter { it.isNotBlank() }.joinToString(", ")

    // ---- geocoding v5 ----

    fun geocodingFeature(p: SPlace): Map<String, Any?> {
        val ctx = listOfNotNull(
            p.postcode?.takeIf { p.kind != "postcode" }?.let { mapOf("id" to ctxId("postcode", it), "text" to it) },
            p.neighborhood?.takeIf { p.kind != "neighborhood" }?.let { mapOf("id" to ctxId("neighborhood", it), "text" to it) },
            p.locality?.takeIf { p.kind != "locality" }?.let { mapOf("id" to ctxId("locality", it), "text" to it) },
            p.place?.takeIf { p.kind != "place" }?.let { mapOf("id" to ctxId("place", it), "text" to it) },
            p.district?.takeIf { p.kind != "district" }?.let { mapOf("id" to ctxId("district", it), "text" to it) },
            p.region?.let { mapOf("id" to ctxId("region", it), "text" to it, "short_code" to p.regionCode) },
            p.country?.let { mapOf("id" to ctxId("country", it), "text" to it, "short_code" to p.countryCode?.lowercase()) },
        )
        // Relevance is fixed at 1 here, whereas Mapbox scores each feature between 0 and 1 by how
        // well it matches the query.
        return mapOf(
            "id" to featureId(p), "type" to "Feature", "place_type" to listOf(p.kind), "relevance" to 1,
            "properties" to mapOf("category" to p.category),
            "text" to (if (p.kind == "address") p.street ?: p.name else p.name),
            "address" to p.address?.takeIf { p.kind == "address" },
            "place_name" to fullAddress(p),
            "center" to p.at, "geometry" to pointJson(p.at[0], p.at[1]), "context" to ctx,
        )
    }

    fun types(c: Call) = c.query["types"]?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }?.toSet()
    fun proximity(c: Call) = c.query["proximity"]?.split(',')?.mapNotNull { it.trim().toDoubleOrNull() }?.takeIf { it.size == 2 }

    server.raw("/geocoding/v5/mapbox.places/") { c ->
        if (c.exchange.requestMethod != "GET") fail(405, "use GET")
        val query = c.path.removePrefix("/geocoding/v5/mapbox.places/").removeSuffix(".json").trim()
        val wanted = types(c)
        // No upper bound is put on limit here, while geocoding v5 allows at most 10.
        val limit = c.query["limit"]?.toIntOrNull() ?: 5
        val coords = query.split(',').mapNotNull { it.trim().toDoubleOrNull() }
        val features = if (coords.size == 2 && query.count { it == ',' } == 1) {
            // Reverse: the nearest place of each wanted kind within reach, most specific first.
            val (lng, lat) = coords
            places.filter { wanted == null || it.kind in wanted }
                .map { it to distanceMetres(lng, lat, it.at[0], it.at[1]) }
                .filter { (p, d) -> d <= reach(p.kind) }
                .groupBy { it.first.kind }.values.map { l -> l.minByOrNull { it.second }!!.first }
                .sortedBy { KIND_ORDER.indexOf(it.kind).let { i -> if (i < 0) 99 else i } }
        } else {
            val q = query.lowercase()
            val near = proximity(c)
            // Forward matching here is a plain substring test on the name or full address; Mapbox
            // geocoding also matches fuzzily.
            places.filter { (wanted == null || it.kind in wanted) && (it.name.lowercase().contains(q) || fullAddress(it).lowercase().contains(q)) }
                .sortedWith(compareBy({ !it.name.lowercase().startsWith(q) }, { p -> near?.let { distanceMetres(it[0], it[1], p.at[0], p.at[1]) } ?: 0.0 }))
        }.take(limit)
        Reply(200, gson.toJson(mapOf("type" to "FeatureCollection", "query" to query.split(','), "features" to features.map { geocodingFeature(it) },
            "attribution" to "Local gazetteer (backend replacement)")))
    }

    // ---- search box v1 ----

    fun boxContext(p: SPlace) = mapOf(
        "country" to p.country?.let { mapOf("name" to it, "country_code" to (p.countryCode ?: ""), "country_code_alpha_3" to if (p.countryCode == "GB") "GBR" else "IRL") },
        "region" to p.region?.let { mapOf("name" to it, "region_code" to (p.regionCode ?: "")) },
        "postcode" to p.postcode?.let { mapOf("name" to it) },
        "place" to p.place?.takeIf { p.kind != "place" }?.let { mapOf("name" to it) },
        "neighborhood" to p.neighborhood?.let { mapOf("name" to it) },
        "street" to (p.street ?: p.name.takeIf { p.kind == "street" })?.let { mapOf("name" to it) },
        "district" to p.district?.let { mapOf("name" to it) },
        "locality" to p.locality?.let { mapOf("name" to it) },
        "address" to if (p.kind == "address") mapOf("name" to streetLine(p), "address_number" to (p.address ?: ""), "street_name" to (p.street ?: "")) else null,
    )

    fun suggestion(p: SPlace, near: List<Double>?) = mapOf(
        "name" to p.name, "mapbox_id" to mapboxId(p), "feature_type" to p.kind,
        "address" to streetLine(p), "full_address" to fullAddress(p), "place_formatted" to placeFormatted(p),
        "context" to boxContext(p), "language" to "en", "maki" to if (p.kind == "poi") (p.category ?: "marker") else "marker",
        "poi_category" to listOfNotNull(p.category), "poi_category_ids" to listOfNotNull(p.category?.lowercase()?.replace(' ', '_')),
        "distance" to near?.let { distanceMetres(it[0], it[1], p.at[0], p.at[1]).toInt() },
    )

    server.raw("/search/searchbox/v1/suggest") { c ->
        if (c.exchange.requestMethod != "GET") fail(405, "use GET")
        // Mapbox's suggest requires a session_token parameter; this stub neither reads nor checks
        // one.
        val q = c.query["q"]?.trim()?.lowercase() ?: fail(400, "missing q")
        val wanted = types(c)?.map { if (it == "city") "place" else it }?.toSet()
        val countries = c.query["country"]?.split(',')?.map { it.trim().lowercase() }?.toSet()
        val near = proximity(c)
        val limit = (c.query["limit"]?.toIntOrNull() ?: 10).coerceIn(1, 10)
        val words = q.split(Regex("\\s+")).filter { it.isNotEmpty() }
        val found = places.filter { p ->
            (wanted == null || p.kind in wanted || (p.kind == "street" && "address" in wanted)) &&
                (countries == null || p.countryCode?.lowercase() in countries) &&
                words.all { w -> (p.name + " " + fullAddress(p)).lowercase().contains(w) }
        }.sortedWith(compareBy({ !it.name.lowercase().startsWith(q) }, { p -> near?.let { distanceMetres(it[0], it[1], p.at[0], p.at[1]) } ?: 0.0 }))
            .take(limit)
        Reply(200, gson.toJson(mapOf("suggestions" to found.map { suggestion(it, near) }, "attribution" to "Local gazetteer (backend replacement)")))
    }

    server.raw("/search/searchbox/v1/retrieve/") { c ->
        if (c.exchange.requestMethod != "GET") fail(405, "use GET")
        // Mapbox's retrieve also needs a session_token, which is not read here, and this stub
        // accepts a raw gazetteer id as well as an encoded mapbox_id.
        val p = byMapboxId(c.path.removePrefix("/search/searchbox/v1/retrieve/")) ?: fail(404, "unknown mapbox_id")
        Reply(200, gson.toJson(mapOf("type" to "FeatureCollection", "features" to listOf(mapOf(
            "type" to "Feature", "geometry" to pointJson(p.at[0], p.at[1]),
            "properties" to mapOf(
                "name" to p.name, "mapbox_id" to mapboxId(p), "featureType" to p.kind, "feature_type" to p.kind,
                "address" to streetLine(p), "full_address" to fullAddress(p), "place_formatted" to placeFormatted(p),
                "context" to boxContext(p), "coordinates" to mapOf("longitude" to p.at[0], "latitude" to p.at[1]),
            ),
        )))))
    }
}
