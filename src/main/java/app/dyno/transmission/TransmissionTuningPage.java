/*
 * Draft over a CurveSetList that adds no members of its own.
 */
package app.dyno.transmission;

import app.settings.curve.CurveSetList;
import app.ui.dyno.Draft;

public class TransmissionTuningPage extends Draft<CurveSetList> {
}
