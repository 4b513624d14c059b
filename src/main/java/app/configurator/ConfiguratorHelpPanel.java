/*
 * Shows an overlay of translated help text that fades in over other actors and fades out again.
 * The constructor builds a background, a title, a divider line and three help rows, then leaves
 * the panel hidden at alpha 0. Each `toggle` call checks the panel's own visibility and either
 * fades the panel in while hiding the given actors, or shows those actors again while fading the
 * panel out.
 */
package app.configurator;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;

import app.util.StringUtils;
import app.ColorPalette;
import app.GameAssets;
import app.clan.rules.RulesItem;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.drawable.ShaderDrawable;

public class ConfiguratorHelpPanel extends Table {

	/**
	 * Length in seconds of every fade and delay here. Hiding a replaced actor is delayed by the
	 * same amount, so it disappears just as the panel becomes fully opaque.
	 */
	private static float duration = .4f;

	public ConfiguratorHelpPanel () {
		TextureAtlas atlas = GameAssets.getInstance().getUiElementsAtlas();
		// Added with `addActor` rather than `add`, so the background stays outside the table's
		// cell layout and simply fills the panel.
		Widget bg = new SafeImage(atlas.findRegion("bg"));
		bg.setFillParent(true);
		AutoSizeLabel l1 = AutoSizeLabel.createWithColor( //
			StringUtils.translateUpper(GameAssets.getInstance(), "L_MAP_ICON_TYPE_CONFIGURATOR"),
			GameAssets.getInstance().getUbuntuMediumFont(), //
			ColorPalette.suspensionTransform, 44);
		SafeImage line1 = new SafeImage(new ShaderDrawable(ColorPalette.paletteColor088));
		top();
		addActor(bg);

		Table tab = new Table();
		tab.add(l1).padBottom(10).fill().left().row();
		add(tab).left().padBottom(10).row();
		add(line1).growX().height(3).padBottom(30).row();

		this.buildHelpRows();

		pad(30, 100, 100, 50);
		setFillParent(true);
		setVisible(false);
		// Starting at alpha 0 lets the first `switchTo` fade from fully transparent.
		getColor().a = 0;
	}

	private void buildHelpRows () {
		// Builds exactly three rows, numbered 1 to 3, each reading its text from the key
		// `L_CONFIGURATOR_HELP_` followed by that number.
		for (int i = 1; i < 4; i++) {
			add(new RulesItem(i, GameAssets.getInstance().getString("L_CONFIGURATOR_HELP_" + i))) //
				.padLeft(20).padBottom(30).left().growX().row();
		}
	}

	private void switchTo (Actor toActor) {
		// Clearing both action queues first stops an unfinished fade from the opposite direction
		// from running after this one.
		clearActions();
		toActor.clearActions();
		setVisible(true);
		addAction(Actions.alpha(1, duration, Interpolation.sine));
		toActor.addAction(Actions.sequence(Actions.delay(duration), Actions.hide()));
	}

	private void switchFrom (Actor fromActor) {
		clearActions();
		fromActor.clearActions();
		// The covered actor is shown at once, underneath the panel, while the panel fades out over
		// it.
		fromActor.addAction(Actions.show());
		addAction(Actions.sequence(Actions.alpha(0, duration, Interpolation.sine), Actions.hide()));
	}

	public void toggle (Actor actor1) {
		if (isVisible()) {
			switchFrom(actor1);
		} else {
			switchTo(actor1);
		}
	}

	/**
	 * Each `switchTo` or `switchFrom` call clears the panel's own actions, so only the second
	 * call's fade is left running, and it is identical to the first.
	 */
	public void toggle (Actor actor1, Actor actor2) {
		if (isVisible()) {
			switchFrom(actor1);
			switchFrom(actor2);
		} else {
			switchTo(actor1);
			switchTo(actor2);
		}
	}

}
