/*
 * Returns the bundle for the build's platform: the alternate bundle for B and the standard bundle
 * for any other. Each is created on first request and reused after that.
 */
package app.setup;

import app.BuildConfig;

public class BundleProvider {
    
    private static Bundle standardBundle;
    private static Bundle alternateBundle;
    
    public static Bundle getBundle() {
        switch (BuildConfig.platform) {
            case B: {
                if (alternateBundle == null) {
                    alternateBundle = new AlternateBundle();
                }
                return alternateBundle;
            }
            default: {
                if (standardBundle == null) {
                    standardBundle = new StandardBundle();
                }
                return standardBundle;
            }
        }
    }
}
