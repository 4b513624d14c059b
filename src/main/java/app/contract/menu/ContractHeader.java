/*
 * Header banner that stacks a background image, a speech cloud and a contract picture, then
 * positions the cloud and the picture by hand in layout, scaled from the table's height. Clicking
 * the picture ticks the speech actor. dispose releases only that actor.
 */
package app.contract.menu;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

import app.ColorPalette;
import app.GameAssets;
import app.ui.loot.VisibleClickListener;
import app.ui.widgets2.ClearableWidgetGroup;
import craft.panel.SpeechActor;

public class ContractHeader extends Table implements Disposable {
    private final SpeechActor bryan;
    private final ClearableWidgetGroup cloudGroup;
    private final Image contractImage;

    ContractHeader() {
        TextureAtlas common = GameAssets.getInstance().loadAtlas("atlas/Common.pack");
        TextureAtlas uiElementsAtlas = GameAssets.getInstance().getUiElementsAtlas();

        top();
        Image header = new Image(uiElementsAtlas.findRegion("bg"));
        header.setFillParent(true);

        Image cloudBackground = new Image(common.createPatch("text_cloud"));
        cloudBackground.setFillParent(true);

        bryan = new SpeechActor("bryan", ColorPalette.paletteColor363, 26, Align.center);
        bryan.setFillParent(true);

        cloudGroup = new ClearableWidgetGroup();
        cloudGroup.addActor(cloudBackground);
        cloudGroup.addActor(bryan);

        contractImage = new Image(common.findRegion("contract_bryan"));
        // Each click advances the speech actor by one step.
        contractImage.addListener(new VisibleClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                bryan.tick();
            }

        });

        // The background and the picture are loose actors rather than cells, so only the cloud
        // group goes through table layout, and layout then overrides its bounds too.
        addActor(header);
        add(cloudGroup).row();
        addActor(contractImage);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    @Override
    public void dispose() {
        bryan.dispose();
    }

    @Override
    public void layout() {
        super.layout();

        // These sizes are set after super.layout, so they win over the cell bounds. Example:
        // height 400 and width 1000 give a 200x400 picture at x 660, and a 400x80 cloud at x
        // 1000-340-400+300 = 560, y 30.
        float headerHeight = getHeight();

        contractImage.setSize(headerHeight * 0.5f, headerHeight);
        contractImage.setPosition(getWidth() - headerHeight * 0.5f * 1.7f, 0);

        cloudGroup.setSize(headerHeight * 0.5f * 2.0f, headerHeight * 0.2f);
        cloudGroup.setPosition(getWidth() - headerHeight * 0.5f * 1.7f - headerHeight * 0.5f * 2.0f + 300,
                headerHeight - 370);
    }
}
