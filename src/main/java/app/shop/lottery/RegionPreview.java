/*
 * Displays the large flag of the current region and cross-fades to a new flag when the region
 * changes. The image is a free child rather than a table cell, so layout sizes it by hand from the
 * table width.
 */
package app.shop.lottery;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.GameAssets;
import app.stage.HubScreen;
import app.ui.widgets2.SafeImage;
import car.plate.PlateRegistry;

class RegionPreview extends Table {

    private HubScreen context;
    private SafeImage image;
    private PlateRegistry.Region region;

    public RegionPreview(HubScreen context, PlateRegistry.Region region) {
        this.context = context;
        this.region = region;

        TextureAtlas gaiAtlas = GameAssets.getInstance().loadAtlas("atlas/Gai.pack");

        image = new SafeImage(gaiAtlas.findRegion(region.getFlagResource()));
        this.addActor(image);
    }

    private void updateImage(TextureAtlas gaiAtlas, PlateRegistry.Region region) {
        image.setTextureRegion(gaiAtlas.findRegion(region.getFlagResource()));
    }

    public void setRegion(PlateRegistry.Region region) {
        // Selecting the same region again is ignored, so it doesn't replay the fade.
        if (this.region == region)
            return;

        this.region = region;
        TextureAtlas gaiAtlas = GameAssets.getInstance().loadAtlas("atlas/Gai.pack");

        // Cancels a fade still in progress so quick changes don't stack. The texture is swapped
        // while the image is fully transparent, between two 0.25 s fades.
        image.clearActions();
        image.addAction(Actions.sequence(
            Actions.alpha(0, 0.25f, Interpolation.sine),
            Actions.run(() -> updateImage(gaiAtlas, region)),
            Actions.alpha(1, 0.25f, Interpolation.sine)
        ));
    }

    @Override
    public void layout() {
        super.layout();
        // Height follows width at a fixed ratio, e.g. a width of 1920 gives about 434.
        image.setSize(getWidth(), getWidth() / 4.423963f);
    }
}
