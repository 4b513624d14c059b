/*
 * Builds a clickable card from two fill-parent layers, a background group and a profile frame, and
 * shows a light overlay while a touch is held. A click posts a ShapeNode for the card to the
 * global event bus, then notifies every listener added through register with event code 1.
 * Subclasses inherit this press, click and notify path and place their own content above the two
 * layers.
 */
package app.ui.hud.panels;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import app.GameAssets;
import app.GameApp;
import app.core.listeners.Listener;
import app.core.listeners.ListenerList;
import app.core.listeners.ListenerRegistry;
import app.scene.shape.ShapeNode;
import app.ui.loot.VisibleClickListener;
import app.ui.menu.BackgroundFrame;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.SafeImage;

public abstract class AbstractProfileCard extends Table implements ListenerRegistry {
    /**
     * Listeners attached through register. It is created in init, which runs inside this
     * constructor, so it exists before any subclass constructor body runs.
     */
    private ListenerList indicator;
    private SafeImage highlight;

    public AbstractProfileCard() {
        WidgetGroup background = new ClearableWidgetGroup();
        background.setFillParent(true);

        this.addActor(background);

        TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();
        WidgetGroup frame = BackgroundFrame.createProfileButtonFrame();
        frame.setFillParent(true);

        this.addActor(frame);

        // Created once but attached only while a touch is down. setFillParent makes it cover the
        // whole card.
        highlight = new SafeImage(new NinePatchDrawable(atlas.createPatch("profile_button_light")));
        highlight.setFillParent(true);

        init();
    }

    private void init(){
        indicator = new ListenerList();

        this.addListener(new VisibleClickListener(){
            @Override
            public void clicked(InputEvent event, float cbX, float cbY) {
                super.clicked(event, cbX, cbY);
                GameApp.getInstance().getEventBus().post(new ShapeNode(AbstractProfileCard.this, 0, 0,0)).now();
                activate(1);
            }
            // Adding the highlight last draws it above the frame. Returning true keeps this
            // listener on the touch, so touchUp arrives to remove the highlight.
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                addActor(highlight);
                super.touchDown(event, x, y, pointer, button);
                return true;
            }
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                removeActor(highlight);
                super.touchUp(event, x, y, pointer, button);
            }
        });
    }

    @Override
    public void register(Listener listener) {
        indicator.register(listener);
    }

    @Override
    public void act(float delta) {
        // Hidden cards skip super.act, so their actions and children are not updated until the
        // card is shown again.
        if (!isVisible()) return;
        super.act(delta);
    }

    public void activate(int event){
        applyActivation(this, event);
    }

    public void applyActivation(Object sender, int event) {
        // Dispatches code 1 to the registered listeners with this card as the source. A click
        // reaches here through activate(1).
        indicator.dispatchEvent(this, 1);
    }
}
