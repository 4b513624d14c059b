/*
 * Shows a car's class badge beside its rounded power-to-weight value and a localized unit caption,
 * as a 222 by 100 profile card. setEntry passes the class to the inner ClassBadge and writes both
 * labels. The caption is set only there, so it stays empty until the first entry. ClassBadge draws
 * a full-size stripe image behind a class-name label and swaps the stripe's drawable and tint by
 * class.
 */
package app.ui.hud.panels;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.ColorPalette;
import app.GameAssets;
import app.game.logic.car.Car;
import app.car.tuning.CarClass;
import app.car.tuning.CarClassIcons;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.ScaledWidget;

public class TournamentTopEntry extends AbstractProfileCard {

    private ClassBadge classBadge;
    private AutoSizeLabel pointsLabel;
    private AutoSizeLabel hptLabel;

    public TournamentTopEntry() {
        super();

        TextureAtlas small_elementsAtlas = GameAssets.getInstance().getCommonAtlas();
        classBadge = new ClassBadge(small_elementsAtlas);
        Table labelContainer = new Table();

        pointsLabel = AutoSizeLabel.createWithColor("", GameAssets.getInstance().getRubikMediumFont(), ColorPalette.paletteColor007, 24f);
        labelContainer.add(new ScaledWidget(pointsLabel)).row();

        hptLabel = AutoSizeLabel.createWithColor("", GameAssets.getInstance().getRubikMediumFont(), ColorPalette.paletteColor101, 14f);
        labelContainer.add(hptLabel).padLeft(5);

        pad(9);
        add(classBadge).size(82);
        add(labelContainer).expandX().left().padLeft(25);
    }

    public void setEntry(Car entry) {
        classBadge.setClass(CarClass.fromName(entry.getClassName()));
        // Rounded to the nearest whole number: for example, 12.5 shows as 13 and 12.4 as 12.
        pointsLabel.setText(Math.round(entry.getPowerToWeight()));
        hptLabel.setText(GameAssets.getInstance().getString("L_TOURNAMENT_TOP_HPT"));
    }

    @Override
    public float getWidth() {
        return 222;
    }

    @Override
    public float getHeight() {
        return 100;
    }

    private class ClassBadge extends Table {
        private final TextureRegionDrawable normalBackground;
        private final TextureRegionDrawable selectedBackground;
        private final SafeImage stripe;
        private CarClass carClass;
        private AutoSizeLabel nameLabel;

        public ClassBadge(TextureAtlas atlas) {
            super();
            normalBackground = new TextureRegionDrawable(atlas.findRegion("car_class_bg"));
            selectedBackground = new TextureRegionDrawable(atlas.findRegion("s_car_class_bg"));
            stripe = new SafeImage();
            stripe.setFillParent(true);
            addActor(stripe);

            nameLabel = AutoSizeLabel.createWithColor("", GameAssets.getInstance().getRubikBoldFont(), ColorPalette.paletteColor002, 38f);
            add(nameLabel).padLeft(5).padBottom(5);
            // Starts at class A so the badge has a drawable and text before any entry. carClass is
            // still null here, so the early return in setClass does not fire.
            setClass(CarClass.A);
        }

        protected void setClass(CarClass classId) {
            // Setting the same class again does nothing, so repeated calls do not reset the
            // drawable and text.
            if (classId == carClass) {
                return;
            }

            carClass = classId;
            // Class S uses its own background untinted, with white as the tint; every other class
            // shares one background tinted with the color CarClassIcons gives for that class.
            if (carClass.matchesCode("S")) {
                stripe.setColor(Color.WHITE);
                stripe.setDrawable(selectedBackground);
            } else {
                stripe.setColor(CarClassIcons.forClass(carClass).color);
                stripe.setDrawable(normalBackground);
            }
            nameLabel.setText(carClass.name());
        }
    }
}
