/*
 * Turns game events published on an MBassador bus into sound. Each @Handler method receives one
 * payload type and plays a fixed clip. Stage-entry and stage-exit events replace or tear down a
 * RandomSoundPlayer that holds the current stage's ambient loop and its random extra clips. Clips
 * and loops are fetched by path from the GameApp singleton, and every one-shot clip goes through
 * playSoundAtVolume, which skips failed lookups and respects the app's sound switch. The owner
 * must call subscribe before events arrive, call update each frame so the ambient player advances,
 * and call dispose to unsubscribe and release the player.
 */
package app.sound.manager;

import com.badlogic.gdx.utils.Disposable;

import app.GameApp;
import app.audio.RandomSoundPlayer;
import app.sound.music.VolumeMusic;
import app.audio2.ManagedSound;
import events.payload.FlaggedPayload;
import events.payload.TogglePayload;
import events.payload.typed.SimpleTypedPayload;
import app.scene.group.GroupNode;
import events.payload.indexed.IndexedPayload;
import app.scene.shape.ShapeNode;
import app.scene.sprite.AnimatedSpriteNode;
import app.scene.sprite.SpriteNode;
import app.scene.label.LabelNode;
import app.scene.label.TextLabelNode;
import app.scene.frame.BorderFrameNode;
import app.scene.frame.FrameNode;
import app.scene.button.ButtonNode;
import app.scene.button.CheckButtonNode;
import app.scene.button.ToggleButtonNode;
import app.scene.image.ImageNode;
import app.scene.panel.PanelNode;
import app.scene.panel.ScrollPanelNode;
import app.scene.stage.StageActor;
import app.scene.stage.StageWindow;
import game.app.core.bus.events.upgrade.CraftSuccessEvent;
import app.scene.menu.ListMenu;
import app.scene.menu.OptionsMenu;
import app.scene.menu.PauseMenu;
import app.scene.menu.SettingsMenu;
import app.scene.basic.BasicNode;
import app.stage.CarSaleStage;
import app.stage.CarWashStage;
import app.stage.CraftStage;
import app.stage.GaiStage;
import app.stage.GarageStage;
import app.stage.MapStage;
import app.stage.MarketStage;
import app.stage.PaintStage;
import app.stage.RegionsStage;
import app.stage.ShopStage;
import app.stage.SwapStage;
import app.market.vinyl.data.RefreshEvent;
import game.app.core.ui.market.vinyl.data.VinylRateEvent;

import net.engio.mbassy.bus.MBassador;
import net.engio.mbassy.listener.Handler;

public class SoundManager implements Disposable {

	/**
	 * Bus this instance is registered on; set by subscribe and read by unsubscribe.
	 */
	private MBassador bus;
	/**
	 * Ambient player for the current stage; replaced on each stage entry, and null after a stage
	 * exit or dispose until the next entry.
	 */
	private RandomSoundPlayer ambient;

	/**
	 * A null path yields null without asking GameApp.
	 */
	private VolumeMusic findMusic(String path) {
		if (path == null) {
			return null;
		}
		return GameApp.getInstance().getMusicTrack(path);
	}

	/**
	 * Returns null for a null path; onClick relies on this so that a null first argument ends as
	 * no sound.
	 */
	private ManagedSound findSound(String path) {
		if (path == null) {
			return null;
		}
		return GameApp.getInstance().getSound(path);
	}

	private void playSound(ManagedSound sound) {
		playSoundAtVolume(sound, 1.0F);
	}

	/**
	 * Plays at factor v only when a sound was found and sound is enabled in GameApp. A null sound
	 * from a failed lookup is silently skipped, so the handlers never need their own null check.
	 */
	private void playSoundAtVolume(ManagedSound sound, float v) {
		if (sound == null) {
			return;
		}
		GameApp app = GameApp.getInstance();
		if (app.isSoundEnabled()) {
			sound.play(v);
		}
	}

	/**
	 * Advances the ambient player by the frame's elapsed time; between a stage exit and the next
	 * entry there is no player and the call does nothing.
	 */
	public void update(float stepTime) {
		if (ambient != null) {
			ambient.update(stepTime);
		}
	}

