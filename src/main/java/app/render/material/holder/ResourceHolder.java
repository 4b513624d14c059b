/*
 * Wraps one render settings object so it can be handed around and read back through getResource.
 */
package app.render.material.holder;

import graphics.settings.RenderSettings;

public class ResourceHolder {
    private RenderSettings resource;

    public ResourceHolder(RenderSettings resource) {
        this.resource = resource;
    }

    public RenderSettings getResource() {
        return resource;
    }
}
