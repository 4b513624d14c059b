/*
 * Builds one tile of the contract reward strip for a single task: a header with the task's level,
 * a grid of reward views, a control area and a coloured footer bar with a season marker. Two flags
 * are fixed at construction and decide the control area and the footer colours: claimed (the
 * current user has no available rewards left for the task) and unlocked (its level is at most the
 * profile's level). Touching the tile fades a flash overlay in, and releasing fades it out. The
 * active flag gates act, so child actions only advance while a press animation runs. Claiming is
 * handed to the ContractPanel through onTaskSelected.
 */
package app.contract.reward.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.asset.AssetEntry;
import app.contract.ContractReward;
import app.contract.ContractTask;
import app.contract.menu.ContractIcons;
import app.contract.panel.ContractPanel;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.game.core.GameUtils;
import app.inventory.BaseItem;
import app.inventory.ItemFactory;
import app.registry.LootBoxCache;
import app.registry.BlueprintCache;
import app.registry.CouponCache;
import app.ui.loot.VisibleClickListener;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ImageTextButton;
import app.ui.widgets2.SafeImage;
import app.util.StringUtils;

public class ContractRewardPanel extends Table {
    private final ContractPanel listener;
    private final ContractTask level;
    private final TextureAtlas atlas;
    private final AssetEntry styleNames;
    /**
     * Overlay brightened on touch. It starts fully transparent and is sized by layoutFlash
     * whenever the panel resizes.
     */
    private final SafeImage flash;

    private final boolean claimed;
    private final boolean unlocked;
    private final RewardFooter footer;

    /**
     * When false, act skips super.act, which freezes every action on this table and its children,
     * including the flash fades.
     */
    private boolean active;

