/*
 * Builds the action button shown on a task card. Its look depends on whether the task is finished,
 * and for an unfinished task a click opens the hub screen menu tied to the task type. The
 * constructor picks one of two styles from the Garage atlas. Only unfinished tasks reach
 * applyTaskType, which registers at most one click handler or disables the button. Each handler
 * reads the button's stage at click time, so the button must sit on a HubScreen stage when it is
 * clicked.
 */
package app.ui.gametasks;

import app.messages.CarProtos2;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.GameAssets;
import app.race.task.GameTask;
import app.stage.GarageStage;
import app.stage.HubScreen;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SoundButton;

public class GameTaskButton extends SoundButton {
    public GameTaskButton(GameTask task) {
        // Finished tasks get no click handler here, so any response to a click on them comes from
        // listeners registered elsewhere, such as GameTaskCard's.
        if (task.isFinished()) {
            setStyle(createCompletedStyle());
        } else {
            setStyle(createNotCompletedStyle());
            applyTaskType(task.getType());
        }
    }

    /**
     * Opening the bank works on any HubScreen; the other handlers act only when the stage is a
     * GarageStage and otherwise do nothing.
     */
    private void onExchangeClicked(Object source) {
        ((HubScreen) getStage()).openBank();
    }

    private void onEngineUpgradeClicked(Object source) {
        HubScreen stage = (HubScreen) getStage();
        if (stage instanceof GarageStage) {
            ((GarageStage) stage).showPaintMenu();
        }
    }

    private void onDriveLengthClicked(Object source) {
        HubScreen stage = (HubScreen) getStage();
        if (stage instanceof GarageStage) {
            ((GarageStage) stage).showRacingMenu();
        }
    }

    private void onOpenLootboxClicked(Object source) {
        HubScreen stage = (HubScreen) getStage();
        if (stage instanceof GarageStage) {
            ((GarageStage) stage).showRacingMenu();
        }
    }

    private void onBlueprintClicked(Object source) {
        HubScreen stage = (HubScreen) getStage();
        if (stage instanceof GarageStage) {
            ((GarageStage) stage).showTuningMenu();
        }
    }

    /**
     * Several task types share one action: bank exchange and donation both open the bank, and all
     * six race and distance types go to the racing menu. Types not listed leave the button
     * disabled with no handler.
     */
    private void applyTaskType(CarProtos2.TaskType type) {
        switch (type) {
            case EXCHANGE_BANK:
            case DONATE: {
                exchangeAction();
                break;
            }
            case DRIVE_LENGTH:
            case END_SIMPLE_RACE:
            case WIN_SIMPLE_RACE:
            case DRIVE_LENGTH_BY_CLASS:
            case END_TIME_RACE:
            case CHAMPIONSHIP_RACE: {
                driveAction();
                break;
            }
            case OPEN_LOOTBOX: {
                lootboxAction();
                break;
            }
            case ENGINE_UPGRADE: {
                engineUpgradeAction();
                break;
            }
            case BLUEPRINT_UPGRADE: {
                blueprintAction();
                break;
            }
            default: {
                setDisabled(true);
                break;
            }
        }
    }

    private void exchangeAction() {
        register((ClickEventListener) source -> onExchangeClicked(source));
    }

    private void engineUpgradeAction() {
        register((ClickEventListener) source -> onEngineUpgradeClicked(source));
    }

    private void driveAction() {
        register((ClickEventListener) source -> onDriveLengthClicked(source));
    }

    private void lootboxAction() {
        register((ClickEventListener) source -> onOpenLootboxClicked(source));
    }

    private void blueprintAction() {
        register((ClickEventListener) source -> onBlueprintClicked(source));
    }

    private SoundButtonStyle createCompletedStyle() {
        GameAssets game = GameAssets.getInstance();
        TextureAtlas atlas = game.loadAtlas("atlas/Garage.pack");

        SoundButtonStyle style = new SoundButtonStyle();
        style.up = new TextureRegionDrawable(atlas.findRegion("button_up_game_task_completed"));
        style.down = new TextureRegionDrawable(atlas.findRegion("button_down_game_task_completed"));
        // The disabled look reuses the up region, so disabling a completed button, as
        // GameTaskCard.fadeOut does, changes nothing visible.
        style.disabled = new TextureRegionDrawable(atlas.findRegion("button_up_game_task_completed"));

        return style;
    }

    private SoundButtonStyle createNotCompletedStyle() {
        GameAssets game = GameAssets.getInstance();
        TextureAtlas atlas = game.loadAtlas("atlas/Garage.pack");

        SoundButtonStyle style = new SoundButtonStyle();
        style.up = new TextureRegionDrawable(atlas.findRegion("button_up_game_task_not_completed"));
        style.down = new TextureRegionDrawable(atlas.findRegion("button_down_game_task_not_completed"));
        // Unlike the completed style, unfinished tasks have their own disabled region, which is
        // used for task types that applyTaskType does not handle.
        style.disabled = new TextureRegionDrawable(atlas.findRegion("button_disabled_game_task_not_completed"));

        return style;
    }
}
