/*
 * Empty marker type for a terrain's body; the terrain classes return stub instances of it.
 */
package terrain;

public interface TerrainHandle {
}
