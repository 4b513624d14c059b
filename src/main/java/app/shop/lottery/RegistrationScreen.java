/*
 * Lets the player pick a region and a plate number for the active car, register it with the
 * server, and then watch a reveal sequence for the result. A left pager of region cards drives the
 * flag preview and refills the right pager of number cells. The button bar opens a priced
 * confirmation, and a successful server reply runs showResultPanels, showLoading,
 * hideLoadingPanel, playResultFade and finally showResult. The busy flag is set for the whole
 * reveal and cleared only when the result popup is dismissed, which blocks a second registration
 * until then.
 */
package app.shop.lottery;

import com.google.protobuf.InvalidProtocolBufferException;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.error.GameException;
import app.GameApp;
import app.GameAssets;
import app.stage.HubScreen;
import app.core.game.screen.menu.BaseScreen;
import app.core.ui.widget.button.WindowButton;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.game.core.GuardedTask;
import app.scene.image.ImageNode;
import app.ui.widgets2.Callback;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SafeImage;
import app.ui.pager.PagerItem;
import app.ui.pager.PagerWidget;
import app.ui.popup.NewNumberWindow;
import app.ui.popup.RegCarNumberWindow;
import app.ui.window.SingleButtonWindow;
import app.ui.dialog.error.ConfirmDialog;
import app.game.logic.car.Car;
import app.chat.counter.Wallet;
import app.schedule.UpgradeTable;
import car.plate.Plate;
import car.plate.PlateRegistry;
import car.plate.PlateRegistry.Region;
import net.ixvevel.Packet;

public class RegistrationScreen extends BaseScreen {

	private class RegisterButtonBar extends Table {

		private WindowButton registerButton;

		public RegisterButtonBar() {
			final WindowButton.WindowButtonStyle style = new WindowButton.WindowButtonStyle();
			style.font = GameAssets.getInstance().getUbuntuRegularFont();
			style.fontSize = 28;

			registerButton = WindowButton.create( style,
					GameAssets.getInstance().getString( "L_GAI_MENU_REGISTRATION" ) );
			registerButton.register( (ClickEventListener) event -> onRegisterClicked( event ) );

			Table wrapper = new Table();
			wrapper.add( registerButton ).size( 410, 90 );
			add( wrapper ).expand().center();
		}

		private void onRegisterClicked( Object event ) {
			// Ignored while a reveal is running; errors raised while opening the confirmation are
			// shown by the stage.
			if ( !busy )
				try {
					confirmRegistration( selectedRegion, selectedNumber );
				} catch ( GameException e ) {
					stage.showBattleError( e );
				}
		}

		private void updateButtonState() {
			Wallet wallet = GameApp.getInstance().getUser().getWallet();
			Plate colour = GameApp.getInstance().getUser().getGarage().getActiveCar().getColour();

			// Disabled when the active car's plate is missing or not registered, or when the
			// wallet can't pay UpgradeTable.bonusB, the same price the confirmation window is
			// created with.
			registerButton.setDisabled( colour == null || !colour.isRegistered() || !wallet.canAfford( UpgradeTable.bonusB ) );
		}
	}

	/**
	 * Stays at Java's default 0 until the number pager reports a selection; populateNumbers sets
	 * it to -1 for regions without registration.
	 */
	private int selectedNumber;
	private NewNumberWindow resultPopup;
	private SafeImage fadeOverlay;
	private RevealEffectGroup loadingPanel;
	private boolean busy;
	private PlateRegistry.Region selectedRegion;
	private RegionPreview preview;
	private PagerWidget leftList, rightList;
	private RegisterButtonBar registerButtonBar;

	private Table content;

	public RegistrationScreen( HubScreen hubScreen ) {
		super( hubScreen, false );

		TextureAtlas uiAtlas = GameAssets.getInstance().getUiElementsAtlas();
		// Starts on the first available region, taken from the same call populateRegions uses to
		// fill the left pager.
		selectedRegion = PlateRegistry.getAvailableRegions( GameApp.getInstance().getUser().getCarState() )[ 0 ];

		// macro background
		SafeImage macroBackground = new SafeImage( new ShaderDrawable( Color.BLACK ) );
		macroBackground.setFillParent( true );

		// micro background
		SafeImage microBackground = new SafeImage( uiAtlas.findRegion( "bg" ) );
		microBackground.setFillParent( true );

		// region preview
		preview = new RegionPreview( hubScreen, selectedRegion );

		// region pager
		leftList = new PagerWidget( 570, 750 );
		populateRegions();

		// numbers pager
		rightList = new PagerWidget( 570, 750 );
		populateNumbers( selectedRegion );

		// register button bar
		registerButtonBar = new RegisterButtonBar();

		// layout
		content = new Table();
		content.setFillParent( true );
		// Two 570 by 750 pagers share the top row, and the button bar spans both columns below at
		// a fixed height of 200.
		content.add( leftList ).size( 570, 750 ).expand();
		content.add( rightList ).size( 570, 750 ).expand().row();
		content.add( registerButtonBar ).colspan( 2 ).height( 200 ).growX();

		// show
		addActor( macroBackground );
		addActor( microBackground );
		addActor( preview );
		addActor( content );

		setupListeners();
	}

