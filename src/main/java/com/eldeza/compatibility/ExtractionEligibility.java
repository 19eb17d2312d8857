package com.eldeza.compatibility;

/**
 * Whether a creature type may become a shadow: allowed, ruled out by the server's config lists, or
 * technically unfit to be recreated (players, non-living or unsafe entities, the mod's own bodies).
 */
public enum ExtractionEligibility {
    ALLOWED("allowed"),
    FORBIDDEN_BY_CONFIG("forbidden_by_config"),
    INCOMPATIBLE("incompatible");

    /** Persisted by {@link PowerProfile}; an id it does not know loads as ALLOWED. */
    private final String id;

    ExtractionEligibility(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    public String translationKey() {
        return "eligibility.eldeza." + id;
    }
}
