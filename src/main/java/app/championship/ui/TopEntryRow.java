/*
 * Builds one 110-high row of a top list for a single TopEntry, adding cells left to right in a
 * fixed order. The order is background, place badge, optional preview, qualification icon, info
 * tooltip, admin buttons, a name label, power, optional time, then a complaint button. Whether the
 * row belongs to the current user sets its colours and removes the complaint and admin buttons.
 * The user's admin permissions add the chat-race and disqualify buttons. The nested listener
 * classes chain the disqualify flow: a click opens a yes/no dialog, its negative answer sends the
 * request, and the response shows a message.
 */
package app.championship.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import lombok.val;

import net.ixvevel.Packet;

import app.GameApp;
import app.GameAssets;
import app.ColorPalette;
import app.chat.ChatDialogs;
import i.b.c.controller.GameController;
import app.core.game.screen.ImageStateButton;
import app.core.game.screen.ItemTooltip;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.championship.ui2.RankBadge;
import app.game.core.GameUtils;
import app.game.core.GuardedTask;
import app.kart.AdminPermission;
import app.messages.ComplaintProtos.ComplaintSubject;
import app.messages.ComplaintProtos.ComplaintReason;
import app.player.UserInfo;
import app.qualification.Qualification;
import app.stage.BaseStage;
import app.tournament.data.TopEntry;
import app.ui.builder.DefaultActorBuilder;
import app.ui.dialog.error.BaseErrorWindow;
import app.ui.dialog.error.ConfirmDialog;
import app.ui.dialog.report.ReportCategory;
import app.ui.dialog.report.ReportPopup;
import app.ui.factory.ButtonFactory;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.ScaledWidget;
import app.ui.widgets2.SoundButton;

public class TopEntryRow extends Table {
    /**
     * One static drawable, shared by every row, is used for all the 4-wide column dividers.
     */
    private static final ShaderDrawable dividerDrawable = new ShaderDrawable(Color.valueOf("7C90A71E"));
    private static final Color buttonUpColor = Color.valueOf("FF7259");
    private static final Color buttonDownColor = Color.valueOf("FF9C8A");
    private static final Color subtextColor = ColorPalette.paletteColor041;
    /**
     * Set by addInfoPanel early in the constructor and read at its end, so the complaint button
     * can hand this tooltip widget to the report dialog.
     */
    private ScaledWidget infoPanel;

    public TopEntryRow(TopEntry entry, boolean isAlternate, boolean isTimeTable) {
        // Rejected at once because every later step reads from the entry.
        if (entry == null) {
            throw new IllegalArgumentException("top item cannot be null !");
        }

        TextureAtlas commonAtlas = GameAssets.getInstance().getCommonAtlas();
        val player = GameApp.getInstance().getUser();

        // Ownership is decided by comparing ids with the logged-in user, and both admin buttons
        // additionally require that the row is not the user's own.
        val isMine = entry.getId() == player.getId();
        val canDisqualify = AdminPermission.TOP_DISQUALIFY.isAllowedFor(player) && !isMine;
        val canStartRaceWithTop = AdminPermission.START_RACE_WITH_TOP_CAR.isAllowedFor(player) && !isMine;

        UserInfo info = entry.getCarInfo();
        addBackground(isMine, isAlternate);
        addPositionBadge(isMine, isAlternate, entry.getPosition());

        // isTimeTable trades the time column for a rank-badge preview: time tables get the preview
        // and no lap time, other tables get the lap time and no preview.
        if (isTimeTable) {
            addCarPreview(entry.getCarInfo());
        }

        addCarIcon(info.getQualification());
        addInfoPanel(isMine, info);

        if (canStartRaceWithTop) {
            addChatButton(commonAtlas, entry.getId());
        }

        if (canDisqualify) {
            addDisqualifyButton(commonAtlas, entry.getId());
        }

        addPositionLabel(entry.getRank(), isMine);
        addHpLabel(entry.getSpeed(), isMine);

        if (!isTimeTable) {
            addTimeLabel(entry.getBestLap(), isMine);
        }

        add(new SafeImage(dividerDrawable)).width(4).growY();
        // Own rows get 110 of right padding in place of the complaint button, which would take 80
        // width plus 15 padding on each side.
        if (isMine) {
            padRight(110);
        } else {
            addComplaintButton(entry, infoPanel);
        }
    }

