/*
 * A screen with a black background: a column of selectable buttons on the left and an area on the
 * right that shows one content actor at a time. A click on a button asks that button's
 * ActorFactory for a new actor of the class registered with it and puts that actor in place of the
 * current content, so the content is created again on each click. Subclasses register buttons
 * through addLabelButton or addSelectableButton. Going back switches to a new GarageHubScreen.
 */
package ui.panel;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.screen2.GarageHubScreen;
import app.stage.HubScreen;
import app.ui.button.SizedButton;
import app.ui.loot.VisibleClickListener;
import app.game.client.ui.loot.select.SelectList;
import app.core.game.screen.menu.BaseScreen;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SoundButton;
import app.ui.widgets2.drawable.ShaderDrawable;

public class ItemDetailPanel extends BaseScreen {

    /**
     * The top alignment and 20 padding in the defaults apply to both cells: the button column and
     * the content area.
     */
    protected final Table layoutTable = new Table();
    private final Group contentGroup = new Group();
    private final SelectList buttonGrid = new SelectList(true);

    @FunctionalInterface
    public interface ActorFactory {
        Actor create(Class<? extends Actor> type);
    }

    public static class LabeledButton extends SizedButton {

        /**
         * Private, so buttons are made only through createLabelButton. The text is shown as a
         * centred white label at size 25 that replaces the default content.
         */
        private LabeledButton(String text, float width, float height, SoundButton.SoundButtonStyle style) {
            super(text, width, height, style);

            AutoSizeLabel label = AutoSizeLabel.createWithColor(
                    text,
                    GameAssets.getInstance().getUbuntuRegularFont(),
                    Color.WHITE,
                    25f);
            label.setAlignment(Align.center);
            setContent(label);
        }

        public static LabeledButton createLabelButton(String text, float width, float height, SoundButton.SoundButtonStyle style) {
            // A null style is replaced with rounded colour drawables of radius 5 for the up and
            // down states; a style that is passed in is used as given.
            if(style == null) {
                style = new SoundButton.SoundButtonStyle();
                style.up = ShaderDrawable.createRoundedColor(ColorPalette.paletteColor203, 5);
                style.down = ShaderDrawable.createRoundedColor(ColorPalette.paletteColor204, 5);
            }

            return new LabeledButton(text, width, height, style);
        }
    }

    public ItemDetailPanel(Actor actor, HubScreen stage) {
        super(stage);

        // With a null actor the content area stays empty until a button is clicked.
        if (null != actor) {
            setContent(actor);
        }

        layoutTable.setBackground(new ShaderDrawable(Color.BLACK));
        layoutTable.defaults().top().pad(20f);
        layoutTable.setFillParent(true);
        layoutTable.add(buttonGrid).growY();
        layoutTable.add(contentGroup).grow();
        addActor(layoutTable);

        // Only back does anything here; the attach, shown and hidden callbacks are left empty.
        setScreenCallbacks(new ScreenCallbacks() {
            @Override
            public void onAttach() {
            }

            @Override
            public void onShown() {
            }

            @Override
            public void onHidden() {
            }

            @Override
            public void onBack() {
                GameApp.getInstance().switchScreen(new GarageHubScreen(GameApp.getInstance()));
            }
        });
    }

    private void setContent(Actor actor) {
        // Clearing first keeps at most one content actor in the group.
        contentGroup.clear();
        contentGroup.addActor(actor);
    }

    protected void addSelectableButton(Actor actor, ActorFactory actorCreator, Class<? extends Actor> cl) {
        // The listener keeps the factory and the class, so each click builds a new actor instead
        // of reusing an earlier one.
        actor.addListener(new VisibleClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                setContent(actorCreator.create(cl));
            }
        });
        buttonGrid.addItem(actor);
    }

    protected void addLabelButton(String text, ActorFactory actor, Class<? extends Actor> cl) {
        // Every label button is 275 by 125 and uses the default rounded style.
        LabeledButton button = LabeledButton.createLabelButton(text, 275f, 125f, null);
        addSelectableButton(button, actor, cl);
    }
}
