/*
 * Runs the car paint workshop: a studio view of the active car plus a stack of full-screen panels,
 * all created hidden, that listeners open and close through showWindow, closeTopWindow and
 * handleBack. The paint being edited lives in decalModel, a wrapper that reloadDesign creates over
 * the active car's paint. history is a per-car PaintStorage that loadStage opens and can replay
 * through its loading dialog. refreshPanels rebinds the panels to these objects and needs both to
 * exist. Edits reach decalModel from the panels; its StickerListener redraws the car and updates
 * the cart, while notifyPaintChanged posts the cart contents on the event bus.
 */
package app.stage;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Align;

import app.error.GameException;
import net.ixvevel.Packet;
import lobby.net.messages.Flag;
import app.game.client.lobby.messages.GarageEvent;
import app.events.messages.PaintShopCartChangeEvent;
import lobby.net.messages.PaintShoppingCartClickedEvent;
import app.AppContext;
import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.asset.AssetCache;
import app.asset.ImageRegistry;
import app.asset.SceneAssets;
import app.screen2.BaseParticleScreen;
import app.screen2.GarageHubScreen;
import app.screen2.MapScreen;
import app.wallet.Analytics;
import app.weather.TimeOfDay;
import app.game.logic.car.Car;
import app.paint.scene.PaintHistory;
import app.paint.scene.PaintItem;
import app.paint.scene.PaintSettings;
import app.paint.scene.PaintStorage;
import app.paint.scene.PaintWrapper;
import app.paint.scene.Sticker;
import app.paint.scene.StickerListener;
import app.level.trigger.AddDecalCommand;
import app.level.trigger.DecalReference;
import app.level.trigger.UpdateDecalCommand;
import app.chat.counter.Wallet;
import app.player.Player;
import app.game.core.GameUtils;
import app.game.core.GuardedTask;
import app.race.garage.PaintListModel;
import app.race.garage.RaceGarageScreen;
import app.ui.paint.detail.PaintDetailScreen;
import app.ui.savedcolor.SaveColorDialog;
import app.paint.decal.ui.CartScreen;
import app.paint.decal.ui.DecalEditorPanel;
import app.paint.decal.ui.PaintPickerScreen;
import app.paint.decal.ui.PaintShopScreen;
import app.paint.decal.ui.SaveScreen;
import car.paint.ui.PaintEditor;
import app.ui.carpaint.PaintSource;
import game.race.PaintRaceStage;
import app.world.entity.CarEntity;
import app.camera.GameCamera;
import app.ui.window.BaseWindow;
import app.ui.dialog.error.ConfirmDialog;
import app.ui.dialog.error.MessageWindow;
import app.ui.widgets2.AutoSizeLabel;

import java.util.ArrayList;
import java.util.List;

import net.engio.mbassy.listener.Handler;

public class PaintStage extends HubScreen implements ImageRegistry.Refreshable {
	private final PaintRaceStage canvasView;
	private final PaintDetailScreen decalListPanel;
	private final RaceGarageScreen galleryPanel;
	/**
	 * Per-car local store of edit commands; loadStage creates it, and it must exist before
	 * refreshPanels, applyPendingActions or saveDesign run.
	 */
	private PaintStorage history;
	private final PaintListModel surfaceView;
	private PaintSettings designModel;
	private Car design;
	private final DecalEditorPanel toolbar;
	/**
	 * Editable wrapper over the active car's paint, replaced on every reloadDesign and null until
	 * the first one; isNoDecals checks for null, while handleBack and refresh dereference it
	 * directly.
	 */
	private PaintHistory decalModel;

	private final PaintPickerScreen sizeMenu;
	private final CartScreen decalMenu;
	private final PaintEditor colorMenu;
	private final SaveColorDialog colorPicker;
	private final SaveScreen resetMenu;
	private final PaintShopScreen brushMenu;
	private ImageRegistry eventHandler;
	/**
	 * Set by loadStage once its first run completes; init passes false, so later viewport updates
	 * skip the reload.
	 */
	private boolean initialized = false;
	/**
	 * Chooses where handleBack's exit goes: the garage hub if true, the map otherwise.
	 */
	private boolean openedFromGarage;
	/**
	 * Paint to restore on the car scene when the detail panel hides; null means nothing to
	 * restore.
	 */
	private PaintSettings pendingPaint;

