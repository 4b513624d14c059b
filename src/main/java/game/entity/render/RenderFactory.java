/*
 * Picks a renderer from the prop's render type: each listed type throws IllegalStateException and
 * any other type yields null, so no render type produces a renderer here.
 */
package game.entity.render;

import app.messages.Sections;
import app.world.entity.PropObject;
import game.entity.EntityRenderer;

public class RenderFactory {

    public static EntityRenderer createRenderer(PropObject entity) {
        Sections.RenderType renderType = entity.getParams().getRenderType();

        switch (renderType) {
            case WATERMELON:
            case BARREL:
            case CRATE:
            case PAPER_BOX:
            case FLAT_TIRE:
            case ROUND_TIRE:
            case NO_BRICK_RENDER:
                throw new IllegalStateException("Not supported render type.");
            default:
                return null;
        }
    }

}
