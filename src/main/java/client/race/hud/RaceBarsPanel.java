/*
 * Overlay group holding two HpBars that fades in and out with show and hide. layout places the
 * bars by LayoutMode. In DEFAULT the bars sit at fixed offsets from the panel centre. In BOTTOM
 * each bar follows the car whose id it holds, found through the WorldWidget from setTrack.
 * isVisible also hides the whole panel depending on which bars are active.
 */
package client.race.hud;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import app.game.logic.car.Car;
import app.settings.WorldWidget;
import app.ui.widgets2.ClearableWidgetGroup;
import app.world.entity.CarEntity;

public class RaceBarsPanel extends ClearableWidgetGroup {
	/**
	 * Never changed here, so the panel shows only while both bars are active.
	 */
	private boolean anyMode = true;

	private RaceBarsPanel.LayoutMode layoutMode;
	private HpBar firstBar;
	private HpBar secondBar;
	
	private WorldWidget track;

	public enum LayoutMode {
		DEFAULT,
		BOTTOM;
	}

	public RaceBarsPanel() {
		this.layoutMode = RaceBarsPanel.LayoutMode.DEFAULT;
		this.firstBar = new HpBar();
		this.secondBar = new HpBar();
		this.addActor(this.firstBar);
		this.addActor(this.secondBar);
		this.setInteractive(false);
	}

	public void hide() {
		this.clearActions();
		// The fade ends with Actions.hide, which clears the visible flag, so show must run to make
		// the panel visible again.
		this.addAction(Actions.sequence(Actions.alpha(0f, 0.35f, Interpolation.sine), Actions.hide()));
	}

	@Override
	public boolean isVisible() {
		// In anyMode the panel hides when either bar is inactive, otherwise only when both are
		boolean firstBarHidden = !firstBar.isActive();
		boolean secondBarHidden = !secondBar.isActive();
		boolean shouldHide = anyMode ? firstBarHidden || secondBarHidden : firstBarHidden && secondBarHidden;
		return super.isVisible() && !shouldHide;
	}

	@Override
	public void layout() {
		super.layout();
		float width = this.getWidth();
		float height = this.getHeight();
		switch(this.layoutMode) {
			case DEFAULT:
				// Example: a panel 800 wide and a bar 250 wide give x = 400 - 50 = 350 for both
				// bars; the first sits 125 below centre and the second 75 above.
				this.firstBar.setPosition(width * 0.5f - this.firstBar.getWidth() * 0.2f, height * 0.5f - 125f);
				this.secondBar.setPosition(width * 0.5f - this.secondBar.getWidth() * 0.2f, height * 0.5f + 75f);
				break;
			case BOTTOM:
				// BOTTOM needs a track and both cars found; otherwise the bars keep their last
				// positions.
				if(track == null)break;
				CarEntity firstCar = track.findEntityById(firstBar.getObjectId());
				CarEntity secondCar = track.findEntityById(secondBar.getObjectId());
				if(firstCar == null || secondCar == null)return;
				// Copies keep the cars' own position vectors out of the onCameraMove calls.
				Vector3 loc1 = firstCar.getCarPosition().cpy();
				Vector3 loc2 = secondCar.getCarPosition().cpy();
				track.onCameraMove(loc1);
				track.onCameraMove(loc2);
				// A car that is not flipped has its bar centred on the car's x; a flipped car has
				// the bar's left edge placed there.
				float offset1 = firstCar.isFlippedState() ? 0 : firstBar.getWidth() * 0.5f;
				float offset2 = secondCar.isFlippedState() ? 0 : secondBar.getWidth() * 0.5f;
				firstBar.setPosition(loc1.x - offset1, loc1.y - 100f);
				secondBar.setPosition(loc2.x - offset2, loc2.y - 100f);
		}

	}

	public void setSecondBarData(Car data) {
		this.secondBar.setData(data);
	}

	public void setLayoutMode(RaceBarsPanel.LayoutMode mode) {
		this.layoutMode = mode;
	}

	public void setFirstBarData(Car data) {
		this.firstBar.setData(data);
	}

	public void show() {
		// Clearing actions stops a running hide fade, so its final hide step cannot undo this
		// show.
		this.clearActions();
		this.layout();
		this.addAction(Actions.sequence(Actions.show(), Actions.alpha(1f, 0.35f, Interpolation.sine)));
	}

	public void setTrack(WorldWidget track) {
		this.track = track;
	}
}
