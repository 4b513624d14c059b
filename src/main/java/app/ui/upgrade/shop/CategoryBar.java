/*
 * Shows a fixed 100x548 column with one CategoryButton per FilterCategory, in enum declaration
 * order, spaced 12 apart. Clicking a button posts a CategorySelectedEvent for that button's
 * category on the app event bus. refreshAttention lights an attention icon on the engine button
 * whenever the player can afford the next level of at least one engine part that is not yet at max
 * level.
 */
package app.ui.upgrade.shop;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import app.GameApp;
import app.GameAssets;
import lobby.net.messages.CategorySelectedEvent;
import app.ui.upgrade.shop.category.FilterCategory;
import app.ui.widgets2.ClickEventListener;
import app.game.logic.car.Car;
import app.car.tuning.CarEngine;
import app.player.Player;

public class CategoryBar extends Table {

    private CategoryButton engineButton;

    public CategoryBar() {
        TextureAtlas tuningAtlas = GameAssets.getInstance().getCommonAtlas();
        setBackground(new NinePatchDrawable(tuningAtlas.createPatch("profile_button_bg")));

        VerticalGroup vertical = new VerticalGroup();
        vertical.space(12);
        vertical.fill();
        vertical.setFillParent(true);
        addActor(vertical);

        // With both the min and max check counts at 1, checking one button unchecks the previous
        // one, and clicking the checked button cannot leave the bar with none checked.
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.setMinCheckCount(1);
        buttonGroup.setMaxCheckCount(1);

        FilterCategory[] categories = FilterCategory.values();
        for (final FilterCategory category : categories) {
            CategoryButton b = CategoryButton.createFor(category);
            if (category == FilterCategory.FILTER_ENGINE) {
                engineButton = b;
            }
            // The loop variable is final per iteration, so each lambda posts the category of its
            // own button.
            b.register((ClickEventListener) e ->
                    GameApp.getInstance().getEventBus().post(new CategorySelectedEvent(category)).now());
            vertical.addActor(b);
            buttonGroup.add(b);
        }
    }

    public void refreshAttention(Player player, Car car) {
        // A null player or car leaves the icon in whatever state it had.
        if (player == null || car == null) {
            return;
        }
        // The icon is reset first so that it goes away once nothing is affordable. The loop stops
        // at the first affordable part. For example, if the first part type is maxed and the
        // second is affordable, the icon is set to true and the loop breaks.
        engineButton.setAttentionVisible(false);
        CarEngine.PartType[] engineTypes = CarEngine.PartType.values();
        for (CarEngine.PartType type : engineTypes) {
            CarEngine.Part part = car.getPart(type);
            if (part.isMaxLevel()) {
                continue;
            }
            if (player.canAfford(
                    part.getNextLevelModifier(
                            car.getPhysics().engineModel,
                            car.getPhysics().intakeManifold.getValue()
                    )
            )) {
                engineButton.setAttentionVisible(true);
                break;
            }
        }
    }

    /**
     * Preferred sizes come from the fixed overrides below, so the parent table lays the bar out at
     * exactly 100x548.
     */
    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    public float getWidth() {
        return 100;
    }

    @Override
    public float getHeight() {
        return 548;
    }

}