    /**
     * The background is added with addActor and fillParent rather than as a cell, so it sits
     * behind every cell without taking a column. The own-row colour wins over the alternate
     * striping.
     */
    private void addBackground(boolean isMine, boolean isAlternate) {
        Widget bg = null;

        if (isMine) {
            bg = new SafeImage(ShaderDrawable.createRoundedColor(Color.valueOf("86D08E66"), 55));
        } else if (!isAlternate) {
            bg = new SafeImage(ShaderDrawable.createRoundedColor(Color.valueOf("EBEBEBCC"), 55));
        } else {
            bg = new SafeImage(ShaderDrawable.createRoundedColor(Color.valueOf("EBEBEB7F"), 55));
        }

        bg.setFillParent(true);
        addActor(bg);
    }

    /**
     * The passed value, which is the entry's rank, is looked up with GameApp.getCarName and shown
     * centred in a 500-wide cell with a divider on each side.
     */
    private void addPositionLabel(int position, boolean isMine) {
        add(new SafeImage(dividerDrawable)).width(4).growY();

        Color color = isMine ? ColorPalette.paletteColor022 : subtextColor;
        String carName = GameApp.getInstance().getCarName(position);
        AutoSizeLabel label = AutoSizeLabel.createWithColor(carName, GameAssets.getInstance().getRubikMediumFont(), color, 30);
        label.setAlignment(Align.center);
        add(label).width(500);

        add(new SafeImage(dividerDrawable)).width(4).growY();
    }

    /**
     * Added only for admins with TOP_DISQUALIFY on other players' rows; a click starts the
     * confirmation chain in DisqualifyClickListener with this row and the user id.
     */
    private void addDisqualifyButton(TextureAtlas atlas, long uid) {
        ImageStateButton.ImageStateStyle style = new ImageStateButton.ImageStateStyle();
        style.up = ShaderDrawable.createRoundedColor(buttonUpColor, 4);
        style.down = ShaderDrawable.createRoundedColor(buttonDownColor, 4);
        style.imageUp = new TextureRegionDrawable(atlas.findRegion("report_reason_icon"));
        style.imageDown = new TextureRegionDrawable(atlas.findRegion("report_reason_icon"));

        SoundButton button = ImageStateButton.create(style);
        button.register(new DisqualifyClickListener(this, uid));
        add(button).size(74, 74);
    }

    private void addHpLabel(float hp, boolean isMine) {
        Table table = new Table();
        // Power is rounded to the nearest whole number before display; e.g. 245.6 shows as 246.
        String hpStr = String.valueOf(Math.round(hp));
        Color color = isMine ? ColorPalette.paletteColor022 : ColorPalette.paletteColor108;
        AutoSizeLabel hpLb = AutoSizeLabel.createWithColor(hpStr, GameAssets.getInstance().getRubikMediumFont(), color, 32);
        color = isMine ? ColorPalette.paletteColor022 : subtextColor;
        AutoSizeLabel hpUnitLb = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_PROPERTY_UNIT_HP_CAPS"), GameAssets.getInstance().getRubikBoldFont(), color, 22);

        table.add(hpLb);
        table.add(hpUnitLb).padLeft(17).bottom().padBottom(3);
        add(table).width(320);
    }

    private void addCarIcon(Qualification code) {
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Qualification.pack");
        // The region name is the qualification's icon name with "_small" appended, looked up in
        // the qualification atlas.
        SafeImage carIcon = new SafeImage(atlas.findRegion(code.getIconName() + "_small"));
        Table iconTable = new Table();
        iconTable.add(carIcon).size(82, 90).expand().center();
        add(iconTable).width(112).growY();
        add(new SafeImage(dividerDrawable)).width(4).growY();
    }

