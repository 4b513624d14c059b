/*
 * Loads ad image entries from a common asset folder and from one language-specific folder, then
 * hands them out in rotation. The position in each rotation is stored in the game preferences, so
 * rotation resumes where it stopped on a later run. The constructor restores the three positions
 * and fills the common map and one localized map. Each fetch method then draws count entries
 * through its matching next method, which wraps the position, looks up the entry and saves the new
 * position. Each category owns its map, list and index, and no category reads another's.
 */
package lobby.net.ads;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;

import app.GameApp;
import app.util2.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AdManager {
    private static final String TAG = "b";
    private final String adsFolder = "ads";
    private final String commonAdsKey = "commonAdsId";
    private final String commonLocalizedKey = "commonLocalizedAdsId";
    private final String premiumKey = "premiumAdsId";
    private Map<Integer, AdEntry> commonAdMap;
    /**
     * Reused as the return value of fetchCommonAds; the premium and localized lists follow the
     * same pattern.
     */
    private ArrayList<AdEntry> commonAds = new ArrayList();
    private int commonIndex = 0;
    private ArrayList<AdEntry> localizedAds = new ArrayList();
    private Map<Integer, AdEntry> localizedAdMap;
    private int localizedIndex = 0;
    private ArrayList<AdEntry> premiumAds = new ArrayList();
    private Map<Integer, AdEntry> premiumAdMap;
    private int premiumIndex = 0;
    private Preferences preferences;

    public AdManager() {
        this.preferences = GameApp.getInstance().getPreferences();
        // For a key never written, getInteger returns the default 0, so a first run starts each
        // rotation at the first entry.
        if (this.preferences != null) {
            this.premiumIndex = this.preferences.getInteger("premiumAdsId", 0);
            this.commonIndex = this.preferences.getInteger("commonAdsId", 0);
            this.localizedIndex = this.preferences.getInteger("commonLocalizedAdsId", 0);
        } else {
            this.premiumIndex = 0;
            this.localizedIndex = 0;
            this.commonIndex = 0;
        }
        this.commonAdMap = new HashMap();
        this.localizedAdMap = new HashMap();
        this.premiumAdMap = new HashMap();
        // Common ads always load. The switch then picks exactly one localized folder, and both
        // branches return, which ends the constructor.
        loadAds("ads/common", this.commonAdMap);
        String lang = GameApp.getInstance().getLanguage();
        // Russian and Ukrainian locales share the Russian localized ads
        switch (lang) {
            case "ru":
            case "uk":
                loadAds("ads/localized_ru", this.localizedAdMap);
                return;
            default:
                loadAds("ads/localized_en", this.localizedAdMap);
                return;
        }
    }

    private AdEntry nextCommonAd() {
        int adsCount = this.commonAdMap.size();
        // Wrapping comes before the lookup. For example, with 3 ads and a saved index of 5, the
        // index resets to 0, entry 0 is returned and 1 is stored. With an empty map the index also
        // resets to 0 before null is returned.
        if (this.commonIndex > adsCount - 1) {
            this.commonIndex = 0;
        }
        if (this.commonAdMap.isEmpty()) {
            return null;
        }
        AdEntry newAd = this.commonAdMap.get(Integer.valueOf(this.commonIndex));
        int i = this.commonIndex;
        this.commonIndex = i + 1;
        // The position is flushed on every draw, so each ad handed out costs one preferences
        // write.
        this.preferences.putInteger("commonAdsId", this.commonIndex);
        this.preferences.flush();
        return newAd;
    }

    /**
     * Uses the same wrap, lookup and persist steps as nextCommonAd, applied to the localized map
     * under the commonLocalizedAdsId key.
     */
    private AdEntry nextLocalizedAd() {
        int adsCount = this.localizedAdMap.size();
        if (this.localizedIndex > adsCount - 1) {
            this.localizedIndex = 0;
        }
        if (this.localizedAdMap.isEmpty()) {
            return null;
        }
        AdEntry newAd = this.localizedAdMap.get(Integer.valueOf(this.localizedIndex));
        int i = this.localizedIndex;
        this.localizedIndex = i + 1;
        this.preferences.putInteger("commonLocalizedAdsId", this.localizedIndex);
        this.preferences.flush();
        return newAd;
    }

    /**
     * Uses the same steps again for the premium map under the premiumAdsId key.
     */
    private AdEntry nextPremiumAd() {
        int adsCount = this.premiumAdMap.size();
        if (this.premiumIndex > adsCount - 1) {
            this.premiumIndex = 0;
        }
        if (this.premiumAdMap.isEmpty()) {
            return null;
        }
        AdEntry newAd = this.premiumAdMap.get(Integer.valueOf(this.premiumIndex));
        int i = this.premiumIndex;
        this.premiumIndex = i + 1;
        this.preferences.putInteger("premiumAdsId", this.premiumIndex);
        this.preferences.flush();
        return newAd;
    }

    private boolean isImageExtension(String ext) {
        if (ext == null) {
            return false;
        }
        // The match is exact and case-sensitive: png and jpg pass, while PNG or jpeg are rejected.
        return ext.equals("png") ? true : ext.equals("jpg");
    }

    /**
     * The same list is cleared on each call, so a list returned earlier changes when this method
     * runs again. Null entries are skipped, so the result can hold fewer than count items. A count
     * of zero or less gives an empty list.
     */
    public ArrayList<AdEntry> fetchCommonAds(int count) {
        if (this.commonAds == null) {
            this.commonAds = new ArrayList();
        }
        this.commonAds.clear();
        for (int i = 0; i < count; i++) {
            AdEntry entry = nextCommonAd();
            if (entry != null) {
                this.commonAds.add(entry);
            }
        }
        return this.commonAds;
    }

    /**
     * Follows the same reuse and null-skipping rules as fetchCommonAds.
     */
    public ArrayList<AdEntry> fetchLocalizedAds(int count) {
        if (this.localizedAds == null) {
            this.localizedAds = new ArrayList();
        }
        this.localizedAds.clear();
        for (int i = 0; i < count; i++) {
            AdEntry entry = nextLocalizedAd();
            if (entry != null) {
                this.localizedAds.add(entry);
            }
        }
        return this.localizedAds;
    }

    /**
     * Follows the same reuse and null-skipping rules as fetchCommonAds.
     */
    public ArrayList<AdEntry> fetchPremiumAds(int count) {
        if (this.premiumAds == null) {
            this.premiumAds = new ArrayList();
        }
        this.premiumAds.clear();
        for (int i = 0; i < count; i++) {
            AdEntry entry = nextPremiumAd();
            if (entry != null) {
                this.premiumAds.add(entry);
            }
        }
        return this.premiumAds;
    }

    // Prefers the local external assets folder, falling back to the internal one
    public void loadAds(String relPath, Map<Integer, AdEntry> adMap) {
        FileHandle fsRootPath = Gdx.files.local("assets_ext").child(relPath);
        if (!fsRootPath.exists()) {
            fsRootPath = Gdx.files.internal("assets_ext").child(relPath);
        }
        // A path that is missing in both places, or that is not a directory, leaves the map
        // untouched, and that category simply yields no ads.
        if (fsRootPath.isDirectory()) {
            FileHandle[] contents = fsRootPath.list();
            for (int i = 0; i < contents.length; i++) {
                if (isImageExtension(contents[i].extension())) {
                    // The key and id are positions in the full listing, so skipped non-image files
                    // still use up a number. The stored path stays relative, for example
                    // ads/common plus a slash and the file name.
                    adMap.put(Integer.valueOf(i), new AdEntry(relPath + "/" + contents[i].name(), i));
                    Logger.trace(TAG, String.valueOf(contents[i]));
                }
            }
        }
    }
}