	private void showResult() {
		// onConfirm only hides the popup; cleanup and unlocking happen in onDismiss.
		resultPopup.setConfirmListener( new SingleButtonWindow.ConfirmListener() {

			@Override
			public void onConfirm() {
				resultPopup.hide();
			}

			@Override
			public void onDismiss() {
				// Remove loading elements
				loadingPanel.remove();
				fadeOverlay.remove();

				// Unlock interface
				busy = false;

				getStage().refresh();
			}
		} );

		// Show popup
		resultPopup.showOnStage( getStage() );

		// The loading panel and white overlay are raised above the new popup, so the overlay's
		// fade-out still covers it.
		loadingPanel.toFront();
		fadeOverlay.toFront();
	}

	private void hideLoadingPanel() {
		// The white flash starts before the panel hides, and the result popup appears at the
		// flash's peak.
		playResultFade();
		loadingPanel.hide();
	}

	private void confirmRegistration( final Region region, final int number ) throws GameException {
		final RegCarNumberWindow window = RegCarNumberWindow.create( UpgradeTable.bonusB );
		window.setNumber( region, number );
		// The negative choice is the one that goes on to register; the positive choice only closes
		// the window.
		window.setConfirmListener( new ConfirmDialog.ConfirmListener() {
			@Override
			public void onPositive() {
				window.hide();
			}

			@Override
			public void onNegative() {
				window.hide();
				registerNumber( region, number );
			}
		} );
		window.showOnStage( stage );
	}

	private void registerNumber( Region region, int number ) {
		stage.showOverlay( GameAssets.getInstance().getUiString( "L_LOADING_WIDGET_REGISTRATION" ) );

		// The active car is captured before the request, so the reply is parsed against the car it
		// was sent for.
		final Car car = GameApp.getInstance().getUser().getGarage().getActiveCar();

		try {
			GameApp.getInstance().getUserSession().registerCarNumber( car.getId(), region, number, new GuardedTask( getStage() ) {

						@Override
						public void onSuccess( Packet data ) {
							owner.hideOverlay();

							try {
								final Plate colour = GameApp.getInstance().getUserSession()
										.parseRegistrationResult( data, car );

								// Create result popup
								resultPopup = NewNumberWindow.create( colour );

								// Fades the pagers and button bar out for the reveal; showAnimated
								// fades them back in on the next showing.
								content.addAction( Actions.alpha( 0 , 0.5f ) );

								// Starts a series of effects and spawns popup
								// and respective callbacks
								showResultPanels();
							} catch ( InvalidProtocolBufferException e ) {
								owner.reportError( e );
							} catch ( GameException e ) {
								owner.showBattleError( e );
							}
						}
					} );
		} catch ( GameException e ) {
			// Reached when sending the request throws; errors in the reply are handled inside
			// onSuccess.
			stage.showBattleError( e );
		}
	}

	private void showResultPanels() {
		// Blocks further registration until the result popup is dismissed
		busy = true;

		// A new loading panel and overlay are built for each result. Both start hidden, and the
		// overlay starts fully transparent.
		loadingPanel = new RevealEffectGroup();
		loadingPanel.hide();

		// the fade effect
		fadeOverlay = new SafeImage( new ShaderDrawable( Color.WHITE ) );
		fadeOverlay.setFillParent( true );
		fadeOverlay.setVisible( false );
		fadeOverlay.setAlpha( 0 );

		// Add to stage
		getStage().addActor( resultPopup );
		// Added after the popup, so the loading panel and overlay stack above it.
		getStage().addActor( loadingPanel );
		getStage().addActor( fadeOverlay );

		// Start the effects
		showLoading();
	}

