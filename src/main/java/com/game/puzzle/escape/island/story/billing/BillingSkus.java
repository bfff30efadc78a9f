/*
 * A static, ordered table maps each product SKU to its pack count, and small lookups answer which
 * SKUs exist and which one removes ads. The same one-item list decides both the no-ads check and
 * the non-consumable check.
 */
package com.game.puzzle.escape.island.story.billing;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The game's products: each SKU with its pack count; remove_ads is the one kept, not consumed.
 */
public class BillingSkus {
    public static final String REMOVE_ADS = "remove_ads";

    /**
     * LinkedHashMap keeps insertion order, so getInAppSkus lists the coin packs from small to
     * large, then remove_ads.
     */
    private static final Map<String, Integer> PACK_COUNTS = new LinkedHashMap<>();

    static {
        PACK_COUNTS.put("coins_small", 1);
        PACK_COUNTS.put("coins_medium", 3);
        PACK_COUNTS.put("coins_large", 8);
        PACK_COUNTS.put(REMOVE_ADS, 1);
    }

    /**
     * Arrays.asList gives a fixed-size list, and getRemoveAdsSkus hands out this same list, not a
     * copy.
     */
    private static final List<String> REMOVE_ADS_SKUS = Arrays.asList(REMOVE_ADS);

    public static List<String> getInAppSkus() {
        // A new copy on each call, so a caller may change it without touching the table.
        return new ArrayList<>(PACK_COUNTS.keySet());
    }

    /**
     * 0 for an unknown SKU.
     */
    public static int getPackCount(String sku) {
        Integer count = PACK_COUNTS.get(sku);
        return count == null ? 0 : count;
    }

    public static List<String> getRemoveAdsSkus() {
        return REMOVE_ADS_SKUS;
    }

    public static boolean isNoAdsSku(String sku) {
        return REMOVE_ADS_SKUS.contains(sku);
    }

    public static boolean isNonConsumable(String sku) {
        return REMOVE_ADS_SKUS.contains(sku);
    }
}
