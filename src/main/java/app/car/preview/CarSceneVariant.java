/*
 * Image widget type that adds nothing to SafeImage.
 */
package app.car.preview;

import app.ui.widgets2.SafeImage;

public class CarSceneVariant extends SafeImage {

}