    ContractRewardPanel(ContractPanel contractScreen, ContractTask level, String styleName) {
        this.listener = contractScreen;
        this.level = level;
        atlas = GameAssets.getInstance().loadAtlas("atlas/Common.pack");

        this.styleNames = ContractIcons.getIcon(styleName);

        flash = new SafeImage(new ShaderDrawable(ColorPalette.paletteColor124));
        flash.setAlpha(0f);

        // The nine-patch background and the flash are added as free actors rather than table
        // cells, so they sit under the cell layout. The background fills the panel through
        // setFillParent.
        SafeImage ground = new SafeImage(new NinePatchDrawable(atlas.createPatch("contract_reward_item_bg")));
        ground.setFillParent(true);

        this.addActor(ground);
        this.addActor(flash);
        add(AutoSizeLabel.createWithColor(GameUtils.getSpaceFormat().formatTwoObjects(level.getLevel(), StringUtils.translateUpper(GameAssets.getInstance(), "L_HEADER_LEVEL")), GameAssets.getInstance().getUbuntuMediumFont(), ColorPalette.paletteColor057, 25f)).top().padTop(50).padBottom(50).row();

        Table rewardTable = new Table();
        int count = 0;
        for (ContractReward reward : level.getRewards()) {
            // VISUALS and CAR_PART both produce a CAR_PART view. For wallet kinds, the shown
            // amount comes from the wallet field that matches the kind and replaces the reward
            // count, while item kinds keep getCount. The last argument passes isClaimable as the
            // view's premium flag.
            RewardKind kind = RewardKind.classify(reward);
            int rewardAmount = reward.getCount();
            RewardItemView rewardItem = null;
            switch (kind) {

                case VISUALS:
                case CAR_PART:
                    rewardItem = new RewardItemView(RewardKind.CAR_PART, (BaseItem) ItemFactory.createFromSpec(reward.getItem()), rewardAmount, reward.isClaimable());
                    break;
                case LOOTBOX:
                    rewardItem = new RewardItemView(RewardKind.LOOTBOX, LootBoxCache.find(reward.getItem().getLevel()), rewardAmount, reward.isClaimable());
                    break;
                case COUPON:
                    rewardItem = new RewardItemView(RewardKind.COUPON, CouponCache.findCoupon(reward.getItem().getLevel()), rewardAmount, reward.isClaimable());
                    break;
                case COINS:
                    rewardAmount = reward.getAmount().getMoney();
                    rewardItem = new RewardItemView(RewardKind.COINS, null, rewardAmount, reward.isClaimable());
                    break;
                case BUCKS:
                    rewardAmount = reward.getAmount().getGold();
                    rewardItem = new RewardItemView(RewardKind.BUCKS, null, rewardAmount, reward.isClaimable());
                    break;
                case LAUREL:
                    rewardAmount = reward.getAmount().getLaurelPoints();
                    rewardItem = new RewardItemView(RewardKind.LAUREL, null, rewardAmount, reward.isClaimable());
                    break;
                case BLUEPRINT:
                    rewardItem = new RewardItemView(RewardKind.BLUEPRINT, BlueprintCache.find(reward.getItem().getLevel()), rewardAmount, reward.isClaimable());
                    break;
            }
            rewardTable.add(rewardItem).size(188, 150).pad(5, 5, 5, 5);
            count ++;
            // The row break is added once, when the third reward is placed, so the first three
            // rewards share the top line of the grid.
            if (count == 3) {
                rewardTable.row();
            }
        }

        add(rewardTable).height(320f).padLeft(60).padRight(60).padBottom(40).expandX().top().row();
        Table controlPanel = new Table();
        add(controlPanel).expand().top().row();
        Table flag = new Table();
        // claimed and unlocked are computed once here and held in final fields. Example: profile
        // level 5 and task level 6 give unlocked false, so a locked, unclaimed tile shows only the
        // check-mark background with no mark in it.
        claimed = level.getAvailableRewards(GameApp.getInstance().getUser()).isEmpty();
        unlocked = level.getLevel() <= contractScreen.getProfile().getLevel();
        flag.setBackground(new TextureRegionDrawable(atlas.findRegion("check_mark_bg")));

        if (claimed) {
            flag.add(new SafeImage(atlas.findRegion("check_mark")));
            controlPanel.add(flag).expand();
        } else {
            // The claim button appears only for an unlocked task that still has rewards available.
            // A locked task falls through to the empty flag background.
            if (unlocked) {
                ImageTextButton.ImageTextButtonStyle style = ImageTextButton.defaultStyle();
                style.fontScale = 28f;
                style.imagePosition = 0;
                ImageTextButton claimButton = ImageTextButton.create(GameAssets.getInstance().getString("CONTRACT_REWARD_GET_TEXT"), style);
                claimButton.register(o -> onClaimClicked(claimButton, o));
                controlPanel.add(claimButton)
                        .size(300, 90).expand();
                claimButton.setVisible(true);
                claimButton.setDisabled(false);
            } else {
                controlPanel.add(flag).expand();
            }

        }
        footer = new RewardFooter();
        add(footer).
                height(56).
                padBottom(-6).
                growX();
        // Touch handling drives the flash: touchDown starts the fade-in and touchUp starts the
        // fade-out, each before passing the event on to the base listener.
        addListener(new VisibleClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                pressDown();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                releasePress();
                super.touchUp(event, x, y, pointer, button);
            }
        });
    }

    /**
     * Cancels any running fade-in, then fades the flash back to transparent over 0.2 s. active is
     * set first so that act lets the action run, and the end callback clears it to pause the panel
     * again.
     */
    private void releasePress() {
        setActive(true);
        flash.clearActions();
        flash.addAction(
                Actions.sequence(
                        Actions.alpha(0f, 0.2f, Interpolation.sine),
                        Actions.run(this::onPressFadeEnd)
                )
        );
    }

    private void deactivate() {
        setActive(false);
    }

    private void onPressFadeEnd() {
        setActive(false);
    }

    /**
     * The button is disabled before the screen is notified, so a second click while it is disabled
     * does nothing. Nothing in this class re-enables it.
     */
    private void onClaimClicked(ImageTextButton button, Object o) {
        if (!button.isDisabled()) {
            button.setDisabled(true);
            listener.onTaskSelected(level.getLevel());
        }
    }

    /**
     * Example: a 375 by 600 panel gives a 371 by 552 flash placed at (0, 30), which leaves 30
     * units below it and 18 above.
     */
    private void layoutFlash(float width, float height) {
        flash.setSize(width - 4, height - 48);
        flash.setPosition(0, 30);
    }

    private void setActive(boolean active) {

        this.active = active;
    }

    @Override
    public void act(float delta) {
        if (active) super.act(delta);
    }

    /**
     * Fades the flash to fully opaque over 0.2 s, then deactivate stops act until the release fade
     * starts. If touchUp arrives first, releasePress clears this action before it finishes.
     */
    public void pressDown() {
        setActive(true);
        flash.clearActions();
        flash.addAction(
                Actions.sequence(
                        Actions.alpha(1f, 0.2f, Interpolation.sine),
                        Actions.run(this::deactivate)
                )
        );

    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // Both the footer width and the flash bounds follow the panel's size, so every size change
        // re-runs them.
        footer.resizeFooter(getWidth());
        layoutFlash(getWidth(), getHeight());
    }

    /**
     * As an inner class it reads the panel's atlas, styleNames, claimed and unlocked fields. It
     * shows a coloured bar across the full width, plus a season marker placed by hand over the
     * bar's right end.
     */
    class RewardFooter extends Table {
        SafeImage leftIcon = new SafeImage(new ShaderDrawable(ColorPalette.paletteColor063));
        SafeImage marker = new SafeImage(atlas.findRegion(styleNames.name));

        public RewardFooter() {
            add(leftIcon).growX().expandY().height(17);
            addActor(marker);
        }

        /**
         * Recolours the bar for unlocked or claimed tiles and swaps the marker to the url region
         * once the task is claimed. It then places the marker so half of it hangs past the right
         * edge. Example: a width of 375 and a 40-wide marker give x 353, so the marker spans 353
         * to 393.
         */
        public void resizeFooter(float width) {
            if (unlocked || claimed) {
                leftIcon.setDrawable(new ShaderDrawable(ColorPalette.paletteColor018));
            }
            if (claimed) {
                marker.setTextureRegion(atlas.findRegion(styleNames.url));
            }
            setWidth(width);
            marker.setPosition(width - marker.getWidth() / 2 - 2, 0);
        }

    }

}
