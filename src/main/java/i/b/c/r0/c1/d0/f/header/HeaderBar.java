/*
 * A fixed 80-high header strip: a colored background image fills the bar behind one centered
 * auto-sizing label. Its width is the label's preferred width plus 30 on each side, so the
 * preferred size follows the text.
 */
package i.b.c.r0.c1.d0.f.header;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.drawable.ShaderDrawable;

public class HeaderBar extends Table {

    private AutoSizeLabel lbl;
    
    public HeaderBar() {
        // create background
        Image background = new Image(new ShaderDrawable(Color.valueOf("19214C")));
        background.setFillParent(true);
        addActor(background);
        
        lbl = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getUbuntuRegularFont(), Color.valueOf("5CABD7"), 36);
        add(lbl).expand().center();
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    @Override
    public float getWidth() {
        // Example: a label 200 wide gives a bar 260 wide.
        return lbl.getPrefWidth() + 30*2;
    }

    @Override
    public float getHeight() {
        return 80;
    }
    
    @Override
    public void setName(String text) {
        this.lbl.setText(text);
    }
}
