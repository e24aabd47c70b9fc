package com.welrevan.visa.req.model

/**
 * A country of assets/data/countries.xml: its display name and the code that builds the site URLs.
 */
class Country(val name: String, val codeName: String)
