package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

/**
 * The batch the game's stages draw with. It can switch to the shader that draws distance field
 * fonts; the caller puts the previous shader back.
 */
public class StageBatch extends PolygonSpriteBatch {
    private ShaderProgram distanceFieldShader;

    public void setDistanceFieldShader() {
        if (distanceFieldShader == null) {
            distanceFieldShader = DistanceFieldFont.createDistanceFieldShader();
        }
        setShader(distanceFieldShader);
    }

    @Override
    public void dispose() {
        super.dispose();
        if (distanceFieldShader != null) {
            distanceFieldShader.dispose();
            distanceFieldShader = null;
        }
    }
}
