/*
 * Garage cell for one parking slot, drawn either as a left or a right version. It shows the parked
 * member's name, a rank badge, flag icons and the car's plate, with a buy overlay for an empty
 * slot. A slot built with ownSlot true creates no driver bars, setup, car or empty buttons. Its
 * member updates always go through the partial path, which does not touch those buttons. setMember
 * picks the full or partial update. The full update also decides whether the current user sees a
 * setup or a car button. layout positions the children that depend on the final size.
 */
package app.clan.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Scaling;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.game.logic.car.Car;
import app.chat.counter.Wallet;
import app.core.game.screen.DefaultStyledPanel;
import app.game.core.GameUtils;
import app.guild.GuildMember;
import app.reward.flag.FlagType;
import app.stats.bars.RewardStyle;
import app.stats.bars.StatBarTable;
import app.ui.carnumber.CarNumberWidget;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.IconButton;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.ScalingContainer;

public class ParkingSlotView extends Table implements Disposable {

    /**
     * Holds the shown member's id, or -1 when no member is set.
     */
    private long selectedId;
    private Car selectedCar;
    private boolean loaded = false;
    private TextureAtlas atlas;
    private boolean ownSlot;

    private SafeImage cellImage;
    private SafeImage borderImage;

    private AutoSizeLabel nameLabel;
    private Table memberTable;
    ScalingContainer<CarNumberWidget> carView;
    private SafeImage rankIcon;
    private IconButton buyButton;
    private StatBarTable driverList;
    private SafeImage mechanicIcon;
    private SafeImage painterIcon;
    private DefaultStyledPanel setupButton;
    private DefaultStyledPanel carButton;
    private DefaultStyledPanel emptyButton;

    ParkingSlotView(TextureAtlas atlas, boolean left, boolean ownSlot) {
        this.atlas = atlas;
        this.ownSlot = ownSlot;
        // The cell image's size sets the slot's size. The border and the buy button are 17 pixels
        // narrower than it.
        cellImage = new SafeImage(atlas.findRegion(left ? "garage_cell_left" : "garage_cell_right"));
        borderImage = new SafeImage(atlas.findRegion("parking_border"));
        borderImage.setWidth(cellImage.getWidth() - 17);

        nameLabel = AutoSizeLabel.createWithColor("", GameAssets.getInstance().getUbuntuRegularFont(), ColorPalette.paletteColor244, 22f);
        nameLabel.setFillParent(true);
        memberTable = new Table();
        memberTable.setFillParent(true);
        memberTable.align(left ? Align.right : Align.left);
        memberTable.padLeft(25).padRight(25);
        carView = new ScalingContainer<>();
        carView.setSize(160, 40);
        carView.setAlign(Align.left);
        rankIcon = new SafeImage();

        IconButton.IconButtonStyle style = new IconButton.IconButtonStyle();
        style.disabled = new TextureRegionDrawable(atlas.findRegion("buy_parking_clear"));
        style.up = new TextureRegionDrawable(atlas.findRegion("buy_parking_clear"));
        style.down = new TextureRegionDrawable(atlas.findRegion("buy_parking_clear"));
        buyButton = new IconButton(style);
        buyButton.setSize(cellImage.getWidth() - 17, cellImage.getHeight() - borderImage.getHeight());
        buyButton.getImage().setScaling(Scaling.stretch);

        // Actors are added in drawing order: cell, name, badges, plate, buy button, and then the
        // border on top. The empty cell gives the table a preferred size equal to the cell image.
        addActor(cellImage);
        addActor(nameLabel);
        add().width(cellImage.getWidth()).height(cellImage.getHeight());
        addActor(memberTable);
        addActor(carView);
        addActor(buyButton);
        addActor(borderImage);

        // The interactive parts exist only for a slot that is not the player's own. For that kind
        // of slot the buy art is swapped for the language-specific "buy_parking" region.
        if (!ownSlot) {
            TextureAtlas clanAtlas = GameAssets.getInstance().loadAtlas("atlas/Clan.pack");
            style.down = style.up = new TextureRegionDrawable(GameUtils.findRegionForLanguage(clanAtlas, "buy_parking"));
            // The bars are a child of the buy button, so they move with it. They start with an
            // empty wallet, and zero values are hidden.
            driverList = StatBarTable.createRawDefault(RewardStyle.createTallStyle());
            driverList.setGrid(5, 1, false);
            driverList.setShowZero(false);
            driverList.setStats(Wallet.empty());
            driverList.setAlign(Align.center);
            buyButton.addActor(driverList);
            mechanicIcon = new SafeImage(clanAtlas.findRegion("mechanic_icon"));
            painterIcon = new SafeImage(clanAtlas.findRegion("painter_icon"));
            setupButton = DefaultStyledPanel.createDefault();
            setupButton.getRootTable().add().width(376).height(109);
            setupButton.setSize(376, 109);
            setupButton.getStyle().up = new TextureRegionDrawable(clanAtlas.findRegion("setup_car_active"));
            setupButton.getStyle().down = new TextureRegionDrawable(clanAtlas.findRegion("setup_car_dn"));
            setupButton.setVisible(false);
            carButton = DefaultStyledPanel.createDefault();
            carButton.setFillParent(true);
            carButton.setVisible(false);
            emptyButton = DefaultStyledPanel.createDefault();
            emptyButton.setFillParent(true);
            emptyButton.setVisible(false);
            addActor(setupButton);
            addActor(carButton);
            addActor(emptyButton);
            bindClicks();
        }

        if (left) {
            nameLabel.setAlignment(Align.right | Align.top);
            nameLabel.setX(-10);
            borderImage.setX(14);
            // The plate container is 160 by 40 and sits 15 pixels below the top. On the left cell
            // it is 50 pixels in from the left edge. On the right cell it sits at cellWidth minus
            // 210, which is 50 pixels from the right edge.
            carView.setPosition(50, cellImage.getHeight() - carView.getHeight() - 15);
        } else {
            nameLabel.setAlignment(Align.left | Align.top);
            nameLabel.setX(10);
            borderImage.setX(4);
            carView.setPosition(cellImage.getWidth() - carView.getWidth() - 50, cellImage.getHeight() - carView.getHeight() - 15);
        }
    }