	/**
	 * Builds every panel hidden, so nothing shows until a callback calls showWindow. Listeners are
	 * wired last because setupListeners2 calls methods on each panel field, which must already be
	 * assigned.
	 */
	public PaintStage(BaseParticleScreen screen, TimeOfDay timeOfDay, boolean fromGarage) {
		super(screen, true);
		this.openedFromGarage = fromGarage;
		setPageName("PaintStage");

		// Initialize using singleton asset cache
		AssetCache assetCache = AppContext.getInstance().getConfig();
		// The registry calls refresh() back through this listener; dispose removes it again.
		this.eventHandler = new ImageRegistry(assetCache);
		eventHandler.addListener(this);

		final PaintRaceStage.Config config = new PaintRaceStage.Config();
		config.setPeriod(timeOfDay);
		canvasView = new PaintRaceStage(screen, config,
				GameApp.getInstance().getLoadedAsset(SceneAssets.garageStudioScene),
				SceneAssets.garageStudioScene.fileName);
		canvasView.setFillParent(true);
		addToContent(canvasView);

		final Player player = GameApp.getInstance().getUser();
		GameApp.getInstance().getUser().getSocial().getActiveCar();
		surfaceView = new PaintListModel(this, player.getCarPaints());
		galleryPanel = new RaceGarageScreen(this, surfaceView);
		galleryPanel.setFillParent(true);
		galleryPanel.setVisible(false);
		addToContent(galleryPanel);

		decalListPanel = new PaintDetailScreen(this, surfaceView);
		decalListPanel.setFillParent(true);
		decalListPanel.setVisible(false);
		addToContent(decalListPanel);

		colorPicker = new SaveColorDialog(this);
		colorPicker.setFillParent(true);
		colorPicker.setVisible(false);
		// Added with addActor rather than addToContent, and its onShown listener moves it to the
		// front so it overlays the panel that opened it.
		addActor(colorPicker);

		toolbar = new DecalEditorPanel(this, eventHandler);
		toolbar.setFillParent(true);
		toolbar.setVisible(false);
		addToContent(toolbar);

		colorMenu = new PaintEditor(this);
		colorMenu.setFillParent(true);
		colorMenu.setVisible(false);
		addToContent(colorMenu);

		sizeMenu = new PaintPickerScreen(this);
		sizeMenu.setFillParent(true);
		sizeMenu.setVisible(false);
		addToContent(sizeMenu);

		resetMenu = new SaveScreen(this);
		resetMenu.setFillParent(true);
		resetMenu.setVisible(false);
		addToContent(resetMenu);

		decalMenu = new CartScreen(this);
		decalMenu.setFillParent(true);
		decalMenu.setVisible(false);
		addToContent(decalMenu);

		brushMenu = new PaintShopScreen(this);
		brushMenu.setFillParent(true);
		brushMenu.setVisible(false);
		addToContent(brushMenu);

		setupListeners2();
	}

	/**
	 * True before the first reloadDesign, when there is no wrapper yet, or when the wrapper
	 * reports empty; exitStage uses it to skip the unsaved-changes prompt.
	 */
	private boolean isNoDecals() {
		return decalModel == null || decalModel.isEmpty();
	}

	/**
	 * Rebuilds the wrapper before refreshPanels, because the panels bind to decalModel, then opens
	 * the base menu.
	 */
	private void showDefaultMenu() {
		reloadDesign();
		refreshPanels();
		toolbar.refreshLayers(decalModel.getSkin());
		showWindow(resetMenu);
	}

	/**
	 * The Integer is unboxed when passed to addDecalLayer, so a null choice would throw a
	 * NullPointerException.
	 */
	private void addLayer(Integer layerName) {
		addDecalLayer(layerName);
		closeTopWindow();

	}

