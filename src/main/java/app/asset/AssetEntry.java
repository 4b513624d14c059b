/*
 * Plain data holder of four public string fields with no behavior.
 */
package app.asset;

public class AssetEntry {
    public String key;
    public String path;
    public String name;
    public String url;
}