	private void setupListeners() {
		// While one pager scrolls, the other pager and the button bar ignore touches; at scroll
		// end, childrenOnly restores them.
		leftList.setListener( new PagerWidget.PagerListener() {

			@Override
			public void onScrollStart() {
				rightList.setTouchable( Touchable.disabled );
				registerButtonBar.setTouchable( Touchable.disabled );
			}

			@Override
			public void onScrollEnd() {
				rightList.setTouchable( Touchable.childrenOnly );
				registerButtonBar.setTouchable( Touchable.childrenOnly );
			}

			@Override
			public void onItemSelected( PagerItem item ) {
				// The cast relies on populateRegions putting only RegionCard actors into the left
				// pager.
				Region region = ( (RegionCard) item.getActor() ).getRegion();

				selectRegion( region );
				populateNumbers( region );
			}
		} );

		rightList.setListener( new PagerWidget.PagerListener() {

			@Override
			public void onScrollStart() {
				leftList.setTouchable( Touchable.disabled );
				registerButtonBar.setTouchable( Touchable.disabled );
			}

			@Override
			public void onScrollEnd() {
				leftList.setTouchable( Touchable.childrenOnly );
				registerButtonBar.setTouchable( Touchable.childrenOnly );
			}

			@Override
			public void onItemSelected( PagerItem item ) {
				// Reads the bound number, which is -1 for the entry covering all numbers.
				selectedNumber = ( (NumberCell) item.getActor() ).getNumber();
			}
		} );
	}

	private void playResultFade() {
		fadeOverlay.clearActions();
		fadeOverlay.addAction(
				Actions.sequence( Actions.show(), Actions.alpha( 1, 0.1f, Interpolation.sine ), Actions.run( () -> {
							showResult();
						} ), Actions.alpha( 0, 1, Interpolation.sine ), Actions.hide() ) );
	}

	private void populateRegions() {
		PlateRegistry.Region[] regions = PlateRegistry.getAvailableRegions( GameApp.getInstance().getUser().getCarState() );

		for ( PlateRegistry.Region region : regions ) {
			RegionCard card = new RegionCard( region );
			leftList.addItem( new PagerItem( card ) );
		}

		leftList.update();
	}

	private void populateNumbers( PlateRegistry.Region region ) {
		// Old cells are cleared first, so an unsupported region leaves the pager empty.
		rightList.clear();

		if ( !PlateRegistry.supportsRegistration( region ) ) {
			selectedNumber = -1;
			return;
		}

		try {
			int index[] = PlateRegistry.getIndexes( region );

			// Each index becomes one cell. A bind that throws ends the loop and skips update,
			// leaving the cells added so far.
			for ( int i : index ) {
				NumberCell cell = new NumberCell();
				cell.bind( region, i );
				rightList.addItem( new PagerItem( cell ) );
			}

			rightList.update();
		} catch ( GameException e ) {
			stage.showBattleError( e );
		}
	}

	public boolean isBusy() {
		return busy;
	}

	@Override
	public boolean isOverlay() {
		return false;
	}

	public void selectRegion( Region region ) {
		selectedRegion = region;
		preview.setRegion( region );
	}

	public void setBusy( boolean busy ) {
		this.busy = busy;
	}

	@Override
	public void attachToStage() {
		super.attachToStage();

		// Refreshed on each attach, so the button reflects the current plate and wallet.
		registerButtonBar.updateButtonState();
	}

	public void showLoading() {
		// Centres the packed panel, e.g. a 1920-wide screen and a 600-wide panel give x = (1920 -
		// 600) * 0.5 = 660.
		final float stageW = getWidth(), stageH = getHeight();
		loadingPanel.pack();
		loadingPanel.setPosition( ( stageW - loadingPanel.getWidth() ) * 0.5f,
				( stageH - loadingPanel.getHeight() ) * 0.5f );
		loadingPanel.showEffects( 2.0400002f );

		final ImageNode node = new ImageNode( this );
		GameApp.getInstance().getEventBus().post( node ).now();

		// The panel jumps to 1.75 scale, eases down to 1.1 over 1.7 s, and only then starts the
		// flash that leads to the result popup.
		loadingPanel.addAction( Actions.sequence(
				Actions.scaleTo( 1.75f, 1.75f ),
				Actions.scaleTo( 1.1f, 1.1f, 1.7f, Interpolation.sine ),
				Actions.run( () -> {
					hideLoadingPanel();
				} ) ) );
	}

	@Override
	public void setCallbacks( ScreenCallbacks callbacks ) {
		super.setCallbacks( callbacks );
	}

	@Override
	public void showAnimated( Callback callback ) {
		super.showAnimated( callback );

		float w = getWidth();
		float h = getHeight();

		leftList.pack();
		leftList.update();

		rightList.pack();
		rightList.update();

		// The preview is sized to the whole screen so its layout can derive the flag height from
		// the screen width.
		preview.setSize( w, h );
		preview.setPosition( 0, 0 );

		content.addAction( Actions.fadeIn( 0.5f ) );
	}
}
