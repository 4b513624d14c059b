/*
 * Callback that receives each child node visited by JsonGdxParsers.forEachChild.
 */
package app.json;

import com.badlogic.gdx.utils.JsonValue;

public interface ChildHandler {
    void handleChild(JsonValue child);
}
