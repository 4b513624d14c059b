/*
 * Keeps a private, initially empty map from String keys to libGDX Material objects.
 */
package material;

import com.badlogic.gdx.graphics.g3d.Material;

import java.util.HashMap;
import java.util.Map;

public class MaterialStore {
    private Map<String, Material> materials = new HashMap<>();
}
