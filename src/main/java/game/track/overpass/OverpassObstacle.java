/*
 * Builds the sprites for an overpass track object from one entity's support state. Their sizes and
 * world positions are set once in the constructor, and nothing here moves them afterwards. reset
 * does nothing and isFinished always answers false, so the object stays live for as long as its
 * owner keeps it.
 */
package game.track.overpass;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import app.GameAssets;
import app.world.entity.OverpassEntity;
import app.track.TrackObject;
import game.support.SupportState;

public class OverpassObstacle extends TrackObject {
    private Sprite backSprite;
    private Sprite frontSprite;
    private Sprite leftRollerSprite;
    private Sprite rightRollerSprite;

    public OverpassObstacle(OverpassEntity entity) {
        // All four sprites come from the Dyno atlas, and both rollers take index 1 of the same
        // region name.
        final TextureAtlas objects = GameAssets.getInstance().loadAtlas("atlas/Dyno.pack");

        this.backSprite = objects.createSprite("overpass_back");
        this.frontSprite = objects.createSprite("overpass_front");
        this.leftRollerSprite = objects.createSprite("overpass_roller", 1);
        this.rightRollerSprite = objects.createSprite("overpass_roller", 1);

        final SupportState state = entity.getState();

        // Back and front share one 7.5 by 0.78 rectangle whose lower-left corner sits 5.0 left of
        // and 0.55 below the state position.
        backSprite.setSize(7.5f, 0.78f);
        backSprite.setPosition(state.getPosition().x-5.0f, state.getPosition().y-0.55f);

        frontSprite.setSize(7.5f, 0.78f);
        frontSprite.setPosition(state.getPosition().x-5.0f, state.getPosition().y-0.55f);

        leftRollerSprite.setSize(1.5f, 0.13f);
        // The 0.75 shift is half the 1.5 roller width, so each roller is centred on its edge:
        // position x 10 with left edge -2 gives x 7.25, spanning 7.25 to 8.75 around 8.
        leftRollerSprite.setPosition(state.getPosition().x + state.getLeftEdge()-0.75f,
                state.getPosition().y);

        rightRollerSprite.setSize(1.5f, 0.13f);
        rightRollerSprite.setPosition(state.getPosition().x + state.getRightEdge()-0.75f,
                state.getPosition().y);
    }

    public void reset() { }

    @Override
    public boolean isFinished(float delta) {
        return false;
    }
}
