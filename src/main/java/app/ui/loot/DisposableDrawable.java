/*
 * Combines a scene2d drawable with Disposable so holders can release it.
 */
package app.ui.loot;

import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.utils.Disposable;

public abstract class DisposableDrawable extends BaseDrawable implements Disposable
{
}