	/**
	 * Replays the commands stored in history onto the car paint's own history. The items are
	 * copied before history.clear() so the loop runs over what was stored, and the target id comes
	 * from the version read after the clear. A command that throws GameException is printed and
	 * skipped, and the rest still apply.
	 */
	private void applyPendingActions() {
		final List<PaintWrapper> commands = new ArrayList<>(history.getItems());

		history.clear();
		// remove commands cache
		design.getPaint().getHistory().setTargetId(history.getVersion());
		for (PaintWrapper command : commands) {
			try {
				design.getPaint().getHistory().applyCommand(command);
			} catch (GameException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reopens the base menu with addWindow rather than showWindow; used after saving and when
	 * there is nothing to save.
	 */
	private void showDecalMenu() {
		addWindow(resetMenu);
	}

	/**
	 * Shows the replayed commands: the panels and the layer list are rebound to the current
	 * model, which is kept (unlike showDefaultMenu, which reloads it).
	 */
	private void showContent() {
		refreshPanels();
		toolbar.refreshLayers(decalModel.getSkin());
	}

	private void setupListeners2() {
		// Tapping paint in the studio rebuilds the working wrapper and opens the base menu.
		canvasView.setPaintListener(() -> showDefaultMenu());

		decalListPanel.setDetailListener(new PaintDetailScreen.PaintDetailListener() {
			@Override
			public void onPaintApplied(final PaintItem vehicle) {
				applyPaint(vehicle);
				decalListPanel.update();
			}

			@Override
			public void onBack() {
				// close top
				closeTopWindow();
			}

			@Override
			public void onPaintSelected(final PaintItem vehicle) {
				if (vehicle == null) {
					return;
				}
				final CarEntity car = canvasView.getCarScene();
				car.applyDefinition(vehicle.getDetails());
			}

			@Override
			public void onHidden() {
				if(pendingPaint != null) {
					canvasView.getCarScene().applyDefinition(pendingPaint);
					pendingPaint =null;
				}
			}

			@Override
			public void onAttach() {

			}

			@Override
			public void onShown() {

			}

			@Override
			public void onOpenPaint(final PaintItem vehicle) {
				if (vehicle == null) {
					return;
				}
				// The dialog asks whether to delete the paint. Deletion, marking the list dirty
				// and closing the top window all happen in onNegative; onPositive only hides the
				// dialog.
				final ConfirmDialog dialog = (ConfirmDialog) ConfirmDialog.createYesNo("L_PAINTING_MENU_DELETE")
						.setLocalizedTitle("L_DELETE_PAINT_FROM_LIST");
				dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
					@Override
					public void onNegative() {
						dialog.hide();
						GameApp.getInstance().getUserSession().deletePaint(vehicle.getId());
						surfaceView.markDirty();
						closeTopWindow();
					}

					@Override
					public void onPositive() {
						dialog.hide();
					}
				});

				dialog.showOnStage(PaintStage.this);
			}

		});
		galleryPanel.setListener(new RaceGarageScreen.Listener() {

			@Override
			public void onAttach() {

			}

			@Override
			public void onVehicleSelected(final PaintItem vehicle) {

				// A gallery pick is applied directly, with no detail view.
				applyPaint(vehicle);
			}

			@Override
			public void onShown() {
				// The gallery is initialised each time it is shown.
				galleryPanel.init();
			}

			@Override
			public void onHidden() {

			}

			@Override
			public void onBack() {
				closeTopWindow();
			}

			// The car's working paint is stashed before the preview overwrites it, and only when
			// its definition has a wrapper. The detail panel's onHidden puts it back.
			@Override
			public void onCancel() {
				final PaintItem vehicle = galleryPanel.getSelectedVehicle();
				final CarEntity car = canvasView.getCarScene();
				decalListPanel.showPaintDetail(vehicle);
				if (car != null && vehicle != null) {
					PaintSettings settings = car.getDefinition();
					if(settings.hasWrapper()) {
						pendingPaint = settings.getHistory().getWorking();
					}
					car.applyDefinition(vehicle.getDetails());
				}
				showWindow(decalListPanel);
			}

		});

		// Routes the base menu buttons to other panels; onSave and onClear act through the user
		// session.
		resetMenu.setCallback(new SaveScreen.SaveCallback() {

			@Override
			public void onClose() {
				showWindow(sizeMenu);
			}

			@Override
			public void onApply() {
				showWindow(galleryPanel);
			}

			@Override
			public void onSave() {
				final Car car = GameApp.getInstance().getUser().getSocial().getActiveCar();
				// The overlay blocks input until the reset reply arrives; hideOverlay sits in
				// finally, so it clears even when applying the reply throws.
				showOverlay(null);
				GameApp.getInstance().getUserSession().resetPaintCommand(car.getId(), new GuardedTask(PaintStage.this) {

					@Override
					public void onSuccess(Packet packet) {
						try {
							GameApp.getInstance().getUserSession().applyPlayer(packet);
						} catch (GameException e) {
							reportError(e);
						}
						finally {
							hideOverlay();
						}

					}
				});
			}

			@Override
			public void onEdit() {
				colorMenu.setColorSource(PaintSource.BASE_COLORS);
				showWindow(colorMenu);
			}

			@Override
			public void onClear() {
				final ConfirmDialog dialog = ConfirmDialog.create("L_RESET_PAINT", "L_OK", "L_CANCEL");
				final AutoSizeLabel label = AutoSizeLabel.createWithColor(
						GameAssets.getInstance().getString("L_RESET_PAINT_MESSAGE"),
						GameAssets.getInstance().getRubikRegularFont(), ColorPalette.paletteColor078, 35f);
				label.setAlignment(Align.center);
				label.setWrap(true);
				dialog.setContent(label).grow().padLeft(160).padRight(160);
				dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
					@Override
					public void onNegative() {
						dialog.hide();
						try {
							// After resetPaint succeeds, the wrapper is rebuilt and the panels
							// rebound so they stop pointing at the old wrapper.
							GameApp.getInstance().getUserSession().resetPaint();
							reloadDesign();
							refreshPanels();
						} catch (GameException e) {
							showBattleError(e);
						}
					}

					@Override
					public void onPositive() {
						dialog.hide();
					}
				});
				dialog.showOnStage(PaintStage.this);

			}

			@Override
			public void onCancel() {
				toolbar.setColorCategory(PaintSource.BASE_COLORS);
				showWindow(toolbar);
			}
		});

