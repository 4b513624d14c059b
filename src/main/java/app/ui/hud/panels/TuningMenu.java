/*
 * Shows four labeled circle buttons, for dyno, transmission, suspension and tires, in a
 * ButtonPanel where each grows to share the row. Each click posts its own Show event on the app
 * event bus with now(); the menu keeps no state of its own about them. selectTab checks a button
 * by index, and the layout size is fixed at 1420 by 100.
 */
package app.ui.hud.panels;

import app.GameApp;
import app.GameAssets;
import app.events.messages.ShowDynoEvent;
import app.events.messages.ShowSuspensionEvent;
import app.events.messages.ShowTiresEvent;
import app.events.messages.ShowTransmissionEvent;
import app.ui.menu.ButtonPanel;
import ui.hud.controls.CircleButton;
import app.ui.widgets2.ClickEventListener;

public class TuningMenu extends ButtonPanel<CircleButton> {
	
	private CircleButton dyno;
	private CircleButton transmission;
	private CircleButton suspension;
	private CircleButton tires;

	public TuningMenu() {
		this.dyno = CircleButton.createWithLabel(GameAssets.getInstance().getString("L_DYNOMENU_DYNO"));
		this.transmission = CircleButton.createWithLabel(GameAssets.getInstance().getString("L_DYNOMENU_TRANSMISSION"));
		this.suspension = CircleButton.createWithLabel(GameAssets.getInstance().getString("L_DYNOMENU_SUSPENSION"));
		this.tires = CircleButton.createWithLabel(GameAssets.getInstance().getString("L_DYNOMENU_TIRES"));
		
		// table comes from ButtonPanel, and this padding surrounds all four buttons.
		table.pad(6f);
		
		addGrowingButton(dyno);
		addGrowingButton(transmission);
		addGrowingButton(suspension);
		addGrowingButton(tires);
		
		bindActions();
	}

	private void bindActions() {
		dyno.register((ClickEventListener) o -> {
			GameApp.getInstance().getEventBus().post(new ShowDynoEvent()).now();
		});

		transmission.register((ClickEventListener) o -> {
			GameApp.getInstance().getEventBus().post(new ShowTransmissionEvent()).now();
		});
		
		
		suspension.register((ClickEventListener) o -> {
			GameApp.getInstance().getEventBus().post(new ShowSuspensionEvent()).now();
		});
		
		tires.register((ClickEventListener) o -> {
			GameApp.getInstance().getEventBus().post(new ShowTiresEvent()).now();
		});
		
	}

	@Override
	public float getWidth() {
		return 1420.0f;
	}
	@Override
	public float getHeight() {
		return 100.0f;
	}
	@Override
	public float getPrefHeight() {
		return getHeight();
	}
	@Override
	public float getPrefWidth() {
		return getWidth();
	}

	/**
	 * Indices follow the add order: 0 dyno, 1 transmission, 2 suspension, 3 tires. Other values
	 * are ignored.
	 */
	public void selectTab(int i) {
		switch (i) {
		case 0: dyno.setChecked(true); break;
		case 1: transmission.setChecked(true); break;
		case 2: suspension.setChecked(true); break;
		case 3: tires.setChecked(true); break;
		}
	}
}
