package com.welrevan.visa.req.model

/**
 * One embassy of the scraped list, as plain text.
 */
class Embassy(val info: String)
