/*
 * Produces a MapLibre style JSON string by filling colours from MapTokens and a tile URL into a
 * fixed template. The route and pois sources start as empty feature collections, so nothing is
 * drawn on them at first. Layers paint in order: background, raster tiles, route line, then the
 * POI circles on top.
 */
package com.belnedex.core.map

import com.belnedex.core.designsystem.MapTokens
import com.belnedex.core.designsystem.toMapHex

/** Builds the app's MapLibre style JSON from a set of [MapTokens]. */
object MapStyleFactory {
    /**
     * A valid GeoJSON FeatureCollection with no features.
     */
    private const val EMPTY = """{"type":"FeatureCollection","features":[]}"""

    /**
     * Raster tiles from [tilesUrl] (`{z}/{x}/{y}.png`) on the land colour, then the `route` line and
     * the `pois` dots, each dot coloured by its `category` property.
     */
    fun topoStyle(tokens: MapTokens, tilesUrl: String): String {
        // A category not listed here, or a POI with no category, falls to poi.practical, the match
        // expression's last value.
        val poi = tokens.poi
        // Each pair becomes "name","#hex", and the eight pairs are joined by commas into the
        // arguments of the match expression.
        val byCategory = listOf(
            "campsite" to poi.campsite, "aire" to poi.aire, "nature" to poi.nature, "sight" to poi.sight,
            "wild" to poi.wild, "service" to poi.service, "fuel" to poi.fuel, "grocery" to poi.grocery,
        ).joinToString(",") { (name, color) -> "\"$name\",\"${color.toMapHex()}\"" }
        // trimEnd('/') turns both "tiles/" and "tiles" into "tiles/{z}/{x}/{y}.png", with no
        // double slash; past zoom 14 the zoom-14 tiles are scaled up.
        return """
            {"version":8,"name":"belnedex-topo",
             "sources":{
              "tiles":{"type":"raster","tiles":["${tilesUrl.trimEnd('/')}/{z}/{x}/{y}.png"],"tileSize":256,"maxzoom":14},
              "route":{"type":"geojson","data":$EMPTY},
              "pois":{"type":"geojson","data":$EMPTY}},
             "layers":[
              {"id":"background","type":"background","paint":{"background-color":"${tokens.land.toMapHex()}"}},
              {"id":"tiles","type":"raster","source":"tiles"},
              {"id":"route","type":"line","source":"route","layout":{"line-cap":"round","line-join":"round"},
               "paint":{"line-color":"${tokens.route.toMapHex()}","line-width":5}},
              {"id":"pois","type":"circle","source":"pois",
               "paint":{"circle-radius":6,"circle-color":["match",["get","category"],$byCategory,"${poi.practical.toMapHex()}"],
                        "circle-stroke-color":"${tokens.ring.toMapHex()}","circle-stroke-width":1.5}}]}
        """.trimIndent()
    }
}
