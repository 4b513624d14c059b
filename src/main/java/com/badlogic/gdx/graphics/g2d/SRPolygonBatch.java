package com.badlogic.gdx.graphics.g2d;

/**
 * The polygon batch the world widget draws its 2D layer with.
 */
public class SRPolygonBatch extends PolygonSpriteBatch {

    /**
     * @param size the most vertices one flush holds
     */
    public SRPolygonBatch(int size) {
        super(size);
    }
}