		decalMenu.setListener(new CartScreen.CartCallback() {

			@Override
			public void onItemSelected(PaintWrapper item) {
				applyItem(item);
			}

			// Applies a cart entry to its owner, then rebinds history to the design and wrapper,
			// refreshes the panels and posts the new cart contents. A failure shows an error and
			// skips all of those steps.
			private void applyItem(PaintWrapper item) {
				try {
					item.applyToOwner();
					history.bind(design, decalModel);
					refreshPanels();
					notifyPaintChanged();
				} catch (GameException e) {
					showBattleError(e);
				}
			}

			@Override
			public void onClearConfirmed() {
				// The index loop rereads size() on every pass, so the count follows any change
				// applyItem makes to the command list.
				final List<PaintWrapper> commands = decalModel.getCommands();
				for(int i = 0; i<commands.size(); i++) {
					applyItem(commands.get(i));
				}
			}

			@Override
			public void onAccept() {
				saveDesign();
			}
		});

		toolbar.setListener(new DecalEditorPanel.DecalEditorListener() {

			@Override
			public void onAttach() {

			}

			@Override
			public void onHidden() {

			}

			@Override
			public void onBack() {
				handleBack();
			}

			@Override
			public void onSwatchPicked(int originId) {
				// The swatch's origin id becomes the slot that the colour picker's onSave writes.
				colorPicker.setSlot(originId);
				showWindow(colorPicker);
			}

			@Override
			public void onShown() {

			}

			@Override
			public void onSelectionCleared() {
				// Clearing the toolbar selection opens the brush menu, whose choices go to
				// addLayer.
				showWindow(brushMenu);
			}

		});
		brushMenu.setOptions(this::addLayer);

		colorMenu.setListener(new PaintEditor.SelectionListener() {

			@Override
			public void onAttach() {

			}

			@Override
			public void onHidden() {

			}

			@Override
			public void onBack() {
				handleBack();
			}

			@Override
			public void onSelected(int originId) {
				colorPicker.setSlot(originId);
				showWindow(colorPicker);
			}

			@Override
			public void onShown() {

			}

		});

