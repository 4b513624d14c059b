/*
 * Displays the user's energy from an EnergyStore in three ways: "energy/max" text, a fill up to
 * 145 units wide, and a skeleton icon. The icon loops a recovery animation while energy is below
 * max. At 4 or less, a minutes:seconds countdown also appears. A Countdown keeps ticking in act
 * even while the bar is hidden. Each tick rebinds the store unless an action is already running.
 * bindData either tweens from the last bound value through EnergyAnimation or updates at once on
 * the first bind. Touch down and touch up add and remove a highlight background. Width is 300 when
 * visible and active, otherwise 0.
 */
package ui.resource.view;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import com.esotericsoftware.spine.SkeletonRenderer;
import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.asset.AtlasSceneLoader;
import app.ui.loot.Countdown;
import app.ui.factory.ButtonStyles;
import i.b.c.r0.y0.c.gated.VisibilityGatedActor;
import client.skeleton.PolygonSkeletonActor;
import client.skeleton.SkeletonActor;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.SoundButton;
import app.ui.widgets2.TouchUpListener;
import app.ui.widgets2.TouchDownListener;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.race.energy.EnergyStore;
import app.util.PatternFormatter;

public class EnergyBar extends VisibilityGatedActor {
	
	/**
	 * Interpolates energy linearly from fromValue to toValue over its duration, truncating to an
	 * int and pushing each step to updateEnergy; for example, 3 to 8 at percent 0.5 gives 5.5,
	 * shown as 5.
	 */
	private static class EnergyAnimation extends TemporalAction {

		private int fromValue;
		private int toValue;
		private EnergyBar target;

		public static EnergyAnimation create(int from, int to, float duration) {
			EnergyAnimation animation = new EnergyAnimation();
			animation.setDuration(duration);
			animation.fromValue = from;
			animation.toValue = to;
			return animation;
		}

		@Override
		protected void begin() {
			super.begin();
			// The target is cast on begin, so this action must only be added to an EnergyBar, as
			// animateEnergy does.
			target = (EnergyBar)getTarget();
		}

		@Override
		protected void update(float percent) {
			int energy = (int)(fromValue + percent * (toValue - fromValue));
			target.updateEnergy(energy);
		}
	}

	/**
	 * Shown before any data is bound, when bound with null, and after reset.
	 */
	private final String placeholderText = "--/--";
	private final EnergyStore energyData;
	private final AutoSizeLabel energyLabel;
	private final AutoSizeLabel countdownLabel;
	private final SkeletonActor energyIcon;
	private final Countdown regenTimer;
	/**
	 * The countdown slot is toggled between width 0 and 60 so it takes no room while the countdown
	 * is hidden.
	 */
	private Cell countdownCell;
	/**
	 * A value of -1 means nothing has been bound yet; bindData then skips the animation, and reset
	 * restores this value.
	 */
	private int lastEnergy = -1;

	private PatternFormatter totalFormat = new PatternFormatter("{0}/{1}");
	private PatternFormatter timeFormat = new PatternFormatter("{0}:{1}");
	private SafeImage energyBar;
	private SafeImage buttonBackground;

	private EnergyBar(TextureAtlas atlas, SoundButton.SoundButtonStyle style, SkeletonRenderer car) {
		super(style);

		buttonBackground = new SafeImage(new NinePatchDrawable(atlas.createPatch("profile_button_light")));
		buttonBackground.setFillParent(true);

		WidgetGroup labels = new ClearableWidgetGroup();
		labels.setFillParent(true);
		
		PatternFormatter.NumberStyle energyStyle = new PatternFormatter.NumberStyle();
		energyStyle.setSuffix(2);
		timeFormat.setFormat(1, energyStyle);
		// The store is fetched once, from the user present at construction; later null checks on
		// the user never refetch it.
		energyData = GameApp.getInstance().getUser().getMeter();

		regenTimer = new Countdown(1);
		// Each timer callback re-reads the store through onTimerTick.
		regenTimer.setCallback(timer -> onTimerTick(timer));
		regenTimer.start();

		Table energyIconGroup = new Table();
		energyIconGroup.setBackground(new TextureRegionDrawable(atlas.findRegion("profile_button_up")));
		energyIcon = createEnergyIcon(car);
		// Places the skeleton at the middle of the 100-unit icon cell set below.
		energyIcon.setPosition(50, 50);
		energyIconGroup.addActor(energyIcon);

		energyLabel = AutoSizeLabel.createWithColor(placeholderText, GameAssets.getInstance().getRubikMediumFont(), 
				ColorPalette.paletteColor007, 26f);
		
		countdownLabel = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getRubikMediumFont(),
				ColorPalette.paletteColor009, 24f);

		Table topRow = new Table();

		// The slot starts at width 0 and hidden, so the energy label fills the row until a
		// countdown is needed.
		countdownCell = topRow.add(countdownLabel).width(0);
		countdownLabel.setVisible(false);
		topRow.add(energyLabel).expandX().row();

		Table progressGroup = new Table();
		progressGroup.setBackground(new NinePatchDrawable(atlas.createPatch("progress_bar_bg")));

		energyBar = new SafeImage(ShaderDrawable.createGradientRadial(
				ColorPalette.paletteColor131, ColorPalette.paletteColor131, 7f));
		// The fill is 14 high at offset 1,1 inside the 16-high background; updateEnergy sets its
		// width up to 145, which is 147 minus 1 on each side.
		energyBar.setHeight(14);
		energyBar.setPosition(1, 1);

		progressGroup.addActor(energyBar);
		// The foreground frame is added after the fill so it draws on top of it.
		progressGroup.addActor(new SafeImage(atlas.findRegion("progress_bar_fg")));

		topRow.add(progressGroup).colspan(2).size(147, 16).padTop(10);

