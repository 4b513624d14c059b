/*
 * Pairs an ad image's relative path with its index in a folder listing; only the path has a
 * getter.
 */
package lobby.net.ads;

public class AdEntry {
    private String path;
    private int id;

    public AdEntry(String str, int i) {
        this.path = str;
        this.id = i;
    }

    public String getPath() {
        return this.path;
    }
}