		colorPicker.setListener(new SaveColorDialog.SaveColorListener() {

			@Override
			public void onAttach() {

			}

			@Override
			public void onHidden() {

			}

			@Override
			public void onCancel() {
				handleBack();
			}

			@Override
			public void onSave(int slot, int paletteIndex) {
				GameApp.getInstance().getUserSession().savePaintColor(slot, paletteIndex);
				// After saving, both the editor and the toolbar switch to the user colour source.
				colorMenu.setColorSource(PaintSource.USER_COLORS);
				toolbar.setColorCategory(PaintSource.USER_COLORS);
				// Closes only when the picker is on top, so a window opened over it is not closed
				// instead.
				if(getCurrentWindow() == colorPicker) {
					closeTopWindow();
				}
			}

			@Override
			public void onShown() {
				colorPicker.toFront();
			}

			@Override
			public void onBack() {
				handleBack();
			}

		});
	}

	/**
	 * Asks before discarding unsaved work. The action runs only from onNegative, a null action is
	 * allowed, and onPositive just hides the dialog.
	 */
	private void confirmUnsaved(final Runnable action) {
		final ConfirmDialog dialog = ConfirmDialog.create("L_PAINT_WINDOW_HAVE_CHANGES_TITLE", BaseWindow.DialogButton.YES.getLabelKey(), BaseWindow.DialogButton.NO.getLabelKey());
		final AutoSizeLabel label = AutoSizeLabel.createWithColor(
				GameAssets.getInstance().getString("L_PAINT_WINDOW_HAVE_CHANGES"),
				GameAssets.getInstance().getRubikRegularFont(), ColorPalette.paletteColor078, 35f);
		label.setWrap(true);
		label.setAlignment(Align.center);
		dialog.setContent(label).grow().padRight(160).padLeft(160);

		dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
			@Override
			public void onNegative() {
				dialog.hide();
				if(action != null) {
					action.run();
				}
			}

			@Override
			public void onPositive() {
				dialog.hide();
			}
		});
		dialog.showOnStage(this);

	}


	private void notifyPaintChanged() {
		// Posts the cart as the command-id Wallet plus the command count, so a wrapper with 3
		// commands posts a count of 3. decalModel must exist.
		GameApp.getInstance().getEventBus().post(new PaintShopCartChangeEvent(decalModel.buildCommandIds(), decalModel.getCommands().size())).now();
	}

	/**
	 * Needs design, history and decalModel all set. The toolbar gets the studio entity looked up
	 * by the design's id, and the cart screen is given the wrapper.
	 */
	private void refreshPanels() {
		// binds layers
		toolbar.bind(design, history, canvasView.findEntityById(design.getId()), decalModel);

		colorMenu.bindCar(decalModel, history);
		sizeMenu.setPaintSource(decalModel, history);

		decalMenu.setCart(decalModel);
	}

	/**
	 * The new layer id is the current paint count, so with 3 layers the new one gets id 3. The add
	 * command must run before the update that targets that id. If either throws, the exception is
	 * printed and history is not rebound.
	 */
	private void addDecalLayer(final int originId) {
		try {
			final int id = decalModel.getPaintCount();
			AddDecalCommand command = new AddDecalCommand(id, originId);
			decalModel.applyCommand(command);

			UpdateDecalCommand layerCommand = new UpdateDecalCommand(id, originId, 512, 512, 1, 1, 0, 255);
			decalModel.applyCommand(layerCommand);

			history.bind(design, decalModel);
		} catch (GameException e) {
			e.printStackTrace();
		}

	}

	private void applyPaint(final PaintItem vehicle) {
		if (vehicle == null) {
			return;
		}
		// The car scene is previewed before the session call, so it keeps the item even when
		// applyPaintTo throws and only the error is shown.
		final CarEntity car = canvasView.getCarScene();
		car.applyDefinition(vehicle.getDetails());

		try {
			GameApp.getInstance().getUserSession().applyPaintTo(vehicle.getId(), design.getId());
			final MessageWindow window = MessageWindow.ofTitledMessageFlags("L_PAINT_APPLYED_TITLE",
					"L_PAINT_APPLYED", true, true);

			window.setConfirmListener(() -> {
				window.hide();
			});

			window.showOnStage(this);
		} catch (GameException e) {
			showBattleError(e);
		}
	}

	/**
	 * With more than one window open, back pops the top one. At the last window, an empty wrapper
	 * exits the stage; otherwise the cart opens, where onAccept saves.
	 */
	private void handleBack() {
		if (getWindowCount() > 1) {
			closeTopWindow();
		} else {
			if (decalModel.isEmpty()) {

				exitStage(openedFromGarage);
			} else {
				showWindow(decalMenu);
			}
		}

	}

	/**
	 * Deletes the local history file before anything else, whether or not the save later succeeds.
	 * An empty wrapper just returns to the base menu. Otherwise the wrapper's command ids form a
	 * Wallet cart. If the user can afford it, the proto is sent for the active car. If not, the
	 * shortage message shows only when GameUtils.meetsRequirements passes; otherwise nothing is
	 * shown.
	 */
	private void saveDesign() {

		try {
			history.deleteFile();

			if (decalModel.isEmpty()) {
				showDecalMenu();
			} else {
				final Player user = GameApp.getInstance().getUser();
				final Wallet cart = decalModel.buildCommandIds();

				if (user.canAfford(cart)) {

					showOverlay(null);
					final long carId = GameApp.getInstance().getUser().getSocial().getActiveCarId();
					GameApp.getInstance().getUserSession().sendPaintHistory(carId, decalModel.toProto(),
							new GuardedTask(this) {

						@Override
						public void finish(Packet packet) {
							// Both this override and onSuccess reopen the base menu and post the
							// cart event.
							super.finish(packet);
							showDecalMenu();
							notifyPaintChanged();

						}

								@Override
								public void onSuccess(Packet packet) {
									// Applies the player data from the reply, then rebuilds the
									// wrapper from the updated car and rebinds the panels. The
									// finally block reopens the base menu even if applying throws.
									owner.hideOverlay();
									try {
										GameApp.getInstance().getUserSession().applyPlayer(packet);
										reloadDesign();
										refreshPanels();

									} catch (GameException e) {
										showBattleError(e);
									} finally {
										showDecalMenu();

										notifyPaintChanged();
									}

								}

							});
				} else {
					if(GameUtils.meetsRequirements(cart)) {
						showNotEnoughMoney(cart);
					}
				}

			}
		} catch (GameException e) {
			showBattleError(e);
		}
	}

	/**
	 * Rebuilds decalModel from the active car, releasing any existing wrapper before
	 * createWrapper.
	 */
	private void reloadDesign() {
		// create wrapper
		final Car car = GameApp.getInstance().getUser().getSocial().getActiveCar();
		if(car.getPaint().hasWrapper()) {
			car.getPaint().releaseWrapper();
		}


		decalModel = car.getPaint().createWrapper();


		decalModel.addListener(new StickerListener() {

			// For decal actions, uses the command's own sticker when set; otherwise it looks the
			// sticker up by decal id in the wrapper's skin. Other commands give null.
			private Sticker findSticker(final PaintHistory skin, PaintWrapper item) {
				if(!item.getType().isDecalAction()) {
					return null;
				}
				final DecalReference reference = (DecalReference)item;
				Sticker sticker = reference.getDecal();
				if(sticker != null) {
					return sticker;
				}
				return skin.getSkin().getById(reference.getDecalId());
			}

			// Only add, remove and layer-order changes count; other decal actions pass false to
			// the car scene.
			private boolean isDecalCommand(PaintWrapper item) {
				switch (item.getType()) {
				case ADD_DECAL:
				case REMOVE_DECAL:
				case CHANGE_DECAL_LAYER:

					return true;
				default:
					break;
				}

				return false;
			}

			@Override
			public void onPaintChanged(PaintWrapper item, PaintHistory model) {
				if(item.getType().isDecalAction()) {

				}
				boolean concrete = isDecalCommand(item);
				Sticker sticker = findSticker(decalModel, item);
				canvasView.getCarScene().applyDefinitionAt(model.getWorking(), sticker, concrete);
				if(decalMenu.isShown()) {
					decalMenu.update();
				}

			}

			@Override
			public void onSettingsChanged(PaintSettings model, PaintHistory history) {
				notifyPaintChanged();

			}

		});

		// The new wrapper is pushed to the cart, the event bus and, when the studio already holds
		// a car, the car scene.
		decalMenu.update();
		notifyPaintChanged();

		if(canvasView.getCarScene() != null) {
			canvasView.getCarScene().applyDefinition(decalModel.getWorking());
		}

	}

	/**
	 * The exit runnable releases the active car's wrapper and reports any exception to analytics,
	 * then still switches screens. It runs at once when there are no decals, otherwise only from
	 * the unsaved-changes prompt.
	 */
	private void exitStage(boolean stage) {
		final Runnable exitRunnable = () -> {
			try {
				if(GameApp.getInstance().getUser() != null && GameApp.getInstance().getUser().getSocial().getActiveCar() != null) {
					GameApp.getInstance().getUser().getSocial().getActiveCar().getPaint().releaseWrapper();
				}
			}
			catch (Exception e) {
				Analytics.onError(e);
			}
			if (stage) {
				GameApp.getInstance().switchScreen(new GarageHubScreen(GameApp.getInstance()));
			} else {
				GameApp.getInstance().switchScreen(new MapScreen(GameApp.getInstance()));

			}
		};
		if(isNoDecals()) {
			exitRunnable.run();
		}
		else {
			confirmUnsaved(exitRunnable);
		}

	}

	/**
	 * Returns true exactly when the decal properties panel is not in small mode.
	 */
	public boolean hasNoChanges() {
		return !toolbar.getDecalPropertiesPanel().isSmallMode();
	}

	@Override
	public void act(final float delta) {
		super.act(delta);
		// Advances the image registry once per frame, after the stage acts.
		eventHandler.update();
	}

	@Override
	public void updateViewport() {
		super.updateViewport();
		// Every viewport update calls init, but the initialized guard in loadStage lets only the
		// first one load.
		init();
	}

	@Override
	public void dispose() {
		super.dispose();
		galleryPanel.dispose();
		toolbar.dispose();
		colorMenu.dispose();
		sizeMenu.dispose();
		resetMenu.dispose();
		decalMenu.dispose();
		brushMenu.dispose();
		eventHandler.clear();
		// Matches the addListener call in the constructor.
		eventHandler.removeListener(this);

		canvasView.dispose();

	}

	@Handler
	public void handleOnBackEvent(final Flag flag) {
		// Only the first handler to see an unset flag acts on it; marking it set stops the rest.
		if (!flag.isSet()) {
			flag.markSet();

			handleBack();
		}
	}

	@Handler
	public void handlePaintShoppingEvent(final PaintShoppingCartClickedEvent event) {
		showWindow(decalMenu);
	}

	protected void init() {
		loadStage(false);
	}

	@Override
	public void refresh() {
		// Called by the image registry; the layers are rebuilt only while the toolbar is shown.
		if (toolbar.isShown()) {
			toolbar.refreshLayers(decalModel.getSkin());

		}

	}

	@Override
	public void onGarageEvent(final GarageEvent event) {
		exitStage(true);
	}

	public GameCamera getPaintPalette() {
		return canvasView.getSkybox().getCamera();
	}

	protected void loadStage(final boolean initialized) {
		// Skipped after the first load unless the caller passes true.
		if (this.initialized && !initialized)
			return;

		design = GameApp.getInstance().getUser().getSocial().getActiveCar();
		final ConfirmDialog loadingDialog = (ConfirmDialog) ConfirmDialog.createYesNo("L_PAINT_STAGE_LOAD_TITLE")
				.setLocalizedTitle("L_PAINT_STAGE_LOAD_MESSAGE").useSmallSize();
		loadingDialog.setPosition((getWidth() - loadingDialog.getWidth()) * 0.5f,
				(getHeight() - loadingDialog.getHeight()) * 0.5f);
		// Replay choice for stored edits: onNegative replays history into the car paint and
		// rebinds the panels, onDismiss clears and deletes the stored history, and onPositive only
		// hides. These callbacks read the history field when they run, so they use the instance
		// assigned below.
		loadingDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
			@Override
			public void onNegative() {
				applyPendingActions();
				showContent();
				loadingDialog.hide();
			}

			@Override
			public void onDismiss() {
				history.clear();
				history.deleteFile();
			}

			@Override
			public void onPositive() {
				loadingDialog.hide();

			}
		});
		addActor(loadingDialog);

		history = new PaintStorage(design.getId());

		// Check if history exists
		if (history.getCarId() != -1) {
			loadingDialog.setVisible(true);
		}
		// After the check, history is replaced by a fresh PaintStorage for the same car id.
		history = new PaintStorage(design.getId());

		designModel = design.getPaint();

		// Places the car at the studio origin and loads its paint into the image registry.
		canvasView.addCar(design, new Vector3(0, 0, 0));
		eventHandler.loadFrom(designModel);

		this.initialized = true;
	}
}
