/*
 * Draws and releases up to eight renderable parts as a single unit. Both render and dispose visit
 * the slots in fixed order from part1 to part8 and skip empty slots. With only part2 and part5
 * set, for example, render calls part2 and then part5.
 */
package app.render.group;

import com.badlogic.gdx.graphics.g3d.ModelInstance;

import lighting.LightingEnvironment;

public class RenderableGroup implements ModelRenderable<ModelInstance> {

    /**
     * Each slot may be null. A null slot is skipped in both render and dispose, so a group with no
     * parts renders nothing and disposes nothing.
     */
    private RenderablePart<?> part1;
    private RenderablePart<?> part2;
    private RenderablePart<?> part3;
    private RenderablePart<?> part4;
    private RenderablePart<?> part5;
    private RenderablePart<?> part6;
    private RenderablePart<?> part7;
    private RenderablePart<?> part8;

    @Override public void render(LightingEnvironment lights) {
        if (part1 != null) {
            part1.render(lights);
        }
        if (part2 != null) {
            part2.render(lights);
        }
        if (part3 != null) {
            part3.render(lights);
        }
        if (part4 != null) {
            part4.render(lights);
        }
        if (part5 != null) {
            part5.render(lights);
        }
        if (part6 != null) {
            part6.render(lights);
        }
        if (part7 != null) {
            part7.render(lights);
        }
        if (part8 != null) {
            part8.render(lights);
        }
    }

    /**
     * Disposes the parts in the same order they render. The slots are not cleared afterwards, so a
     * later render call still reaches the disposed parts.
     */
    @Override public void dispose() {
        if (part1 != null) {
            part1.dispose();
        }
        if (part2 != null) {
            part2.dispose();
        }
        if (part3 != null) {
            part3.dispose();
        }
        if (part4 != null) {
            part4.dispose();
        }
        if (part5 != null) {
            part5.dispose();
        }
        if (part6 != null) {
            part6.dispose();
        }
        if (part7 != null) {
            part7.dispose();
        }
        if (part8 != null) {
            part8.dispose();
        }
    }
}