		// The negative left pad pulls the icon 45 units past the bar's left edge.
		add(energyIconGroup).size(100).padLeft(-45);
		add(topRow).padLeft(10);

		addActor(labels);

		registerListeners();

		// lastEnergy is still -1 here, so the first value shows without animation.
		bindData(energyData);
	}

	private SkeletonActor createEnergyIcon(SkeletonRenderer car) {
		AtlasSceneLoader asl = (AtlasSceneLoader) GameApp.getInstance().getResourceManager().getAsset("garage/energy_icon#garage/garage_animations");
		return new PolygonSkeletonActor(GameApp.getInstance().getSpriteBatch(), asl.loadScene(), car);
	}

	private void onTimerTick(Countdown timer) {
		// Rebinding is skipped while an action runs, because bindData clears actions and would cut
		// the tween short.
		if (!this.hasActions()) {
			// Without a user, the label falls back to the placeholder text.
			if (GameApp.getInstance().getUser() != null)
				bindData(energyData);
			else
				bindData(null);
		}
	}
	
	private void showButton(Object event) {
		// The highlight is added on touch down and removed on touch up by hideButton.
		addActor(buttonBackground);
	}
	
	private void hideButton(Object event) {
		removeActor(buttonBackground);
	}
	
	public static EnergyBar create(SkeletonRenderer car) {
		TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();
		SoundButton.SoundButtonStyle style = ButtonStyles.createUpOnlyProfileStyle();
		return new EnergyBar(atlas, style, car);
	}
	
	private void registerListeners() {
		register((TouchDownListener) ev -> showButton(ev));
		register((TouchUpListener) ev -> hideButton(ev));
	}
	
	private void showCountdown(long time) {
		float tm = time;
		int countdownMins = (int) (tm / 60.0f);
		// Example: 125 seconds gives 2 minutes and 125 - 120 = 5 seconds.
		int countdownSecs = (int) (tm - countdownMins * 60.0f);

		countdownLabel.setText(timeFormat.formatTwoInts(countdownMins, countdownSecs));
		countdownLabel.setVisible(true);
		countdownCell.width(60);
	}
	
	private void updateEnergy(int energy) {
		// This does nothing while hidden; the display catches up when onVisibilityChanged or the
		// next tick runs.
		if (isVisible() && GameApp.getInstance().getUser() != null && energyData != null) {
			Color fontColor = energy <= 4 ? ColorPalette.paletteColor150 : ColorPalette.paletteColor007;
			energyLabel.getStyle().fontColor = fontColor;

			// low energy: show the time left, in seconds, out of a 180000 ms period
			if (energy <= 4)
				showCountdown((int) ((180000 - energyData.getRemainderTime()) / 1000));
			else {
				countdownCell.width(0);
				countdownLabel.setVisible(false);
			}

			int maxEnergy = energyData.getMaxEnergy();
			energyLabel.setText(totalFormat.formatTwoInts(energy, maxEnergy));

			float width;

			// Energy above max is clamped to the full 145; for example, 6 of 20 gives 6 / 20 * 145
			// = 43.5.
			if (energy <= maxEnergy)
				width = (float) energy / (float) maxEnergy * 145f;
			else
				width = 145f;

			energyBar.setWidth(width);

			// The recovery animation loops only while below max; at or above max the icon is
			// cleared.
			if (energy < maxEnergy)
				energyIcon.queueAnimation(0, "energy_icon_recovery", true);
			else
				energyIcon.clear();
		}
	}

	private void animateEnergy(int from, int to) {
		this.addAction(EnergyAnimation.create(from, to, 0.5f));
	}

	@Override
	protected void onVisibilityChanged() {
		if (GameApp.getInstance().getUser() == null)
			return;

		// Refreshes straight from the store, without animation.
		updateEnergy(energyData.getEnergy());
	}

	public Vector2 getIconCenter() {
		// Returns the icon's midpoint, built from its position and size, mapped to stage
		// coordinates through this bar's transform.
		return localToStageCoordinates(new Vector2(energyIcon.getX() + energyIcon.getWidth() / 2, 
				energyIcon.getY() + energyIcon.getHeight() / 2));
	}

	public void bindData(EnergyStore data) {
		// A null store changes only the label; lastEnergy, the fill and the icon keep their
		// previous state.
		if (data == null) {
			energyLabel.setText(placeholderText);
			return;
		}

		// A running tween is dropped, and the new one starts from lastEnergy, the previous target.
		// For example, if 3 to 8 is mid-way and 10 is bound, the display jumps to 8 and then
		// animates to 10.
		this.clearActions();

		// no animation on the first bind
		boolean hack = lastEnergy == -1;
		int energy = data.getEnergy();

		// Animation is used only when something was bound before and the value changed; otherwise
		// the display is set at once.
		if (!hack && lastEnergy != energy)
			animateEnergy(lastEnergy, energy);
		else
			updateEnergy(energy);

		lastEnergy = energy;
	}

	@Override
	public void act(float delta) {
		// The timer advances before the visibility check, so ticks and rebinding continue while
		// hidden.
		regenTimer.update(delta);
		if (!isVisible())
			return;
		super.act(delta);
	}

	@Override
	public void reset() {
		// The next bind then shows its value directly; running actions are not cleared here.
		lastEnergy = -1;
		energyLabel.setText(placeholderText);
	}
	
	@Override
	public float getPrefHeight() {
		return getHeight();
	}
	
	@Override
	public float getPrefWidth() {
		return getWidth();
	}

	@Override
	public float getWidth() {
		// Reporting 0 when hidden or inactive makes parent layouts give the bar no space.
		return isVisible() && getActive() ? 300 : 0;
	}

	@Override
	public float getHeight() {
		return 100;
	}
}
