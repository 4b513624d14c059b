/*
 * Builds the bottom action bar of the vinyl market screen in one of four layouts chosen by
 * MenuMode: a buy button, a revoke button with a countdown, or tag and sell buttons. Most clicks
 * only post events on the app event bus and leave the dialogs to the window that handles them. The
 * editor's-choice buttons are different: they call the user session directly and then post a
 * ToggleState. An empty slot cell placed before the main button is filled by setCurrentVinyl with
 * the add or remove editor's-choice button. In manage mode a repeating timer refreshes the revoke
 * button, so dispose must be called to cancel it.
 */
package app.market.vinyl;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Timer;

import app.kart.AdminPermission;
import app.kart.UserRole;
import app.ColorPalette;
import app.GameAssets;
import app.GameApp;
import app.error.GameException;
import app.stage.HubScreen;
import app.market.vinyl.data.ChooseTagsEvent;
import app.market.vinyl.data.ConfirmRevokeEvent;
import app.market.vinyl.data.ConfirmSellEvent;
import app.market.vinyl.data.ToggleState;
import app.market.vinyl.data.VinylMarketBuyEvent;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ScaledWidget;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.SoundButton;
import app.core.ui.widget.button.WindowButton;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.ui.button.BaseButton;
import app.ui.style.ColorStateStyle;
import app.ui.window.ActionButton;
import app.ui.window.BaseWindow;
import app.ui.dialog.error.ConfirmDialog;
import app.player.RaceTimers;
import vinyl.market.VinylItem;

public class VinylMarketMenu extends Table implements Disposable {
    /**
     * Sent with every buy request. It is true for the info layout and is set to false only by
     * FAST_RATING, which otherwise reuses the info layout.
     */
    private boolean fastRating = true;
    private BaseButton addButton;
    private BaseButton removeButton;
    private VinylItem currentVinyl;
    /**
     * Empty cell placed before the main button in the info and manage layouts. setCurrentVinyl and
     * the confirm handlers swap the editor's-choice buttons in and out of it. It stays null in the
     * prepare layout.
     */
    private Cell<BaseButton> slotCell;
    private AutoSizeLabel timerLabel;
    /**
     * Countdown content that is swapped into revokeButton while revoking is blocked. timerLabel is
     * its text part, rewritten by showRevokeCountdown.
     */
    private Table timerTable;
    ScaledWidget removeContent;

    private WindowButton buyButton;
    private BaseButton revokeButton;
    private Timer.Task refreshTask;
    /**
     * Passed in buy requests. It is set from outside through setVinylId and stays 0 until then.
     */
    private long vinylId;
    /**
     * Read once when the menu is built, so every permission check below sees the role as it was at
     * construction.
     */
    private UserRole features = GameApp.getInstance().getUser().getCarState().getUserType();

    /**
     * Builds one layout per mode. The fields of the other layouts stay null, which is why later
     * methods null-check the buttons they touch.
     */
    public VinylMarketMenu(MenuMode mode) {
        switch (mode) {
            case INFO_MENU:
                this.buildInfoMenu();
                break;
            case MANAGE_MENU:
                this.buildManageMenu();
                break;
            case PREPARE_TO_SELL:
                this.buildPrepareMenu();
                break;
            case FAST_RATING:
                this.fastRating = false;
                this.buildInfoMenu();
        }

    }

    private void postBuyRequest(Object event) {
        // Reads the price from currentVinyl at click time, so setCurrentVinyl must have been given
        // a vinyl first. MBassador's now() dispatches the event synchronously on the calling
        // thread.
        GameApp.getInstance().getEventBus().post(new VinylMarketBuyEvent(vinylId, currentVinyl.getPrice(), fastRating)).now();
    }

