/*
 * Keeps a rope entity and the rope_body region from the Race atlas, fetched once in the
 * constructor; reset does nothing and update always returns false.
 */
package game.track.rope.render;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import app.GameAssets;
import app.world.entity.RopeEntity;

public class RopeRenderer {

   private TextureRegion ropeRegion;
   private RopeEntity entity;

   public RopeRenderer(RopeEntity entity) {
      this.entity = entity;

      this.ropeRegion = GameAssets.getInstance().loadAtlas("atlas/Race.pack").findRegion("rope_body");
   }

   public void reset() {

   }

   public boolean update(float delta) {
      return false;
   }
}
