package com.nortetia.Entity;

/**
 * One keyword of the user's search history (house/searchHistory).
 */
public class SearchHistoryModol {
    private String keyword;

    public String getKeyword() {
        return keyword;
    }
}