    /**
     * Called only for slots that are not the player's own, since the buttons it binds exist only
     * there. Setup and car clicks both publish a clan refresh, and the buy click publishes a
     * MAX_MEMBERS flag.
     */
    private void bindClicks() {
        setupButton.register((ClickEventListener) event -> {
            GameApp.getInstance().getEventBus().publish(new ClanRefreshEvent());
        });
        carButton.register((ClickEventListener) event -> {
            GameApp.getInstance().getEventBus().publish(new ClanRefreshEvent());
        });
        buyButton.register((ClickEventListener) event -> {
            GameApp.getInstance().getEventBus().publish(new FlagBox(FlagType.MAX_MEMBERS));
        });
    }

    /**
     * This dereferences setupButton without a check, so it needs a slot that is not the player's
     * own. setMember sends own slots to the partial path instead. The badge table and the three
     * buttons are reset first so nothing is left over from the previous member. A null member
     * clears the selection, hides the name and empties the plate.
     */
    private void applyFullState(GuildMember member) {
        memberTable.clearChildren();
        setupButton.setVisible(false);
        carButton.setVisible(false);
        emptyButton.setVisible(false);

        if (member == null) {
            this.selectedCar = null;
            this.loaded = false;
            this.nameLabel.setVisible(false);
            this.selectedId = -1;
            this.carView.clear();
            return;
        }

        this.selectedId = member.getId();
        selectedCar = member.getCar();
        // The current user gets the setup button when they have no car and the car button when
        // they have one. For anyone else only emptyButton can show, and only when that member has
        // a car.
        if (member.getId() == GameApp.getInstance().getUser().getId()) {
            emptyButton.setVisible(false);
            if (member.getCar() == null) {
                setupButton.setVisible(true);
            } else {
                carButton.setVisible(true);
            }
        } else {
            setupButton.setVisible(false);
            if (selectedCar == null) {
                emptyButton.setVisible(false);
            } else {
                emptyButton.setVisible(true);
            }
        }

        if (selectedCar == null) {
            carView.clear();
        } else {
            CarNumberWidget carNumberWidget = CarNumberWidget.createFromPlate(selectedCar.getColour().getRegion());
            carNumberWidget.setFillParent(true);
            carNumberWidget.setPlateInfo(selectedCar.getColour());
            carView.setWidget(carNumberWidget);
        }
        this.loaded = false;
        this.nameLabel.setVisible(true);
        nameLabel.setText(member.getProfile().getName());

        // Only LEADER and GENERAL get a badge. The same rankIcon actor is given a new drawable
        // each time, and any other rank adds no badge.
        switch (member.getRank()) {
            case LEADER:
                rankIcon.setDrawable(new TextureRegionDrawable(atlas.findRegion("leader_icon")));
                memberTable.add(rankIcon);
                break;
            case GENERAL:
                rankIcon.setDrawable(new TextureRegionDrawable(atlas.findRegion("general_icon")));
                memberTable.add(rankIcon);
                break;
        }
        if (member.isBanned()) {
            memberTable.add(mechanicIcon);
        }
        if (member.isActive()) {
            memberTable.add(painterIcon);
        }
    }

