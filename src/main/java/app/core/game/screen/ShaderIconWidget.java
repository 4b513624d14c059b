package app.core.game.screen;

import com.badlogic.gdx.utils.Scaling;

import app.GameAssets;
import app.ui.widgets2.SafeImage;

/**
 * Item icon from the upgrade icons atlas, drawn through the selection shader while selected.
 */
public class ShaderIconWidget extends SafeImage {

    public static ShaderIconWidget create() {
        ShaderIconWidget widget = new ShaderIconWidget();
        widget.setScaling(Scaling.fit);
        return widget;
    }

    /**
     * A null name clears the icon.
     */
    public void setIcon(String name) {
        if (name == null) {
            clearDrawable();
        } else {
            setSprite(GameAssets.getInstance().getUpgradeIconsAtlas().createSprite(name));
        }
    }

    public void setUseShader(boolean useShader) {
        setShader(useShader ? GameAssets.getInstance().getSelectedDecalShader() : null);
    }
}