    private void addChatButton(TextureAtlas atlas, long userId) {
        ImageStateButton.ImageStateStyle style = new ImageStateButton.ImageStateStyle();
        style.up = ShaderDrawable.createRoundedColor(buttonUpColor, 4);
        style.down = ShaderDrawable.createRoundedColor(buttonDownColor, 4);
        style.imageUp = new TextureRegionDrawable(atlas.findRegion("icon_chat_race"));
        style.imageDown = new TextureRegionDrawable(atlas.findRegion("icon_chat_race"));

        SoundButton button = ImageStateButton.create(style);
        // The race request reuses the filter stored on the current user's leaderboard, plus this
        // row's user id and dialog data bound to the current screen's stage.
        button.register((ClickEventListener) o -> {
            ChatDialogs.ChatDialogData data = new ChatDialogs.ChatDialogData(GameApp.getInstance().getScreen().getStage());
            val request = GameApp.getInstance().getUser().getLeaderboard().getFilter();
            val session = GameApp.getInstance().getUserSession();
            session.startRaceWithTop(request, userId, data);
        });
        add(button).size(74, 74).padRight(5);
    }

    private void addCarPreview(UserInfo value) {
        Table iconTable = new Table();
        RankBadge badge = new RankBadge();
        // The badge takes its tier from the base colour, its rank from the current index, and is
        // hidden unless the details are starred; update applies the three values.
        badge.setTier(value.getDetails().getBaseColor());
        badge.setRank(value.getDetails().getCurrentIndex());
        badge.setHidden(!value.getDetails().isStarred());
        badge.update();
        iconTable.add(badge).size(66, 90).expand().center();
        add(iconTable).width(112).growY();
        add(new SafeImage(dividerDrawable)).width(4).growY();
    }

    private void addComplaintButton(TopEntry entry, ScaledWidget actor) {
        SoundButton btn = ButtonFactory.createInfoButton();
        // The listener captures the entry and the info panel so the complaint popup can be given
        // that widget as its actor.
        btn.register((ClickEventListener) o -> openComplaintDialog(entry, actor, o));
        add(btn).padRight(15).padLeft(15).size(80);
    }

    private void addTimeLabel(float value, boolean isMine) {
        Table table = new Table();
        String timeStr = GameUtils.formatFourDigits(value);
        Color color = isMine ? ColorPalette.paletteColor022 : ColorPalette.paletteColor108;
        AutoSizeLabel timeLb = AutoSizeLabel.createWithColor(timeStr, GameAssets.getInstance().getRubikMediumFont(), color, 32);
        color = isMine ? ColorPalette.paletteColor022 : subtextColor;
        AutoSizeLabel timeUnitLb = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_TOP_MENU_TOP_TIME_UNITS"), GameAssets.getInstance().getRubikBoldFont(), color, 22);
        table.add(timeLb);
        table.add(timeUnitLb).padLeft(17).bottom().padBottom(3);
        // This divider comes before the time cell so it separates it from the power cell, which
        // has no divider of its own on the right.
        add(new SafeImage(dividerDrawable)).width(4).growY();
        add(table).width(320);
    }

    private void addPositionBadge(boolean isMine, boolean isAlternate, int value) {
        Table table = new Table();
        if (isMine) {
            table.setBackground(ShaderDrawable.createRoundedRect(ColorPalette.paletteColor021, 20, 20, 0, 0));
        } else {
            if (isAlternate) {
                table.setBackground(ShaderDrawable.createRoundedRect(ColorPalette.paletteColor045, 20, 20, 0, 0));
            } else {
                table.setBackground(ShaderDrawable.createRoundedRect(ColorPalette.paletteColor046, 20, 20, 0, 0));
            }
        }
        // The place number is shortened with GameUtils.formatAbbreviated so large places fit the
        // 80-wide badge.
        String valueString = GameUtils.formatAbbreviated(value);
        AutoSizeLabel place = AutoSizeLabel.createWithColor(valueString, GameAssets.getInstance().getRubikSemiboldItalicFont(), ColorPalette.paletteColor010, 34);
        place.setAlignment(Align.center);
        table.add(place);
        add(table).width(80).growY();
    }

    private void addInfoPanel(boolean isMine, UserInfo info) {
        ItemTooltip.Style style = ItemTooltip.Style.createDefault();
        style.fontColor = buttonUpColor;
        if (isMine) {
            style.altColor = ColorPalette.paletteColor022;
        }

        // The tooltip shows extra detail only when the current user's type has
        // SEE_ADDITIONAL_TOP_INFO.
        boolean detailed = GameApp.getInstance()
                .getUser()
                .getCarState()
                .getUserType()
                .hasPermission(AdminPermission.SEE_ADDITIONAL_TOP_INFO);

        ItemTooltip tooltip = ItemTooltip.create(style, detailed);
        tooltip.setItem(info);

        infoPanel = new ScaledWidget(tooltip);
        infoPanel.setAlign(Align.left);
        add(infoPanel).grow().padLeft(17);
    }

