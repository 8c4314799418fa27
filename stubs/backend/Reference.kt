// The backend replacement's reference endpoints: server time, countries with their special days
// (bank holidays), and regions with their venues and events (all from the seed).
package backend

fun registerReference(server: BackendServer) {
    server.open("/v1/reference/fetchServerTime") { _ -> mapOf("utcNow" to server.now().withZone(org.joda.time.DateTimeZone.UTC).wire()) }
    server.open("/v1/reference/fetchAllCountries") { _ -> server.seed.countries }
    server.open("/v1/reference/fetchAllRegions") { _ -> server.seed.regions }
}