	/**
	 * Detaches from the bus and stops and disposes any ambient player.
	 */
	@Override
	public void dispose() {
		// Unsubscribing first means a later stage event cannot build a new player after this one
		// is released.
		unsubscribe();
		if (ambient != null) {
			ambient.stop();
			ambient.dispose();
			// Clearing the field turns later update calls into no-ops.
			ambient = null;
		}
	}

	@Handler
	public void onBankItemEvent(SimpleTypedPayload payload) {
		playSound(findSound("sounds/gnrl_glow.mp3"));
	}

	@Handler
	public void onCarWash(BasicNode payload) {
		playSound(findSound("sounds/wash_button.mp3"));
	}

	@Handler
	public void onSoundSwitch(TogglePayload payload) {
		// A true flag restarts the ambient player and false stops it; with no current player the
		// toggle is ignored. This path does not check GameApp's sound switch, unlike stage entry.
		if (ambient != null) {
			if (payload.isFlagged()) {
				ambient.play();
			} else {
				ambient.stop();
			}
		}
	}

	@Handler
	public void onStageEnter(StageActor payload) {
		// The old player is stopped and released but not nulled, since every branch below assigns
		// a replacement.
		if (ambient != null) {
			ambient.stop();
			ambient.dispose();
		}

		Object stage = payload.getValue();
		ManagedSound sound = null;

		// The first matching stage type wins; each branch picks an optional entry clip and builds
		// an ambient player from a looping track plus any random clips.
		if (stage instanceof PaintStage) {
			sound = findSound("sounds/paint_ent.mp3");

			// Paint and Gai stages set the gap between random clips to 1.0 through 3.0; other
			// stages keep whatever RandomSoundPlayer's constructor sets.
			ambient =
				new RandomSoundPlayer(
					findMusic("sounds/service_wash_amb_loop.mp3"),
					findSound("sounds/paint_amb_rand_sounds-001.mp3"),
					findSound("sounds/paint_amb_rand_sounds-002.mp3"),
					findSound("sounds/paint_amb_rand_sounds-003.mp3"),
					findSound("sounds/paint_amb_rand_sounds-004.mp3"),
					findSound("sounds/paint_amb_rand_sounds-005.mp3"),
					findSound("sounds/paint_amb_rand_sounds-006.mp3")
				)
				.setMinInterval(1.0F).setMaxInterval(3.0F);
		} else if (stage instanceof CarSaleStage) {
			sound = findSound("sounds/dealer_ent.mp3");

			ambient =
				new RandomSoundPlayer(
					findMusic("sounds/service_wash_amb_loop.mp3"),
					findSound("sounds/dealer_amb_rand_sounds-001.mp3"),
					findSound("sounds/dealer_amb_rand_sounds-002.mp3"),
					findSound("sounds/dealer_amb_rand_sounds-003.mp3"),
					findSound("sounds/dealer_amb_rand_sounds-004.mp3")
				);
		} else if (stage instanceof ShopStage) {
			// Same entry clip and dealer clip set as CarSaleStage.
			sound = findSound("sounds/dealer_ent.mp3");

			ambient =
				new RandomSoundPlayer(
					findMusic("sounds/service_wash_amb_loop.mp3"),
					findSound("sounds/dealer_amb_rand_sounds-001.mp3"),
					findSound("sounds/dealer_amb_rand_sounds-002.mp3"),
					findSound("sounds/dealer_amb_rand_sounds-003.mp3"),
					findSound("sounds/dealer_amb_rand_sounds-004.mp3")
				);
		} else if (stage instanceof SwapStage) {
			sound = findSound("sounds/service_ent.mp3");

			ambient =
				new RandomSoundPlayer(
					findMusic("sounds/service_wash_amb_loop.mp3"),
					findSound("sounds/service_amb_rand_sounds-001.mp3"),
					findSound("sounds/service_amb_rand_sounds-002.mp3"),
					findSound("sounds/service_amb_rand_sounds-003.mp3"),
					findSound("sounds/service_amb_rand_sounds-004.mp3")
				);
		} else if (stage instanceof CarWashStage) {
			sound = findSound("sounds/wash_ent.mp3");

			ambient =
				new RandomSoundPlayer(
					findMusic("sounds/service_wash_amb_loop.mp3"),
					findSound("sounds/wash_amb_rand_sounds-001.mp3"),
					findSound("sounds/wash_amb_rand_sounds-002.mp3")
				);
		} else if (stage instanceof CraftStage) {
			sound = findSound("sounds/workshop_ent.mp3");

			ambient =
				new RandomSoundPlayer(
					findMusic("sounds/service_wash_amb_loop.mp3"),
					findSound("sounds/workshop_amb_rand_sounds-001.mp3"),
					findSound("sounds/workshop_amb_rand_sounds-002.mp3"),
					findSound("sounds/workshop_amb_rand_sounds-003.mp3"),
					findSound("sounds/workshop_amb_rand_sounds-004.mp3"),
					findSound("sounds/workshop_amb_rand_sounds-005.mp3"),
					findSound("sounds/workshop_amb_rand_sounds-006.mp3")
				);
		} else if (stage instanceof MapStage) {
			// Map and regions stages use only the area loop and no entry clip, so sound stays
			// null.
			ambient =
				new RandomSoundPlayer(findMusic("sounds/area_amb_loop.mp3"));
		} else if (stage instanceof RegionsStage) {
			ambient =
				new RandomSoundPlayer(findMusic("sounds/area_amb_loop.mp3"));
		} else if (stage instanceof GarageStage) {
			// Garage has only the shared service loop and no entry clip.
			ambient =
				new RandomSoundPlayer(findMusic("sounds/service_wash_amb_loop.mp3"));
		} else if (stage instanceof GaiStage) {
			sound = findSound("sounds/police_ent_v2.mp3");

			ambient =
				new RandomSoundPlayer(
					findMusic("sounds/service_wash_amb_loop.mp3"),
					findSound("sounds/police_amb_rand_sounds-001.mp3"),
					findSound("sounds/police_amb_rand_sounds-002.mp3"),
					findSound("sounds/police_amb_rand_sounds-003.mp3"),
					findSound("sounds/police_amb_rand_sounds-004.mp3"),
					findSound("sounds/police_amb_rand_sounds-005.mp3"),
					findSound("sounds/police_amb_rand_sounds-006.mp3"),
					findSound("sounds/police_amb_rand_sounds-007.mp3"),
					findSound("sounds/police_amb_rand_sounds-008.mp3"),
					findSound("sounds/police_amb_rand_sounds-009.mp3")
				)
				.setMinInterval(1.0F).setMaxInterval(3.0F);
		} else if (stage instanceof MarketStage) {
			sound = findSound("sounds/market_ent.mp3");
			ambient =
				new RandomSoundPlayer(
					findMusic("sounds/service_wash_amb_loop.mp3")
				);
		} else {
			// Any other stage, including a null payload value since instanceof is false for null,
			// gets just the service loop.
			ambient =
				new RandomSoundPlayer(
					findMusic("sounds/service_wash_amb_loop.mp3")
				);
		}

		// The ambient loop starts only when sound is enabled; the entry clip then plays on top,
		// and it is skipped when sound is null for stages without one.
		GameApp app = GameApp.getInstance();
		if (
			(ambient != null) &&
			(app.isSoundEnabled())
		) {
			ambient.play();
		}

		playSound(sound);
	}

