package app.render.material.attributes;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g3d.Attribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;

public class DecalsTextureAttribute extends TextureAttribute{
  public static final long TYPE = Attribute.register("decalsTexture");

  static {
    // TextureAttribute's constructor rejects any type that is not in Mask, so TYPE is added here
    // first.
    Mask |= TYPE;
  }

  public DecalsTextureAttribute(TextureRegion region) {
    super(TYPE, region);
  }

  public DecalsTextureAttribute(Texture texture) {
    super(TYPE, texture);
  }

  @Override
  public Attribute copy() {
    // The copy is built from the texture, then the descriptor, UV offset, scale and index are
    // carried over by hand.
    TextureAttribute other = new DecalsTextureAttribute(textureDescription.texture);
    other.textureDescription.set(this.textureDescription);
    other.uvIndex = this.uvIndex;
    other.offsetU = this.offsetU;
    other.offsetV = this.offsetV;
    other.scaleU = this.scaleU;
    other.scaleV = this.scaleV;
    return other;
  }
}
