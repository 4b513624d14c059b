package app.dyno.suspension;

import app.settings.spacing.SpacingSetList;
import app.ui.dyno.Draft;

/**
 * Binds Draft to SpacingSetList without adding behavior.
 */
public class ShockReadout extends Draft<SpacingSetList> {}
