/*
 * Chooses a texture for a prop once, at construction: one region picked at random from the atlas
 * regions named by the prop's texture name; dispose releases nothing.
 */
package game.entity.render;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;

import game.entity.physics.PropDefinition;
import game.entity.EntityRenderer;

public class AtlasRegionRenderer implements EntityRenderer {

	private TextureAtlas atlas;
	private PropDefinition params;
	private TextureRegion region;

	public AtlasRegionRenderer(PropDefinition entity, TextureAtlas atlas) {
		this.atlas = atlas;
		this.params = entity;
		// This first lookup supplies only the count bounding the random index.
		int index = atlas.findRegions(entity.getTextureName()).size;
		// picks one of the regions sharing the texture name at random
		region = atlas
				.findRegions(entity.getTextureName())
				.get(MathUtils.random(0, index - 1));
	}

	@Override
	public void dispose() {
	}

}