    /**
     * Re-evaluates the revoke button every 5 seconds, the first time after 5 seconds, until
     * dispose cancels the task. Between ticks the countdown text does not change.
     */
    private void startRefreshTimer() {
        this.refreshTask = Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                updateRevokeButton();
            }
        }, 5.0F, 5.0F);
    }

    /**
     * Creates each editor's-choice button only when the role has the matching permission; without
     * it the field stays null. setCurrentVinyl checks the same permission before placing a button.
     * The buttons are not added to the table here.
     */
    private void addEditorChoiceButtons() {
        if (features.hasPermission(AdminPermission.ADD_VINYL_TO_EDITORS_CHOICE_IN_MARKET)) {
            ScaledWidget content = new ScaledWidget(AutoSizeLabel.createWithDefaultColor(GameAssets.getInstance().getString("S_VINYL_EDITOR_CHOICE_BUTTON"), GameAssets.getInstance().getUbuntuRegularFont(), 28.0F));
            SoundButton.SoundButtonStyle bs = new SoundButton.SoundButtonStyle();
            bs.up = ShaderDrawable.createRoundedColor(ColorPalette.paletteColor057, 4f);
            bs.down = ShaderDrawable.createRoundedColor(ColorPalette.paletteColor002, 4f);
            bs.disabled = new TextureRegionDrawable(GameAssets.getInstance().getUiElementsAtlas().findRegion("button_transparent_long_disabled"));
            this.addButton = BaseButton.create(bs);
            this.addButton.setContent(content).padRight(20.0F).padLeft(20.0F);
            this.addButton.applyFeature((new ColorStateStyle()).setDefaultColor(ColorPalette.paletteColor063).setDownColor(ColorPalette.paletteColor197).setDisabledColor(ColorPalette.paletteColor182));
            this.addButton.register(o -> confirmAddEditorChoice(o));
        }

        if (features.hasPermission(AdminPermission.REMOVE_VINYL_FROM_EDITORS_CHOICE_IN_MARKET)) {
            ScaledWidget content = new ScaledWidget(AutoSizeLabel.createWithDefaultColor(GameAssets.getInstance().getString("S_REMOVE_VINYL_EDITOR_CHOICE"), GameAssets.getInstance().getUbuntuRegularFont(), 28.0F));
            SoundButton.SoundButtonStyle bs = new SoundButton.SoundButtonStyle();
            bs.up = ShaderDrawable.createRoundedColor(ColorPalette.paletteColor057, 4f);
            bs.down = ShaderDrawable.createRoundedColor(ColorPalette.paletteColor002, 4f);
            bs.disabled = new TextureRegionDrawable(GameAssets.getInstance().getUiElementsAtlas().findRegion("button_transparent_long_disabled"));
            this.removeButton = BaseButton.create(bs);
            this.removeButton.setContent(content).padRight(20.0F).padLeft(20.0F);
            this.removeButton.applyFeature((new ColorStateStyle()).setDefaultColor(ColorPalette.paletteColor063).setDownColor(ColorPalette.paletteColor197).setDisabledColor(ColorPalette.paletteColor182));
            this.removeButton.register(o -> confirmRemoveEditorChoice(o));
        }

    }

    private void buildInfoMenu() {
        WindowButton.WindowButtonStyle style = new WindowButton.WindowButtonStyle(1, true, false);
        style.font = GameAssets.getInstance().getUbuntuRegularFont();
        style.fontSize = 28.0F;
        this.buyButton = WindowButton.createWithIcon(style, GameAssets.getInstance().getString(BaseWindow.DialogButton.BUY.getLabelKey()), "uni_arrow");
        this.buyButton.register(o -> postBuyRequest(o));
        this.addEditorChoiceButtons();
        // Empty cell that setCurrentVinyl fills later; the buy button to its right keeps a fixed
        // 400x90 size.
        this.slotCell = this.add();
        this.add(this.buyButton).width(400.0F).height(90.0F);
    }

    private void buildManageMenu() {
        String removeText = GameAssets.getInstance().getString("L_VINYL_MARKET_REMOVE");
        AutoSizeLabel removeLabel = AutoSizeLabel.createWithColor(removeText, GameAssets.getInstance().getUbuntuRegularFont(), ColorPalette.paletteColor057, 28.0F);
        this.removeContent = new ScaledWidget(removeLabel);
        String infoText = GameAssets.getInstance().getString("L_VINYL_MARKET_REMOVE");
        AutoSizeLabel infoLabel = AutoSizeLabel.createWithColor(infoText, GameAssets.getInstance().getUbuntuRegularFont(), ColorPalette.paletteColor182, 24.0F);
        ScaledWidget buttonTwoStage = new ScaledWidget(infoLabel);
        this.timerLabel = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getUbuntuRegularFont(), ColorPalette.paletteColor182, 24.0F);
        Actor clockIcon = new SafeImage(GameAssets.getInstance().getCommonAtlas().findRegion("ab_clock_icon"));
        clockIcon.setColor(ColorPalette.paletteColor182);
        this.timerTable = new Table();
        // Timer content: the message sits on its own row across both columns, then the clock icon
        // and the countdown label sit side by side.
        this.timerTable.add(buttonTwoStage).colspan(2).padBottom(5.0F).padLeft(10.0F).padRight(10.0F).row();
        this.timerTable.add(clockIcon).size(28.0F, 28.0F).right().padRight(10.0F);
        this.timerTable.add(this.timerLabel).left();
        SoundButton.SoundButtonStyle bs = new SoundButton.SoundButtonStyle();
        bs.up = ShaderDrawable.createRoundedColor(ColorPalette.paletteColor057, 4f);
        bs.down = ShaderDrawable.createRoundedColor(ColorPalette.paletteColor002, 4f);
        bs.disabled = new TextureRegionDrawable(GameAssets.getInstance().getUiElementsAtlas().findRegion("button_transparent_long_disabled"));
        this.revokeButton = BaseButton.create(bs);
        this.revokeButton.setContent(this.removeContent).padRight(20.0F).padLeft(20.0F);
        this.revokeButton.applyFeature((new ColorStateStyle()).setDefaultColor(ColorPalette.paletteColor063).setDownColor(ColorPalette.paletteColor197).setDisabledColor(ColorPalette.paletteColor182));
        // This only asks for confirmation. VinylMarketWindow handles ConfirmRevokeEvent by showing
        // its revoke dialog, and that dialog's confirm posts the actual revoke event.
        this.revokeButton.register(o -> GameApp.getInstance().getEventBus().post(new ConfirmRevokeEvent()).now());
        this.addEditorChoiceButtons();
        this.slotCell = this.add();
        this.add(this.revokeButton).width(400.0F).height(90.0F);
        // Runs updateRevokeButton once right away, so the state is correct before the first
        // 5-second tick.
        this.startRefreshTimer();
        this.updateRevokeButton();
    }

    private void buildPrepareMenu() {
        ActionButton informButton = ActionButton.createBlue(GameAssets.getInstance().getString("L_VINYL_MARKET_INFORM_SELECT_TAGS"));
        // Both buttons only post events. The window's handlers open the tag choice dialog, and the
        // sell dialog if the lot limit allows it.
        informButton.register(o -> GameApp.getInstance().getEventBus().post(new ChooseTagsEvent()).now());
        WindowButton.WindowButtonStyle style = new WindowButton.WindowButtonStyle(1, true, false);
        style.font = GameAssets.getInstance().getUbuntuRegularFont();
        style.fontSize = 28.0F;
        WindowButton sellButton = WindowButton.createWithIcon(style, GameAssets.getInstance().getString(BaseWindow.DialogButton.SELL.getLabelKey()), "uni_arrow");
        sellButton.register(o -> GameApp.getInstance().getEventBus().post(new ConfirmSellEvent()).now());
        this.add(informButton).padRight(50.0F);
        this.add(sellButton).width(400.0F).height(90.0F);
    }

    private void confirmAddEditorChoice(Object object) {
        // With no vinyl selected there is no paint id to send, so the click does nothing.
        if (this.currentVinyl == null) {
            return;
        }
        final ConfirmDialog dialog = (ConfirmDialog) ConfirmDialog.createYesNo("S_VINYL_EDITOR_CHOICE_CONFIRM_TITLE")
                .setTitle(GameAssets.getInstance().getString("S_VINYL_ADD_TO_EDITOR_CHOICE_CONFIRM_TEXT"))
                .useSmallSize();

        dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onNegative() {
                dialog.hide();
                // The session call runs first. If it throws GameException, the ToggleState post
                // and the slot swap are skipped and the error is shown on the HubScreen stage. On
                // success, ToggleState(true) lets the window mark the vinyl as flagged and refresh
                // its header. If the role lacks the remove permission, removeButton is null and
                // the slot is left empty.
                try {
                    GameApp.getInstance().getUserSession().addToEditorsChoice(currentVinyl.getPaintId());
                    GameApp.getInstance().getEventBus().post(new ToggleState(true)).now();
                    slotCell.setActor(removeButton);
                } catch (GameException e) {
                    ((HubScreen) getStage()).showBattleError(e);
                }
            }

            @Override
            public void onPositive() {
                // Closing without a session call leaves both the flag and the slot unchanged.
                dialog.hide();
            }
        });

        dialog.showOnStage(getStage());
    }

    private void confirmRemoveEditorChoice(Object object) {
        if (this.currentVinyl == null) {
            return;
        }
        final ConfirmDialog dialog = (ConfirmDialog) ConfirmDialog.createYesNo("S_VINYL_EDITOR_CHOICE_CONFIRM_TITLE")
                .setTitle(GameAssets.getInstance().getString("S_VINYL_REMOVE_FROM_EDITOR_CHOICE_CONFIRM_TEXT"))
                .useSmallSize();
        dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onNegative() {
                dialog.hide();
                try {
                    // Same order as the add path. ToggleState(false) clears the flag in the
                    // window, and the slot switches to addButton, which is null when the role
                    // lacks the add permission.
                    GameApp.getInstance().getUserSession().removeFromEditorsChoice(currentVinyl.getPaintId());
                    GameApp.getInstance().getEventBus().post(new ToggleState(false)).now();
                    slotCell.setActor(addButton);
                } catch (GameException e) {
                    ((HubScreen) getStage()).showBattleError(e);
                }
            }

            @Override
            public void onPositive() {
                dialog.hide();
            }
        });

        dialog.showOnStage(getStage());
    }

    /**
     * Decides which editor's-choice button sits in the slot. A flagged vinyl gets removeButton and
     * an unflagged one gets addButton, each only if the role holds that permission; otherwise the
     * slot stays empty. The two checks exclude each other through isFlagged, so at most one button
     * is placed, sized 400x90 with 48 pixels of right padding. For example, a role with only the
     * add permission sees no button for a flagged vinyl.
     */
    public void setCurrentVinyl(VinylItem currentVinyl) {
        this.currentVinyl = currentVinyl;
        // Null clears the slot and detaches addButton from its parent. It also makes both confirm
        // handlers ignore clicks.
        if (currentVinyl == null) {
            if (this.slotCell != null) {
                if (this.addButton != null) {
                    this.addButton.remove();
                }
                this.slotCell.setActor(null);
            }
            return;
        }

        if (this.slotCell != null) {
            // Cleared first so that a vinyl with no applicable button does not keep the previous
            // vinyl's button.
            this.slotCell.setActor(null);
        }

        if (currentVinyl.isFlagged() && this.features.hasPermission(AdminPermission.REMOVE_VINYL_FROM_EDITORS_CHOICE_IN_MARKET)) {
            this.slotCell.setActor(removeButton).size(400.0F, 90.0F).padRight(48.0F);
        }

        if (!currentVinyl.isFlagged() && this.features.hasPermission(AdminPermission.ADD_VINYL_TO_EDITORS_CHOICE_IN_MARKET)) {
            this.slotCell.setActor(addButton).size(400.0F, 90.0F).padRight(48.0F);
        }

    }

    public void setVinylId(long vinylId) {
        this.vinylId = vinylId;
    }

    @Override
    public void dispose() {
        if (this.refreshTask != null) {
            this.refreshTask.cancel();
        }
    }

    /**
     * While the revoke limit is not over, the button is disabled and shows the countdown. Once it
     * is over, the button is re-enabled and its label content and colors are restored. Outside
     * manage mode there is no revoke button, so the method returns early.
     */
    public void updateRevokeButton() {
        if (this.revokeButton == null) {
            return;
        }
        if (!GameApp.getInstance().getUser().getExchangeLimits().isVinylRevokeOver()) {
            this.showRevokeCountdown();
        } else {
            this.revokeButton.setDisabled(false);
            this.revokeButton.setContent(this.removeContent).padRight(20.0F).padLeft(20.0F);
            this.revokeButton.applyFeature((new ColorStateStyle()).setDefaultColor(ColorPalette.paletteColor063).setDownColor(ColorPalette.paletteColor197).setDisabledColor(ColorPalette.paletteColor182));
        }
    }

    /**
     * Does nothing in the manage and prepare layouts, which have no buy button.
     */
    public void setBuyDisabled(boolean disabled) {
        if (this.buyButton != null) {
            this.buyButton.setDisabled(disabled);
        }
    }

    public void showRevokeCountdown() {
        this.revokeButton.setDisabled(true);
        // The value is divided by 1000 to get seconds, so it is handled as milliseconds. Example:
        // 90,061,000 gives 90061 seconds, 1501 minutes, 25 hours and 1 day. Removing whole days
        // leaves 1 hour, and removing days and hours from the minutes leaves 1 minute, so the
        // label reads 1 day, 1 hour, 1 minute.
        long remaining = GameApp.getInstance().getUser().getExchangeLimits().getRemainingSeconds(RaceTimers.TimerType.VINYL_MARKET_REVOKE);
        long seconds = remaining / 1000L;
        long minutes = seconds / 60L;
        long hours = minutes / 60L;
        long days = hours / 24L;
        hours -= days * 24L;
        minutes -= days * 24L * 60L + hours * 60L;
        // show at least one minute while more than a second is left
        if (days == 0L && hours == 0L && minutes == 0L && remaining > 1000L) {
            minutes = 1L;
        }

        this.timerLabel.setText(GameAssets.getInstance().getString("L_VINYL_MARKET_REVOKE_TIME", days, hours, minutes));
        // Replaces the label content with the timer table; updateRevokeButton puts removeContent
        // back once the limit is over.
        this.revokeButton.setContent(this.timerTable);
    }
}
