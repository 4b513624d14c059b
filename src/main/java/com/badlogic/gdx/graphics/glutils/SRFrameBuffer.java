package com.badlogic.gdx.graphics.glutils;

import com.badlogic.gdx.graphics.Pixmap;

/**
 * An off-screen colour target (with an optional depth buffer) of the render pipeline's passes.
 */
public class SRFrameBuffer extends FrameBuffer {

    public SRFrameBuffer(Pixmap.Format format, int width, int height, boolean hasDepth) {
        super(format, width, height, hasDepth);
    }
}
