/*
 * Exposes fixed strings through the single INSTANCE: two path fragments, a base wiki URL, two
 * preference keys and three extra keys, each read by its own getter; the two private placeholder
 * values at the top have no getter.
 */
package com.welrevan.visa.req;

public final class Config {

    private static final String trackingId = "YOUR_TRACKING_ID";
    private static final String apiKey = "YOUR_API_KEY";

    /**
     * These fields are set here and again, to the same values, in the static block, which runs
     * after these initializers in textual order, so the getters see identical values either way.
     */
    private static String requirementsPath = ".visahq.com/requirements/";
    private static String embassyPath = ".visahq.com/Embassy/";
    private static String wikipediaUrl = "http://en.m.wikipedia.org/wiki/";
    private static String citizenshipPrefKey = "SHARED_PREF_CITIZENSHIP";
    private static String destinationPrefKey = "SHARED_PPEF_DESTINATION";
    private static String embassyUrlExtra = "EXTRA_EMBASSY_URL";
    private static String titleExtra = "EXTRA_TITLE";
    public static final Config INSTANCE;
    private static String webviewUrlExtra = "INTENT_EXTRA_WEBVIEW_URL";

    private Config() {
    }

    /**
     * Instance getters over static fields, so callers reach them through INSTANCE.
     */
    public final String getRequirementsPath() {
        return this.requirementsPath;
    }

    public final String getEmbassyPath() {
        return this.embassyPath;
    }

    public final String getWikipediaUrl() {
        return this.wikipediaUrl;
    }

    public final String getCitizenshipPrefKey() {
        return this.citizenshipPrefKey;
    }

    public final String getDestinationPrefKey() {
        return this.destinationPrefKey;
    }

    public final String getEmbassyUrlExtra() {
        return this.embassyUrlExtra;
    }

    public final String getTitleExtra() {
        return this.titleExtra;
    }

    public final String getWebviewUrlExtra() {
        return this.webviewUrlExtra;
    }

    static {
        INSTANCE = new Config();
        requirementsPath = ".visahq.com/requirements/";
        embassyPath = ".visahq.com/Embassy/";
        wikipediaUrl = "http://en.m.wikipedia.org/wiki/";
        citizenshipPrefKey = "SHARED_PREF_CITIZENSHIP";
        destinationPrefKey = "SHARED_PPEF_DESTINATION";
        embassyUrlExtra = "EXTRA_EMBASSY_URL";
        titleExtra = "EXTRA_TITLE";
        webviewUrlExtra = "INTENT_EXTRA_WEBVIEW_URL";
    }
}
