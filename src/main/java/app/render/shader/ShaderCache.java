/*
 * Holds a static cache of compiled ShaderPrograms keyed by define prefix, with one reference count
 * per key. acquire compiles on the first request for a prefix and counts later ones. disposeAll
 * disposes every program and empties both maps, so later acquires compile again. keys lists the
 * cached prefixes.
 */
package app.render.shader;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import app.GameApp;
import ui.notification.model.NewShaderEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ShaderCache {

    private static HashMap<String, ShaderProgram> programs = new HashMap<>();
    private static HashMap<String, AtomicInteger> refCounts = new HashMap<>();
    /**
     * Not read by the methods here.
     */
    private static long sequence = 0L;

    public static void disposeAll() {
        for (ShaderProgram p : programs.values()) {
            p.dispose();
        }
        programs.clear();
        refCounts.clear();
    }

    public static List<String> keys() {
        // Returns a new list, so callers can change it without touching the cache.
        return new ArrayList<>(programs.keySet());
    }

    // Programs are shared per prefix; each further request only raises the reference count.
    public static ShaderProgram acquire(String prefix, String vertexSource, String fragmentSource) {
        ShaderProgram program = null;
        // The key is the prefix alone. A later call with the same prefix but different sources
        // gets the first compiled program back.
        if (programs.get(prefix) != null) {
            refCounts.get(prefix).incrementAndGet();
            program = programs.get(prefix);
        } else {
            if (GameApp.getInstance() != null) {
                // When the app instance exists, a NewShaderEvent posts synchronously before each
                // new compile.
                GameApp.getInstance().getEventBus().post(new NewShaderEvent()).now();
            }
            // The prefix goes in front of both sources, so its defines precede the shader code.
            program = new ShaderProgram(prefix + vertexSource, prefix + fragmentSource);
            programs.put(prefix, program);
            refCounts.put(prefix, new AtomicInteger( 1 ));
        }
        return program;
    }

}
