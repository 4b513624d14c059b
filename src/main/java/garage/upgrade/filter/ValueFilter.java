/*
 * A part matcher that also holds one float value and reports whether it filters at all.
 */
package garage.upgrade.filter;

import app.garage.UpgradeMatcher;

public interface ValueFilter extends UpgradeMatcher {

    void setValue(float value);
    boolean filters();
    float getValue();
}