    private void applyPartialState(GuildMember member) {
        memberTable.clearChildren();
        // The buttons are hidden only when they exist. An own slot never creates them.
        if (!ownSlot) {
            setupButton.setVisible(false);
            carButton.setVisible(false);
            emptyButton.setVisible(false);
        }

        if (member == null) {
            this.selectedCar = null;
            this.loaded = false;
            this.nameLabel.setVisible(false);
            this.selectedId = -1;
            this.carView.clear();
            return;
        }

        this.selectedId = member.getId();
        selectedCar = member.getCar();
        if (selectedCar == null) {
            carView.clear();
        } else {
            CarNumberWidget carNumberWidget = CarNumberWidget.createFromPlate(selectedCar.getColour().getRegion());
            carNumberWidget.setFillParent(true);
            carNumberWidget.setPlateInfo(selectedCar.getColour());
            carView.setWidget(carNumberWidget);
        }
        this.loaded = false;
        this.nameLabel.setVisible(true);
        nameLabel.setText(member.getProfile().getName());

        switch (member.getRank()) {
            case LEADER:
                rankIcon.setDrawable(new TextureRegionDrawable(atlas.findRegion("leader_icon")));
                memberTable.add(rankIcon);
                break;
            case GENERAL:
                rankIcon.setDrawable(new TextureRegionDrawable(atlas.findRegion("general_icon")));
                memberTable.add(rankIcon);
                break;
        }
        if (member.isBanned()) {
            memberTable.add(mechanicIcon);
        }
        if (member.isActive()) {
            memberTable.add(painterIcon);
        }
    }

    /**
     * With enabled true and delayed true, the button is visible but disabled and its driver bars
     * are hidden. With enabled false, the whole overlay is hidden.
     */
    public void setBuyEnabled(boolean enabled, boolean delayed) {
        if (!ownSlot) {
            driverList.setVisible(enabled && !delayed);
        }
        buyButton.setVisible(enabled);
        buyButton.setDisabled(delayed);
    }

    /**
     * An own slot always gets the partial update, whatever the partial flag says.
     */
    public void setMember(GuildMember member, boolean partial) {
        if (partial || ownSlot) {
            applyPartialState(member);
        } else {
            applyFullState(member);
        }
    }

    @Override
    public void layout() {
        super.layout();
        if (!ownSlot) {
            // The driver bars are centred in the buy button and then shifted 10 left and 45 down.
            // For example, a 300 by 200 button and 100 by 40 bars give a position of (90, 35). The
            // setup button is centred in the slot.
            driverList.setPosition(buyButton.getWidth() * 0.5f - driverList.getWidth() * 0.5f - 10, buyButton.getHeight() * 0.5f - driverList.getHeight() * 0.5f - 45);
            setupButton.setPosition(getWidth() * 0.5f - setupButton.getWidth() * 0.5f, getHeight() * 0.5f - setupButton.getHeight() * 0.5f);
        }
        // The buy button starts just above the border strip. The name label hangs 15 pixels below
        // the slot's bottom edge.
        buyButton.setY(borderImage.getHeight());
        nameLabel.setY(-15);
    }

    @Override
    public void dispose() {

    }

    /**
     * Replaces the wallet shown on the buy button's driver bars.
     */
    public void setDriver(Wallet stats) {
        driverList.setStats(stats);
    }
}
