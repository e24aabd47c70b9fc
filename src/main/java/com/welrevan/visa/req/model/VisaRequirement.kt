package com.welrevan.visa.req.model

/**
 * The scraped answer: its text and whether a visa is needed.
 */
class VisaRequirement(val desc: String, val visa: Boolean)
