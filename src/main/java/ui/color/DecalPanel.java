/*
 * Frames a DecalIcon on a rounded background of fixed colour with corner radius 10; setSource and
 * setColor are passed on to the icon.
 */
package ui.color;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;

import app.GameAssets;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.SafeImage;
import car.ItemStateData;

public class DecalPanel extends ClearableWidgetGroup {
    private DecalIcon decal;

    public DecalPanel() {
        GameAssets.getInstance().loadAtlas("atlas/Paint.pack");
        
        Widget bg = new SafeImage(ShaderDrawable.createRoundedColor(Color.valueOf("3E4557"), 10f));
        bg.setFillParent(true);
        addActor(bg);

        decal = DecalIcon.create();

        Table decalTable = new Table();
        decalTable.setFillParent(true);
        // A zero preferred size together with grow makes the icon fill the table minus 8 on every
        // side, instead of taking its sprite's size.
        decalTable.add(decal).prefWidth(0).prefHeight(0).pad(8f).grow();
        addActor(decalTable);
    }

    public void setSource(ItemStateData source) {
        decal.setSource(source);
    }

    public void setColor(Color color) {
        decal.setTint(color);
    }

}