	@Handler
	public void onStageExit(StageWindow payload) {
		// Releasing and nulling here leaves nothing for update to drive until the next stage
		// entry.
		if (ambient != null) {
			ambient.stop();
			ambient.dispose();
			ambient = null;
		}
	}

	@Handler
	public void onMusicSwitch(FlaggedPayload payload) {
	}

	@Handler
	public void onClick(ShapeNode payload) {
		// a first argument replaces the default click sound; null means no sound
		String path = "sounds/gnrl_button_click_v3.mp3";
		// A non-null, non-String first argument, or an empty argument array, keeps the default
		// click path.
		if (payload.getArgs().length >= 1) {
			Object value = payload.getArgs()[0];
			if (value == null) {
				path = null;
			} else if (value instanceof String) {
				path = (String)value;
			}
		}
		playSoundAtVolume(findSound(path), 1.0F);
	}

	@Handler
	public void onRaceTick(CheckButtonNode payload) {
		playSound(findSound("sounds/race_tick.mp3"));
	}

	@Handler
	public void onRaceStart(ToggleButtonNode payload) {
		playSoundAtVolume(findSound("sounds/race_start.mp3"), 3.0F);
	}

	@Handler
	public void onRaceEnd(ButtonNode payload) {
		// Race end reuses the start clip at the same 3.0 factor.
		playSoundAtVolume(findSound("sounds/race_start.mp3"), 3.0F);
	}

