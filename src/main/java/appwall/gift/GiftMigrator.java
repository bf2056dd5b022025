/*
 * Moves gift-wall data kept in the legacy "music_preference" SharedPreferences into GiftStore and
 * AppWallStore, then deletes the legacy keys. migrateAppWallData reads the stored XML and
 * scheduling values. migrateGiftList parses the XML through parseGiftXml, attaches per-package
 * counters and clicked/updated flags, and saves the gifts. clearLegacyPrefs then removes the old
 * keys, and the scheduling values are handed to AppWallStore. The scheduling values must be read
 * before clearLegacyPrefs runs, because it deletes them.
 */
package appwall.gift;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.prisario.appwall.GiftEntity;

import app.appwall.Debug;

import app.util.ListUtils;
import app.common.StreamUtils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;

import gift.GiftManager;
import app.giftstore.GiftStore;
import giftcore.GiftSource;

import wallstore.AppWallStore;

public abstract class GiftMigrator {

    public static void migrateAppWallData(Context context, GiftSource source) {
        // Without a context or an available store, nothing is read or cleared.
        if (context == null || !AppWallStore.isAvailable()) {
            return;
        }
        try {
            SharedPreferences preferences = context.getSharedPreferences("music_preference", 0);
            String xml = preferences.getString("preference_appwall_data", null);
            // Migration runs only while the legacy XML key exists. clearLegacyPrefs removes that
            // key, so a later call finds null and does nothing.
            if (xml != null) {
                GiftManager.getInstance().prepare();
                String version = preferences.getString("preference_gift_version", "");
                // The interval defaults to six days in milliseconds (6 × 86,400,000 =
                // 518,400,000). The subinterval defaults to ten hours (10 × 3,600,000 =
                // 36,000,000).
                long interval = preferences.getLong("preference_update_interval", 6 * 86400000L);
                long subInterval = preferences.getLong("preference_update_subinterval", 10 * 3600000L);
                String lastSuccessfulUrl = preferences.getString("preference_last_succeed_url", null);
                long lastUpdateTime = preferences.getLong("preference_last_appwall_update", 0L);

                migrateGiftList(source, preferences, xml, version);
                // migrateGiftList catches its own exceptions, so the legacy keys are cleared here
                // whether or not the gifts were saved.
                clearLegacyPrefs(preferences);

                Map<String, Object> migrationInfo = new HashMap<>();
                migrationInfo.put("interval", interval);
                migrationInfo.put("subInterval", subInterval);
                migrationInfo.put("lastUrl", lastSuccessfulUrl);
                migrationInfo.put("lastTime", lastUpdateTime);
                migrationInfo.put("version", version);
                migrationInfo.put("migration", false);

                AppWallStore.getInstance().saveMigrationInfo(migrationInfo);
            }
        } catch (Exception | Error e) {
            if (Debug.isEnabled()) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Collects every key that starts with one of the listed prefixes, then removes them all with a
     * single editor. A prefix also covers the per-package keys, such as "preference_rate_show_"
     * followed by a package name.
     */
    private static void clearLegacyPrefs(SharedPreferences preferences) {
        Map<String, ?> all = preferences.getAll();
        if (all == null || all.isEmpty()) {
            return;
        }
        List<String> keysToRemove = new ArrayList<>();
        Set<String> keys = all.keySet();
        collectPrefixedKeys(keysToRemove, keys, "preference_gift_version");
        collectPrefixedKeys(keysToRemove, keys, "preference_update_interval");
        collectPrefixedKeys(keysToRemove, keys, "preference_update_subinterval");
        collectPrefixedKeys(keysToRemove, keys, "preference_appwall_data");
        collectPrefixedKeys(keysToRemove, keys, "preference_last_appwall_update");
        collectPrefixedKeys(keysToRemove, keys, "preference_clicked_packagenames");
        collectPrefixedKeys(keysToRemove, keys, "preference_update_packagenames");
        collectPrefixedKeys(keysToRemove, keys, "preference_image_base_url");
        collectPrefixedKeys(keysToRemove, keys, "preference_last_succeed_url");
        collectPrefixedKeys(keysToRemove, keys, "preference_rate_show_");
        collectPrefixedKeys(keysToRemove, keys, "preference_display_count_");
        collectPrefixedKeys(keysToRemove, keys, "preference_list_show_");
        if (keysToRemove.isEmpty()) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : keysToRemove) {
            editor.remove(key);
        }
        // commit writes synchronously; its boolean result is not checked.
        editor.commit();
    }

    private static void collectPrefixedKeys(List<String> target, Set<String> keys, String prefix) {
        for (String key : keys) {
            if (key != null && key.startsWith(prefix)) {
                target.add(key);
            }
        }
    }

    /**
     * Splits the stored string on "&" and drops empty pieces, so "&a&&b" gives [a, b]. A missing
     * key gives an empty list.
     */
    private static List<String> getClickedPackages(SharedPreferences preferences) {
        List<String> packages = new ArrayList<>();
        String stored = preferences.getString("preference_clicked_packagenames", null);
        if (stored != null) {
            for (String item : stored.split("&")) {
                if (!TextUtils.isEmpty(item)) {
                    packages.add(item);
                }
            }
        }
        return packages;
    }

    /**
     * Uses the same splitting rule as getClickedPackages, applied to the update-package key.
     */
    private static List<String> getUpdatePackages(SharedPreferences preferences) {
        List<String> packages = new ArrayList<>();
        String stored = preferences.getString("preference_update_packagenames", null);
        if (stored != null) {
            for (String item : stored.split("&")) {
                if (!TextUtils.isEmpty(item)) {
                    packages.add(item);
                }
            }
        }
        return packages;
    }

    /**
     * Walks the XML with a pull parser. Each <gift> start tag creates a new entity and appends it
     * to the list, and later child tags fill in whichever entity was appended most recently. Child
     * tags that come before any <gift> write into a placeholder entity that is never returned. If
     * parsing throws, the gifts collected so far are still returned. The result is never null.
     */
    public static List<GiftEntity> parseGiftXml(String xml, String baseImageUrl, String marketSuffix, String version) {
        List<GiftEntity> gifts = new ArrayList<>();
        ByteArrayInputStream inputStream = null;
        try {
            inputStream = new ByteArrayInputStream(xml.getBytes());
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "UTF-8");
            int eventType = parser.getEventType();
            GiftEntity entity = new GiftEntity();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name;
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        name = parser.getName();
                        if ("gift".equals(name)) {
                            entity = new GiftEntity();
                            gifts.add(entity);
                        } else if ("title".equals(name)) {
                            // nextText returns the element's text and moves the parser to its end
                            // tag.
                            entity.setTitle(parser.nextText());
                        } else if ("detailed".equals(name)) {
                            entity.setDetail(parser.nextText());
                        } else if ("icon_imagePath".equals(name)) {
                            // The image base is prepended as plain concatenation, so a base of
                            // "img/" and the text "a.png" give "img/a.png". The marketUrl branch
                            // below appends the suffix the same way.
                            entity.setIconPath(baseImageUrl + parser.nextText());
                        } else if ("posterPath".equals(name)) {
                            entity.setPosterPath(baseImageUrl + parser.nextText());
                        } else if ("marketUrl".equals(name)) {
                            entity.setMarketUrl(parser.nextText() + marketSuffix);
                        } else if ("packageName".equals(name)) {
                            entity.setPackageName(parser.nextText());
                        } else if ("apptype".equals(name)) {
                            entity.setAppType(parser.nextText());
                        } else if ("showTarget".equals(name)) {
                            entity.setShowTarget(parser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            Debug.log("GiftMigration", e);
        } finally {
            StreamUtils.close(inputStream);
        }

        // Each gift gets its index in document order, 0 to n-1, and every gift gets the same
        // version.
        int count = gifts.size();
        for (int i = 0; i < count; i++) {
            GiftEntity giftEntity = gifts.get(i);
            giftEntity.setIndex(i);
            giftEntity.setVersion(version);
        }

        return gifts;
    }

    /**
     * The image base URL comes from the legacy preference, falling back to the source's value.
     * Each gift's rate, display and list counters come from per-package keys and default to 0. A
     * package that matches the clicked or updated list is flagged and its first occurrence is
     * removed from that list. The leftover entries, which belong to packages not in the gift list,
     * are stored separately through savePackageStates.
     */
    private static void migrateGiftList(GiftSource source, SharedPreferences preferences, String xml, String version) {
        try {
            List<GiftEntity> gifts = parseGiftXml(xml, preferences.getString("preference_image_base_url", source.getImageBaseUrl()), source.getMarketSuffix(), version);
            if (gifts != null) {
                List<String> clicked = getClickedPackages(preferences);
                List<String> updated = getUpdatePackages(preferences);
                for (GiftEntity gift : gifts) {
                    gift.setRateCount(preferences.getInt("preference_rate_show_" + gift.getPackageName(), 0));
                    gift.setDisplayCount(preferences.getInt("preference_display_count_" + gift.getPackageName(), 0));
                    gift.setListCount(preferences.getInt("preference_list_show_" + gift.getPackageName(), 0));
                    int index;
                    if ((index = clicked.indexOf(gift.getPackageName())) >= 0) {
                        gift.setClicked(1);
                        clicked.remove(index);
                    }
                    if ((index = updated.indexOf(gift.getPackageName())) >= 0) {
                        gift.setUpdated(true);
                        updated.remove(index);
                    }
                }

                GiftStore.getInstance().saveGifts(gifts, true, true);
                GiftStore.getInstance().savePackageStates(clicked, updated);
            }
            if (Debug.isEnabled()) {
                Log.e("GiftMigration", "migrateGiftList giftEntities:" + ListUtils.toText(gifts));
            }
        } catch (Exception e) {
            if (Debug.isEnabled()) {
                e.printStackTrace();
            }
        }
    }
}
