/*
 * Holds the root directory prefix that AssetRef.toString strips from file names.
 */
package game.paths;

public class Paths {
    public static String rootPath = "D:/!_work/srgame3d/";
}
