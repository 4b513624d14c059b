/*
 * Holds what one help popup needs: the actor the popup points at, an optional anchor actor that
 * some factories show as content, a topic id, a help type, format arguments and a show delay.
 * Instances come only from the static factories, which reject a null target or topic id.
 * HelpManager reads these fields when a touch starts and when it shows the popup.
 */
package i.b.c.r0.help;

import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.Arrays;

public class HelpConfig {
    Actor anchor;
    Object[] formatText;
    Object[] formatTitle;
    String prefix = "";
    Actor target;
    String topicId;
    HelpType type;
    /**
     * Seconds until the popup appears; HelpManager hands this to the libGDX Timer, and zero or
     * less shows it at once.
     */
    float delay = 0.5f;

    private HelpConfig(Actor actor, Actor anchor, String topicId, HelpType type) {
        this.anchor = anchor;
        this.target = actor;
        this.topicId = topicId;
        this.type = type;
    }

    public static HelpConfig create(Actor actor, Actor anchor, String topicId, HelpType type) {
        if (actor == null || topicId == null) {
            throw new IllegalArgumentException("Neither actor or topicId can't be null");
        }
        return new HelpConfig(actor, anchor, topicId, type);
    }

    public static HelpConfig ofResource(Actor anchor, String topicId) {
        return of(anchor, topicId, HelpType.RESOURCE);
    }

    /**
     * The actor passed here becomes the target, and the anchor field stays null.
     */
    public static HelpConfig of(Actor anchor, String topicId, HelpType type) {
        return create(anchor, null, topicId, type);
    }

    /**
     * Returns this, so a call can be chained after create or of.
     */
    public HelpConfig setDelay(float delay) {
        this.delay = delay;
        return this;
    }

    @Override
    public String toString() {
        return "HelpConfig{actor=" + this.target + ", topicId='" + this.topicId + "', delay=" + this.delay + ", formatTitle=" + Arrays.toString(this.formatTitle) + ", formatText=" + Arrays.toString(this.formatText) + '}';
    }
}
