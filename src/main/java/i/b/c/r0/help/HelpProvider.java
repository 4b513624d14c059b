/*
 * Implemented by actors that offer help; HelpManager asks the nearest such ancestor of a touched
 * actor for a config, and null means no help.
 */
package i.b.c.r0.help;

import com.badlogic.gdx.scenes.scene2d.Actor;

public interface HelpProvider {
    HelpConfig getHelpConfig(Actor actor);
}
