/*
 * An empty abstract scene2d Table subclass that adds no behaviour.
 */
package app.core.game.screen;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

public abstract class BaseTable extends Table {

}