	@Handler
	public void onCarList(IndexedPayload payload) {
		// Index 0 plays the list-down clip and 1 the list-up clip; any other index is silent.
		switch (payload.getIndex()) {
		case 0:
			playSound(findSound("sounds/gnrl_list_down.mp3"));
			break;
		case 1:
			playSound(findSound("sounds/gnrl_list_up.mp3"));
			break;
		}
	}

	@Handler
	public void onNotificationShow(TextLabelNode payload) {
		playSound(findSound("sounds/notification_opened.mp3"));
	}

	/**
	 * Shares its method name with the TextLabelNode handler; the bus selects handlers by payload
	 * type, and this one plays the close clip.
	 */
	@Handler
	public void onNotificationShow(LabelNode payload) {
		playSound(findSound("sounds/notification_close.mp3"));
	}

	@Handler
	public void onMailRead(SpriteNode payload) {
		playSound(findSound("sounds/mail_hint2.mp3"));
	}

	@Handler
	public void onVinylFastRateEvent(VinylRateEvent payload) {
		playSound(findSound("sounds/mail_hint2.mp3"));
	}

	@Handler
	public void onVinylFastRatingSwipeEvent(RefreshEvent payload) {
		playSound(findSound("sounds/swipe.mp3"));
	}

	@Handler
	public void onMailReward(AnimatedSpriteNode payload) {
		playSound(findSound("sounds/mail_award.mp3"));
	}

	@Handler
	public void onRegsObtained(ImageNode payload) {
		playSound(findSound("sounds/drwng_upgrade_successed.mp3"));
	}

	@Handler
	public void onBlueprintCraftSuccessEvent(CraftSuccessEvent payload) {
		playSound(findSound("sounds/drwng_upgrade_successed.mp3"));
	}

	@Handler
	public void onCarInfoEvent(GroupNode payload) {
		// Played at a quarter of full volume.
		playSoundAtVolume(findSound("sounds/gnrl_card_flip.mp3"), 0.25F);
	}

	@Handler
	public void onPaintVinylDrop(BorderFrameNode payload) {
		playSound(findSound("sounds/paint.mp3"));
	}

	@Handler
	public void onPaintVinylDrag(FrameNode payload) {
		playSound(findSound("sounds/paint_vinyl_pressed.mp3"));
	}

	@Handler
	public void onShopSell(ScrollPanelNode payload) {
		playSound(findSound("sounds/buy.mp3"));
	}

	@Handler
	public void onShopBuy(PanelNode payload) {
		// Buying and selling in the shop play the same clip.
		playSound(findSound("sounds/buy.mp3"));
	}

	@Handler
	public void onUpgradeEngine(ListMenu payload) {
		playSound(findSound("sounds/parts_engine_upgrade.mp3"));
	}

	@Handler
	public void onUpgradeInstalled(PauseMenu payload) {
		// Installing and uninstalling share the engine-upgrade clip with onUpgradeEngine.
		playSound(findSound("sounds/parts_engine_upgrade.mp3"));
	}

	@Handler
	public void onUpgradeUninstalled(OptionsMenu payload) {
		playSound(findSound("sounds/parts_engine_upgrade.mp3"));
	}

	@Handler
	public void onUpgradeBuy(SettingsMenu payload) {
		playSound(findSound("sounds/parts_buy_v2.mp3"));
	}

	public void subscribe(MBassador bus) {
		// Leaving the previous bus first keeps this instance registered on at most one bus at a
		// time.
		if (this.bus != null) {
			unsubscribe();
		}
		this.bus = bus;
		this.bus.subscribe(this);
	}

	public void unsubscribe() {
		// Requires subscribe to have run, since it reads the stored bus.
		bus.unsubscribe(this);
	}

}
