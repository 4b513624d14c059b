/*
 * Bank card layout with a cropped, rounded background, a footer strip and a centered content
 * actor, plus two tables, contentTable and footerTable, where subclasses place their widgets.
 * addBorder, run from the base constructor, builds the background layer at child index 0 and calls
 * createContent. The constructor then adds the two tables last, so they draw above the background,
 * the lock overlay and the border. layout packs and recenters the content on each pass.
 */
package bank.item.view;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Scaling;

import app.ui.menu.BackgroundFrame;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.shop.BankItemData;

public abstract class FooterBankItem extends AbstractBankItem {

    protected final Table contentTable = new Table();
    protected final Table footerTable = new Table();

    /**
     * Height of the footer strip and of the footer table; subclasses pad their content bottoms by
     * the same 90.
     */
    protected final float footerHeight = 90;
    /**
     * The content is raised by this much above the card's center.
     */
    protected final float contentOffset = 50;

    private Actor content;

    public FooterBankItem(int width, int height, BankItemData item) {
        super(width, height, item);

        // Both tables sit at the card's origin: the footer table covers the bottom 90 pixels and
        // the content table covers the whole card.
        footerTable.setSize(width, footerHeight);
        contentTable.setSize(width, height);

        this.addActor(contentTable);
        this.addActor(footerTable);
    }

    @Override
    protected void addBorder(int width, int height) {
        super.addBorder(width, height);

        // Crop the background to the item size, keeping the region's far corner
        final TextureRegion bgRegion = bankAtlas.findRegion("bank_item_background");
        // Example: a region 600 wide at x 100 and a card 540 wide give startX 160 and width 540,
        // the right-hand part of the region; a card 1030 wide gives startX 100 and the full 600.
        int startX = Math.max(bgRegion.getRegionX() + bgRegion.getRegionWidth() - width,
                bgRegion.getRegionX());
        int startY = Math.max(bgRegion.getRegionY() + bgRegion.getRegionHeight() - height,
                bgRegion.getRegionY());
        TextureRegion background = new TextureRegion(
                bgRegion.getTexture(),
                startX, startY,
                Math.min(width, bgRegion.getRegionWidth()), Math.min(height, bgRegion.getRegionHeight()));

        // This local shadows the contentTable field, which is still unset while this runs from the
        // base constructor.
        Table contentTable = new Table();
        contentTable.setFillParent(true);
        contentTable.addActor(
                new BackgroundFrame(
                        ShaderDrawable.createRoundedTexture(background, 30f),
                        0f
                ));

        Actor footer = new SafeImage(new NinePatchDrawable(bankAtlas.createPatch("bank_item_footer")));
        contentTable.addActor(footer);
        footer.setBounds(0, 0, width, footerHeight);

        // Image content is scaled to fit, not stretched.
        content = createContent();
        if (content instanceof Image)
            ((Image)content).setScaling(Scaling.fit);
        contentTable.addActor(content);
        addActorAt(0, contentTable);
    }

    @Override
    public void layout() {
        super.layout();

        float myWidth = getWidth();
        float myHeight = getHeight();

        if(content instanceof Layout)
            ((Layout)content).pack();

        // Example: a 242 by 242 content in a 540 by 696 card lands at x 149, y 277.
        content.setPosition((myWidth - content.getWidth()) * .5f,
                (myHeight - content.getHeight()) * .5f + contentOffset);
    }
}