    /**
     * Preferred height returns the fixed height of 110, so list layouts give every row the same
     * height whatever its content.
     */
    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    public float getHeight() {
        return 110;
    }

    /**
     * Holds the row and the target user id. Each click builds a new yes/no confirmation, wires it
     * to a DisqualifyDialogListener and shows it on the row's stage.
     */
    class DisqualifyClickListener implements ClickEventListener {
        private final TopEntryRow outer;
        private final long uid;

        DisqualifyClickListener(TopEntryRow outer, long uid) {
            this.outer = outer;
            this.uid = uid;
        }

        @Override
        public void onClicked(Object o) {
            ConfirmDialog dialog = (ConfirmDialog) ConfirmDialog.createYesNo(null)
                    .setLocalizedTitle("L_DISQUALIFIED_CONFIRMATION").useSmallSize().hideTitle();
            dialog.setConfirmListener(new DisqualifyDialogListener(this, dialog));
            dialog.showOnStage(outer.getStage());
        }
    }

    /**
     * Both answers hide the dialog. Only onNegative then sends timeTopDisqualified with the stored
     * uid, with its response handled by a DisqualifyResponseListener.
     */
    class DisqualifyDialogListener implements ConfirmDialog.ConfirmListener {
        private final DisqualifyClickListener clickListener;
        private final ConfirmDialog dialog;

        DisqualifyDialogListener(DisqualifyClickListener clickListener, ConfirmDialog dialog) {
            this.clickListener = clickListener;
            this.dialog = dialog;
        }

        @Override
        public void onPositive() {
            dialog.hide();
        }

        @Override
        public void onNegative() {
            dialog.hide();

            GameController session = GameApp.getInstance().getUserSession();
            // The cast requires that the row is still on a BaseStage when the answer is given.
            session.timeTopDisqualified(clickListener.uid, new DisqualifyResponseListener(this, (BaseStage) clickListener.outer.getStage()));
        }
    }

    /**
     * Bound to the row's stage through GuardedTask. finish runs the base handling and then passes
     * the packet to the owner's handleLoadedPack, and onSuccess shows a message with the
     * disqualified id.
     */
    class DisqualifyResponseListener extends GuardedTask {
        private final DisqualifyDialogListener dialogListener;

        DisqualifyResponseListener(DisqualifyDialogListener dialogListener, BaseStage stage) {
            super(stage);
            this.dialogListener = dialogListener;
        }

        @Override
        public void finish(Packet pack) {
            super.finish(pack);
            owner.handleLoadedPack(pack);
        }

        @Override
        public void onSuccess(Packet pack) {
            BaseErrorWindow.showMessage("User disqualified: " + dialogListener.clickListener.uid, (BaseStage) dialogListener.clickListener.outer.getStage());
        }
    }

    private void openComplaintDialog(TopEntry entry, ScaledWidget actor, Object o) {
        // The description joins the car info's id and full display name. The same id goes into
        // setDelay, and the duration is set to -1.
        String desc = "TOP_COMPLAINT: uid: " + entry.getCarInfo().getId() + "; name: " + entry.getCarInfo().getFullDisplayName();
        val builder = new DefaultActorBuilder()
                .setStyle(ComplaintSubject.SUBJECT_INSULT)
                .setKind(ComplaintReason.COMPLAIN_USER)
                .setLabel(desc)
                .setDelay(entry.getCarInfo().getId())
                .setDuration(-1L)
                .setStage(getStage())
                .setActor(actor);

        ReportPopup popup = ReportPopup.withReasonAndCategory(builder, ReportCategory.TOP);

        // Only the negative branch calls popup.onConfirm, with null, after hiding the popup. The
        // positive branch hides the stage overlay and then the popup.
        popup.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onPositive() {
                ((BaseStage) TopEntryRow.this.getStage()).hideOverlay();
                popup.hide();
            }

            @Override
            public void onNegative() {
                popup.hide();
                popup.onConfirm(null);
            }
        });

        popup.showOnStage(getStage());
    }
}
