package app.dyno.suspension;

import app.settings.spacing.SpacingSetList;
import app.ui.dyno.ReadoutBase;

/**
 * Binds ReadoutBase to SpacingSetList without adding behavior.
 */
public class ShockReadout extends ReadoutBase<SpacingSetList> {}
