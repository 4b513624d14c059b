/*
 * Shows a ticket's icon from the common atlas, named after the ticket model, and offers a fixed
 * ticket help tooltip. The factories set an optional model or holder and then call reset2; the
 * setters already call reset2, so it runs twice. Only the model decides the picture, because
 * reset2 reads the model and never the holder.
 */
package ui.ticket;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;

import app.GameAssets;
import i.b.c.r0.help.HelpConfig;
import i.b.c.r0.help.HelpProvider;
import i.b.c.r0.help.HelpType;
import app.ui.selector.SelectorWidget;
import app.ui.widgets2.SafeImage;
import app.items.blueprint.Ticket;
import app.items.holder.TicketHolder;

public class TicketWidget extends SelectorWidget<TicketHolder, Ticket> implements HelpProvider {
    private SafeImage image;
    /**
     * A single tooltip instance is reused by every help config this widget builds.
     */
    private final TicketTitleTooltip tooltip = new TicketTitleTooltip();

    private TicketWidget() {

    }

    public static TicketWidget create() {
        TicketWidget instance = new TicketWidget();
        instance.reset2();

        return instance;
    }

    public static TicketWidget createForModel(Ticket item) {
        TicketWidget instance = new TicketWidget();
        instance.setFallbackSource(item);
        instance.reset2();

        return instance;
    }

    public static TicketWidget createForData(TicketHolder source) {
        TicketWidget instance = new TicketWidget();
        instance.setDataSource(source);
        instance.reset2();

        return instance;
    }

    /*
    * Fill data from model;
    * */
    private void refreshFromModel(Ticket upgrade) {
        reset2();
        return;
    }

    /**
     * Fill UI from data source
     */
    private void refreshFromData(TicketHolder data) {
        reset2();
    }

    @Override
    public void setFallbackSource(Ticket source) {
        super.setFallbackSource(source);

        // Refresh UI when model is changed
        this.refreshFromModel(source);

    }

    @Override
    public void setDataSource(TicketHolder source) {
        super.setDataSource(source);

        // Refresh UI
        this.refreshFromData(source);
    }

    @Override
    public HelpConfig getHelpConfig(Actor inTarget) {
        // The key is empty and the shared ticket tooltip supplies the text; the delay comes from
        // the inherited spacing value.
        HelpConfig config = HelpConfig.create(this, tooltip, "", HelpType.TICKET);
        config.setDelay(spacing);

        return config;
    }

    @Override
    public void reset2() {
        super.reset2();

        // With no model, reset2 returns early and whatever sprite was set before stays on screen.
        if(getItem() == null)
            return;

        TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();
        // The model's name must match a region in the common atlas; TextureAtlas.createSprite
        // returns null when no region has that name.
        image.setSprite(atlas.createSprite(getItem().getName()));
    }

    @Override
    protected Actor createContent() {
        final Table table = new Table();
        // Pads the table by 20 on every side; the image grows to fill the rest and Scaling.fit
        // keeps its aspect ratio.
        table.pad(20);


        this.image = new SafeImage();
        this.image.setScaling(Scaling.fit);

        table.add(this.image).grow();

        return table;
    }
}
