/*
 * Window that shows the tournament rules as a scrollable list of six localized entries, each led
 * by a tinted marker image. The constructor first builds the list into rulesPane, then installs it
 * as the window content and packs the window to its preferred size.
 */
package app.ui.tournament;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.window.ProfileWindow;

public class RulesMenu extends ProfileWindow
{
    private ScrollPane rulesPane;
    /**
     * Field initializers run right after the super(...) call, so this style exists before
     * buildRules uses it; all six rule labels share it.
     */
    private AutoSizeLabel.AutoSizeLabelStyle textStyle = new AutoSizeLabel.AutoSizeLabelStyle(
        GameAssets.getInstance().getRubikRegularFont(),
        ColorPalette.paletteColor108,
        31.0f
    );

    public RulesMenu()
    {
        super("L_TOURNAMENT_INFO_MENU_TITLE_RULES");

        this.buildRules();

        // buildRules() must run before this line because it creates rulesPane. The padding is 60
        // top, 90 left, 60 bottom and 30 right.
        setContent(this.rulesPane).grow().pad(60, 90, 60, 30);
        pack();
    }

    private void addRule(Table table, String displayString, TextureAtlas commonAtlas)
    {
        Actor markerImage = new SafeImage(commonAtlas.findRegion("ellipse_top"));
        markerImage.setColor(ColorPalette.paletteColor041);
        // displayString is a key, resolved to localized text here.
        AutoSizeLabel ruleDisplayText = AutoSizeLabel.createWithStyle(GameAssets.getInstance().getString(displayString), textStyle);

        // Wrapping together with grow() lets long rule texts break within the row width instead of
        // widening the table.
        ruleDisplayText.setWrap(true);
        table.add(markerImage).padRight(36.0f);
        // row() ends the line, so each call adds exactly one marker-and-text row.
        table.add(ruleDisplayText).padRight(48.0f).grow().row();
    }

    private void buildRules()
    {
        TextureAtlas uiAtlas = GameAssets.getInstance().getUiElementsAtlas();
        TextureAtlas commonAtlas = GameAssets.getInstance().getCommonAtlas();

        Table infoTable = new Table();

        // Each cell gets 30 units of bottom padding, which spaces out consecutive rules.
        infoTable.defaults().padBottom(30.0f);

        ScrollPane.ScrollPaneStyle scrollPaneStyle = new ScrollPane.ScrollPaneStyle();
        // Only vertical scroll bar drawables are given.
        scrollPaneStyle.vScroll = new NinePatchDrawable(uiAtlas.createPatch("v_scroll"));
        scrollPaneStyle.vScrollKnob = new NinePatchDrawable(uiAtlas.createPatch("v_scroll_knob"));

        // The table is wrapped before its rows are added; the pane displays whatever the table
        // holds once laid out.
        this.rulesPane = new ScrollPane(infoTable, scrollPaneStyle);

        this.addRule(infoTable, "L_TOURNAMENT_INFO_MENU_RULES_1", commonAtlas);
        this.addRule(infoTable, "L_TOURNAMENT_INFO_MENU_RULES_2", commonAtlas);
        this.addRule(infoTable, "L_TOURNAMENT_INFO_MENU_RULES_3", commonAtlas);
        this.addRule(infoTable, "L_TOURNAMENT_INFO_MENU_RULES_4", commonAtlas);
        this.addRule(infoTable, "L_TOURNAMENT_INFO_MENU_RULES_5", commonAtlas);
        this.addRule(infoTable, "L_TOURNAMENT_INFO_MENU_RULES_6", commonAtlas);
    }
}
