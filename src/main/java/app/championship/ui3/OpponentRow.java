/*
 * Draws one tappable card for a contest entry: a rounded header with the display name and an
 * attention icon, a rounded footer with a value, and a rank badge over the left padding. The race
 * type fixed at construction decides both which footer cells exist and what setEntry writes into
 * the value label, so the two switches must stay in step. RACE shows rounded power followed by a
 * unit label, and every other type shows a car name. setEntry fills the labels and badge from a
 * contest entry. The row reports a fixed height and shows a translucent overlay while pressed.
 */
package app.championship.ui3;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.champ.Champ;
import app.championship.ui2.RankBadge;
import app.contest.Contest;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.kart.AdminPermission;
import app.player.UserInfo;
import app.ui.loot.VisibleClickListener;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.util.PatternFormatter;
import game.race2.RaceType;

public class OpponentRow extends Table {
    private final AutoSizeLabel nameLabel;
    final private AutoSizeLabel valueLabel;
    private final AutoSizeLabel hpLabel;
    final private SafeImage attentionIcon;
    final private SafeImage highlight;
    final private RankBadge carIcon;
    private final RaceType raceType;
    private Contest entry;
    private final PatternFormatter hpFormat = new PatternFormatter("{0}");
    private boolean showUserId;

    public OpponentRow(RaceType raceType) {
        this.raceType = raceType;
        // Read once per row, so a permission change later does not affect rows that already exist.
        showUserId = GameApp.getInstance().getUser().getCarState().getUserType().hasPermission(AdminPermission.SEE_ADDITIONAL_USER_INFO);
        nameLabel = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getRubikMediumFont(), ColorPalette.paletteColor108, 23);
        valueLabel = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getRubikMediumFont(), ColorPalette.paletteColor007, 25);
        hpLabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_PROPERTY_UNIT_HP"), GameAssets.getInstance().getRubikMediumFont(), ColorPalette.paletteColor101, 23);
        attentionIcon = new SafeImage(GameAssets.getInstance().getCommonAtlas().findRegion("attention_icon_flat"));
        attentionIcon.setColor(ColorPalette.paletteColor006);

        Color highlightedBg = Color.valueOf("#F2F9FF");
        // Color.valueOf returns a new Color, so lowering its alpha to 0.1 affects only this
        // overlay.
        highlightedBg.a = .1f;
        highlight = new SafeImage(ShaderDrawable.createRoundedColor(highlightedBg, 20));
        highlight.setFillParent(true);
        highlight.setVisible(false);

        Table header = new Table();
        SafeImage upperBackground = new SafeImage(ShaderDrawable.createRoundedRect(ColorPalette.paletteColor007, 0, 20, 0, 20));
        upperBackground.setFillParent(true);
        // The 140 left padding keeps the text clear of the badge, which layout places at x 10 with
        // width 68.
        header.pad(10, 140, 10, 12);
        header.addActor(upperBackground);

        header.add(nameLabel).padRight(60).expand();
        header.add(attentionIcon).size(38).right();

        Table footer = new Table();
        Color footerBackgroundColor = Color.valueOf("434755");
        SafeImage lowerBackground = new SafeImage(ShaderDrawable.createRoundedRect(footerBackgroundColor, 20, 0, 20, 0));
        lowerBackground.setFillParent(true);
        footer.pad(10, 140, 10, 110);
        footer.addActor(lowerBackground);

        footer.defaults().space(10);
        // Any type other than RACE gets only the value label, expanded and left aligned. RACE gets
        // the value and the unit label side by side. hpLabel is created for every type but added
        // only here.
        switch (raceType) {
            default:
                footer.add(valueLabel).expand().left();
                break;
            case RACE:
                footer.add(valueLabel);
                footer.add(hpLabel);
                break;
        }

        // Header 50 plus footer 60 gives the fixed 110 that getHeight returns.
        defaults().growX();
        add(header).height(50).row();
        add(footer).height(60);

        // The badge and the overlay are plain child actors, not cells, so the table layout does
        // not size them. The overlay is added last so it draws above everything else.
        carIcon = new RankBadge();
        addActor(carIcon);
        addActor(highlight);
        addHighlightListener();
    }

    private void addHighlightListener() {
        addListener(new VisibleClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                highlight.setVisible(true);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                highlight.setVisible(false);
            }
        });
    }

    public Contest getEntry() {
        return entry;
    }

    @Override
    public float getPrefHeight() {
        // Because getHeight is fixed, parent layouts always reserve 110 for this row whatever its
        // content.
        return getHeight();
    }

    public void setEntry(Contest entry) {
        this.entry = entry;
        // entry must be non-null; its timing user info supplies both the display name and the
        // champion details used for the badge.
        final UserInfo opponent = entry.getTiming();
        final Champ champ = opponent.getDetails();
        var nameText = opponent.getDisplayName();
        if (showUserId)
            nameText = entry.getId() + " | " + nameText;
        // The icon is hidden only on the row whose id equals the signed-in user's id.
        attentionIcon.setVisible(entry.getId() != GameApp.getInstance().getUser().getId());
        nameLabel.setText(nameText);
        final var carName = GameApp.getInstance().getCarName(entry.getScore().getModel().getLevel());

        switch (raceType) {
            default:
                valueLabel.setText(carName);
                break;
            case RACE:
                // Power is rounded to the nearest whole number before formatting, so 251.6 shows
                // as 252.
                valueLabel.setText(hpFormat.formatInt(Math.round(entry.getScore().getPower())));
                break;
        }

        // The badge takes its tier, rank and hidden flag from the champion details and is hidden
        // when the champion is not starred.
        carIcon.setTier(champ.getBaseColor()).setRank(champ.getCurrentIndex()).setHidden(!champ.isStarred()).update();
    }

    @Override
    public void layout() {
        // The badge is not a cell, so it is resized and repositioned after every layout pass.
        super.layout();
        carIcon.setSize(68, 90);
        carIcon.setPosition(10, 10);
    }

    @Override
    public float getHeight() {
        // Always 110, regardless of any size the parent sets.
        return 110;
    }
}
