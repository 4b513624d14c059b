/*
 * Selector widget whose content is a bare Actor that draws nothing.
 */
package app.ui.selector;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class ActorItemWidget extends SelectorWidget {

    @Override
    protected Actor createContent() {
        return new Actor();
    }
}
