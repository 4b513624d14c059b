/*
 * Shows a menu of three large buttons on a rounded, see-through panel and passes each click to a
 * GaiMenuListener. The constructor builds the layout hidden at zero alpha and wires the buttons.
 * showAnimated fades the content in and works out again which buttons are enabled from the user's
 * garage; hideAnimated fades it out and hides it. Clicks reach the listener only after setListener
 * has stored it.
 */
package app.shop.lottery;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.GameApp;
import app.core.game.screen.menu.BaseScreen;
import app.game.logic.car.Car;
import app.garage.cars.CarGarage;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.stage.HubScreen;
import app.ui.widgets2.Callback;
import app.ui.widgets2.ClickEventListener;

public class GaiMenuScreen extends BaseScreen {

	public static abstract class GaiMenuListener extends EmptyCallbacks {
		public void onBuyNumber() {
			throw null;
		}

		public void onRegisterCar() {
			throw null;
		}

		public void onExchangeNumber() {
			throw null;
		}
	}

	/**
	 * Color.valueOf reads an eight-digit hex string as RRGGBBAA, so the panel background carries
	 * its own alpha and the scene behind shows through.
	 */
	private static final Color BACKGROUND_COLOR = Color.valueOf( "ACACAC73" );
	private Table content = new Table();
	private GaiMenuListener listener;
	private MenuButton registerButton, buyButton, exchangeButton;

	public GaiMenuScreen( HubScreen hubScreen ) {
		super( hubScreen, false );

		content.setFillParent( true );

		registerButton = MenuButton.create( MenuButton.MenuAction.REGISTER_CAR );
		buyButton = MenuButton.create( MenuButton.MenuAction.BUY_NUMBER );
		exchangeButton = MenuButton.create( MenuButton.MenuAction.EXCHANGE_NUMBER );

		Table left = new Table();
		left.pad( 16 );
		left.setBackground( ShaderDrawable.createRoundedColor( BACKGROUND_COLOR, 10 ) );

		Table buttons = new Table();
		// The two small buttons stack to 280 + 16 + 280 = 576 pixels, the same height as the
		// register button beside them.
		buttons.add( buyButton ).padBottom( 16 ).size( 540, 280 ).row();
		buttons.add( exchangeButton ).size( 540, 280 );

		left.add( registerButton ).padRight( 16 ).size( 572, 576 );
		left.add( buttons );

		content.add( left ).center();
		// Starts invisible and fully transparent, so nothing is drawn or touched before
		// showAnimated runs.
		content.setVisible( false );
		content.getColor().a = 0.0f;
		addActor( content );
		content.pack();

		layout();
		bindButtons();
	}

	private void bindButtons() {
		registerButton.register( (ClickEventListener) event -> onRegisterClicked( event ) );
		buyButton.register( (ClickEventListener) event -> onBuyClicked( event ) );
		exchangeButton.register( (ClickEventListener) event -> onExchangeClicked( event ) );
	}

	private void onRegisterClicked( Object sender ) {
		// Forwarded only when isInteractive accepts the current listener, which is null until
		// setListener runs.
		if ( isInteractive( listener ) ) {
			listener.onRegisterCar();
		}
	}

	private void onBuyClicked( Object sender ) {
		if ( isInteractive( listener ) ) {
			listener.onBuyNumber();
		}
	}

	private void onExchangeClicked( Object sender ) {
		if ( isInteractive( listener ) ) {
			listener.onExchangeNumber();
		}
	}

	/**
	 * Both buttons are disabled at the start of every call, so no state from an earlier showing
	 * carries over. Registering needs an active car whose plate reports registered. With a single
	 * car, the exchange button stays disabled whatever that car's plate is.
	 */
	private void updateButtonStates() {
		CarGarage garage = GameApp.getInstance().getUser().getGarage();
		Car activeCar = garage.getActiveCar();

		registerButton.setDisabled( true );
		exchangeButton.setDisabled( true );

		if ( activeCar != null && activeCar.getColour().isRegistered() ) {
			registerButton.setDisabled( false );
		}

		// Enable exchange button only if there is more than one car and at
		// least one of them is not registered
		if ( garage.getCars().size() > 1 )
			for ( Car car : garage.getCars() )
				if ( !car.getColour().isRegistered() ) {
					exchangeButton.setDisabled( false );
					break;
				}
	}

	@Override
	public void hideAnimated( Callback callback ) {
		super.hideAnimated( callback );

		// Hiding after the fade makes the content invisible, so it stops receiving touches.
		content.addAction( Actions.sequence( Actions.alpha( 0, 0.2f, interpolation ), Actions.hide() ) );
	}

	@Override
	public void showAnimated( Callback callback ) {
		super.showAnimated( callback );

		// Alpha is reset before the fade so every showing starts from transparent, even if a hide
		// animation was cut short.
		this.content.getColor().a = 0.0f;
		this.content.addAction( Actions.sequence( Actions.show(), Actions.alpha( 1, 0.2f, interpolation ) ) );

		// Worked out on every show, because the garage may have changed while the menu was hidden.
		updateButtonStates();
	}

	public void setListener( GaiMenuListener listener ) {
		// Kept in two places: the base class receives it as generic callbacks, and the click
		// handlers call the typed field.
		super.setCallbacks( listener );

		this.listener = listener;
	}

	@Override
	public boolean shouldPauseAudio() {
		// The car's scene keeps running under this menu
		return false;
	}
}
