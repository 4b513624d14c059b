/*
 * Drives the blueprint crafting panel: a titled preview with an animated blueprint slot, the
 * part's property list, a counts row and an upgrade button, with EmptyCraftView laid over them
 * when nothing is shown. refresh loads a part and a blueprint holder into all of these and decides
 * whether the button is enabled. show and hide fade between the content and the empty view. An
 * animation event from the slot either reloads the next blueprint or hides the panel, and a button
 * click is passed to the listener set by setRequirementCard.
 */
package craft;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.error.GameException;
import app.items.holder.BlueprintHolder;
import app.registry.KeyValueCache;
import app.stage.HubScreen;
import app.ui.upgrade.UpgradeItemWidget;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SafeImage;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;
import game.car.parts.PartUpgrade;
import game.car.parts.TuningSlot;
import ui.blueprint.BlueprintSlot;

public class CraftDialog extends Table {
    public interface UpgradeListener {
        void onUpgrade(BlueprintHolder holder, PartUpgrade upgrade);
    }

    /**
     * Receives upgrade clicks. While it is null, clicks do nothing and the button keeps its state.
     */
    private UpgradeListener requirementCard;

    private final float fadeDuration = 0.2f;
    private final EmptyCraftView emptyView;
    private final BlueprintSlot popup;

    private final Table contentTable;
    private final CraftTitleTable previewPanel;

    private final UpgradeButton upgradeButton;

    private final RequirementList requirementList;
    /**
     * The dialog's own slot widget. refresh copies the selected part into it rather than keeping
     * the caller's widget.
     */
    private final UpgradeItemWidget model;
    private final CraftCountsRow countsRow;

    public CraftDialog() {
        emptyView = new EmptyCraftView();
        countsRow = new CraftCountsRow();
        contentTable = new Table();
        previewPanel = new CraftTitleTable(contentTable);

        Actor canUpgrade = new SafeImage(GameAssets.getInstance().getCommonAtlas().findRegion("icon_can_upgrade"));
        canUpgrade.setSize(62, 62);
        canUpgrade.setPosition(205, 207);

        upgradeButton = new UpgradeButton();
        // Starts disabled. Only refresh enables it, and only when enough blueprints are owned.
        upgradeButton.setDisabled(true);

        requirementList = new RequirementList();

        emptyView.setFillParent(true);
        // The overlay fills the dialog but ignores touches, so touch events pass through it to the
        // content beneath.
        emptyView.setTouchable(Touchable.disabled);

        add(previewPanel).padBottom(30).grow().row();
        add(upgradeButton).growX();

        model = new UpgradeItemWidget();
        popup = new BlueprintSlot(model);
        popup.setBlueprint(new AnimationState.AnimationStateAdapter() {
            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {
                super.event(entry, event);

                TuningSlot item = model.getItem();

                // the part is not at its slot's level yet: load its blueprint, otherwise close
                if (model.getItemData().getEffectiveLevel() != KeyValueCache.getMapping(item.getSlot())) {
                    UpgradeItemWidget selectedModel = model;
                    try {
                            // Fetches the holder for the current part from the user session. A
                            // GameException is reported on the stage, which must be a HubScreen or
                            // the cast throws.
                            BlueprintHolder blueprint = GameApp.getInstance().getUserSession().getBlueprintFor(selectedModel.getItemData());
                            refresh(selectedModel, blueprint);
                    } catch (GameException e) {
                            ((HubScreen) getStage()).reportError(e);
                    }
                }

                else {

                    hide();
                }
            }
        });


        contentTable.add(popup).center().top()
                .size(210, 210).padBottom(40).padTop(50).
                row();

        contentTable.add(requirementList).grow().padRight(12).padLeft(12).top().
                row();



        SafeImage listSplit = new SafeImage(
                new ShaderDrawable(ColorPalette.paletteColor113));
        contentTable.add(listSplit).growX().height(4).row();

        contentTable.add(countsRow).height(72).growX().padBottom(3).row();

        // The content starts fully transparent, so nothing shows until show() fades it in.
        contentTable.getColor().a = 0;

        addActor(emptyView);
    }

    private void onUpgrade(BlueprintHolder holder, UpgradeItemWidget model, Object o) {
        // Disabling the button first means further clicks cannot send a second upgrade until
        // refresh enables it again.
        if (requirementCard != null) {
            upgradeButton.setDisabled(true);
            requirementCard.onUpgrade(holder, model.getItemData());
        }
    }

    public void showPopup() {
        popup.show();
    }

    public void hide() {
        contentTable.clearActions();
        emptyView.clearActions();

        // With no part loaded the switch is instant. Otherwise the content fades over 0.2 s, waits
        // the same time again and then becomes invisible, while the empty view fades in.
        float time = model.getItem() != null ? fadeDuration : 0;

        contentTable.addAction(Actions.sequence(
                Actions.alpha(0, time),
                Actions.delay(time),
                Actions.visible(false)
        ));

        setDescription("");

        emptyView.addAction(Actions.fadeIn(time));
        upgradeButton.setDisabled(true);
    }

    public void setAllUpgraded(boolean allUpgraded) {
        if (allUpgraded) {
            emptyView.setText("L_BLUEPRINT_CRAFT_ALL_UPGRADED");
        } else {
            emptyView.showEmptyMessage();
        }
    }

    public void setDescription(String desc) {
        // The pattern matches newline characters, so a multi-line name becomes a single line in
        // the title.
        desc = desc.replaceAll("\\n", " ");
        previewPanel.setTitleText(desc);
    }

    public CraftDialog setRequirementCard(UpgradeListener requirementCard) {
        this.requirementCard = requirementCard;
        return this;
    }

    public void refresh(UpgradeItemWidget model, BlueprintHolder holder) {
        PartUpgrade item = model.getItemData();

        this.model.setItem(model.getItem());
        this.model.reset2();

        // If the upgrade or its part is missing, the title shows the literal text null.
        String name = "null";
        if (item != null && item.getItem() != null) {
            name = item.getItem().translate(GameAssets.getInstance());
        }
        setDescription(name);
        requirementList.setSource(item);
        requirementList.update();
        countsRow.setCurrentCount(String.valueOf(holder.getCount()));
        // getColorCode is used as the required count here and in the check below.
        countsRow.setRequiredCount(String.valueOf(holder.getColorCode()));
        countsRow.setItem(holder);

        upgradeButton.reset();
        // The listener captures this call's holder and model, so a click acts on the most recently
        // refreshed blueprint.
        upgradeButton.register((ClickEventListener) o -> onUpgrade(holder, model, o));

        // The button is enabled when owned minus required is not negative. Owning 5 of 5 gives 0
        // and enables it; owning 4 of 5 gives -1 and disables it.
        if (holder.getCount() - holder.getColorCode() >= 0) {
            this.model.setCanUpgradeVisible(true);
            upgradeButton.setDisabled(false);
        } else {
            this.model.setCanUpgradeVisible(false);
            upgradeButton.setDisabled(true);
        }

        invalidate();
    }

    public void show() {
        contentTable.clearActions();
        emptyView.clearActions();

        // Visibility is turned on before the fade so the content can be seen while its alpha
        // rises.
        contentTable.addAction(Actions.sequence(Actions.visible(true), Actions.fadeIn(fadeDuration)));
        emptyView.addAction(Actions.fadeOut(fadeDuration));
    }
}
