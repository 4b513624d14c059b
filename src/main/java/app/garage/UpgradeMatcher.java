/*
 * Caller-supplied test on a tuning part, used by UpgradeFilter.
 */
package app.garage;

import game.car.parts.TunablePart;

public interface UpgradeMatcher {
	boolean matches(TunablePart part);
}
