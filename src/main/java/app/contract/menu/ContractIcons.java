/*
 * Looks up contract icon entries by key through GameApp, caching each hit in a shared static map
 * and returning one shared fallback entry when GameApp has none.
 */
package app.contract.menu;

import app.GameApp;
import app.asset.AssetEntry;

import java.util.HashMap;
import java.util.Map;

public class ContractIcons {
    static Map<String, AssetEntry> iconCache = new HashMap<>();

    private static final AssetEntry fallbackIcon = new AssetEntry();

    static {
        fallbackIcon.key = "contract_reward_corner_icon_main";
        fallbackIcon.path = "CONTRACT_LABEL";
        fallbackIcon.name = "contract_task_chevron_main";
        fallbackIcon.url = "contract_task_chevron_completed_main";
    }

    public static AssetEntry getIcon(String key) {
        AssetEntry result = iconCache.get(key);
        // Misses are never stored, so an unknown key goes back to GameApp on every call, and every
        // such caller receives the same fallback object.
        if (result == null) {
            result = GameApp.getInstance().getContract(key);
            if (result != null) {
                iconCache.put(key, result);

            } else {
                result = fallbackIcon;
            }
        }

        return result;
    }
}
