/*
 * Looks up a material set by its numeric id.
 */
package app.scene.material.data;

public interface MaterialProvider {
    MaterialSet findMaterial(long id);
}
