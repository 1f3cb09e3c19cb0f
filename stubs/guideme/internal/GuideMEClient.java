// Stand-in for GuideME's client (stubs/): which language a guide's pages are read in. GuideME's
// setting ignoreTranslatedGuides is on here, so guides fall back to English.
package guideme.internal;

public class GuideMEClient {
    private static final GuideMEClient INSTANCE = new GuideMEClient();

    public static GuideMEClient instance() { return INSTANCE; }

    /**
     * Fixed true here; GuideME reads it from its settings.
     */
    public boolean isIgnoreTranslatedGuides() {
        return true;
    }

    /** The language a guide is shown in, given the game's and whether the guide has that translation. */
    public String guideLanguage(String gameLanguage, boolean translated) {
        return translated && !isIgnoreTranslatedGuides() ? gameLanguage : "en_us";
    }
}
