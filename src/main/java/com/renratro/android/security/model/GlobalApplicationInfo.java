/*
 * Mutable holder for per-application rating, threat level, privacy and market categories and a
 * hidden flag, filled through setters with no validation. Unset fields keep Java defaults: null
 * strings, zero numbers and false.
 */
package com.renratro.android.security.model;

public class GlobalApplicationInfo {
    private String f_threatLevel;
    private String f_privacyCategoryDetail;
    private int f_rating;
    private int f_privacyColorGuage;
    private boolean f_hidden;
    private String f_privacyCategory;
    private String f_marketCategory;

    /**
     * Stored as a plain int with no range check, so any value set comes back unchanged.
     */
    public int getPrivacyColorGuage() {
        return f_privacyColorGuage;
    }

    public void setPrivacyColorGuage(int privacyColorGuage) {
        f_privacyColorGuage = privacyColorGuage;
    }

    public String getThreatLevel() {
        return f_threatLevel;
    }

    public void setThreatLevel(String threatLevel) {
        f_threatLevel = threatLevel;
    }

    public int getRating() {
        return f_rating;
    }

    public void setRating(int appRating) {
        f_rating = appRating;
    }

    public String getPrivacyDetails() {
        return f_privacyCategoryDetail;
    }

    public void setPrivacyDetails(String details) {
        f_privacyCategoryDetail = details;
    }

    public boolean isHidden() {
        return f_hidden;
    }

    public void setHidden(boolean isHidden) {
        f_hidden = isHidden;
    }

    public void setPrivacyCategory(String category) {
        f_privacyCategory = category;
    }

    public void setMarketCategory(String marketCategory) {
        f_marketCategory = marketCategory;
    }

    /**
     * Pairs with setPrivacyCategory, just as getMarketCategoryString pairs with setMarketCategory.
     */
    public String getPrivacyCategoryString() {
        return f_privacyCategory;
    }

    public String getMarketCategoryString() {
        return f_marketCategory;
    }

    /**
     * Prints every field on one line, with the colour gauge labelled PrivacyImpact and the
     * category detail labelled Summary. Null strings print as the text null, so a fresh instance
     * gives {[Rating: 0][Summary: null]...}.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("[Rating: ").append(f_rating).append("]");
        sb.append("[Summary: ").append(f_privacyCategoryDetail).append("]");
        sb.append("[ThreatLevel: ").append(f_threatLevel).append("]");
        sb.append("[PrivacyImpact: ").append(f_privacyColorGuage).append("]");
        sb.append("[Hidden: ").append(f_hidden).append("]");
        sb.append("[privacyCategory: ").append(f_privacyCategory).append("]");
        sb.append("[marketCategory: ").append(f_marketCategory).append("]");
        sb.append("}");
        return sb.toString();
    }
}
