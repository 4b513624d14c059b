/*
 * Lists the entry requirements of a tournament as a title followed by fixed-size rows for car
 * class, drive traction and a rating limit. showRequirements reads one TournamentConfig, from the
 * event when one is given and otherwise from the session. It then rebuilds the table with fresh
 * RequirementRow instances. Each row fills its label, and for the class row a badge, from that
 * config according to its RequirementType. The title label is built once and re-added on every
 * rebuild.
 */
package app.tournament.widget;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import app.ColorPalette;
import app.GameAssets;
import app.car.tuning.CarClass;
import app.scheduler.Tournament;
import app.scheduler.TournamentSession;
import app.scheduler.tournament.TournamentConfig;
import app.ui.widgets2.AutoSizeLabel;

public class RequirementsPanel extends Table {
    private final AutoSizeLabel titleLabel;

    /**
     * The event wins over the session when both are given. The result is null only when both are
     * null, a case showRequirements rules out beforehand.
     */
    private static TournamentConfig getInfo(Tournament event, TournamentSession session){
        if(event != null) return event.getBase();
        if(session != null) return session.getBase();

        return null;
    }

    public RequirementsPanel(){
        titleLabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_TOURNAMENT_WIDGET_REQUIREMENTS"),
                                                   GameAssets.getInstance().getRubikBoldFont(),
                                                   ColorPalette.paletteColor107,
                                                   23f
                                                   );
    }



    public void showRequirements(Tournament event, TournamentSession session){
        if(session == null && event == null) return;

        TournamentConfig config = getInfo(event, session);

        // clearChildren drops the previous rows so that repeated calls replace them rather than
        // append; the title is then put back as the first row.
        clearChildren();
        add(titleLabel).left().padBottom(12).row();

        // The class row appears only when a name filter is set, the traction row always appears,
        // and the rating row appears only for a positive limit. For example, an empty filter with
        // limit 0 gives the title plus the traction row.
        if(!config.getNameFilter().isEmpty()) {
            add(new RequirementRow(RequirementType.CAR_CLASS, config)).height(80).top().padBottom(12).padTop(12).row();
        }
        add(new RequirementRow(RequirementType.DRIVE_TRACTION, config)).height(80).top().padBottom(12).padTop(12).row();
        if(config.getRatingLimit() > 0) {
            // This is the last row, so it gets no bottom padding.
            add(new RequirementRow(RequirementType.HPT, config)).height(80).top().padTop(12).row();
        }
    }

    private enum RequirementType{
        CAR_CLASS,
        DRIVE_TRACTION,
        HPT
    }

    private static class RequirementRow extends Table{
        private final AutoSizeLabel label;

        public RequirementRow(RequirementType type, TournamentConfig info){
            TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Tournament.pack");
            setBackground(new NinePatchDrawable(atlas.createPatch("tournament_requirement_bg")));
            label = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getRubikMediumFont(),
                                                       ColorPalette.paletteColor041,
                                                       25f
                                                       );
            // A negative left pad shifts the label 5 units left of its cell edge.
            add(label).left().padLeft(-5f);

            switch(type){
                case CAR_CLASS:{
                    setCarClassRequirement(info);
                    break;
                }

                case DRIVE_TRACTION:{
                    setTractionRequirement(info);
                    break;
                }

                case HPT:{
                    setHptRequirement(info);
                    break;
                }
            }

            // A trailing expanding empty cell takes the spare width, so the label and any badge
            // stay packed to the left.
            add().expand();
            invalidate();
        }

        private void setCarClassRequirement(TournamentConfig info){
            label.setText(GameAssets.getInstance().getString("L_TOURNAMENT_WIDGET_CLASS"));
            CarClassBadge badge = new CarClassBadge();

            // The name filter is turned into a CarClass via fromName and shown as a 60-unit badge
            // after the label.
            CarClass carClass = CarClass.fromName(info.getNameFilter());
            badge.setCarClass(carClass);
            add(badge).size(60f).left().padLeft(16f);
        }

        private void setHptRequirement(TournamentConfig info){
            label.setText(GameAssets.getInstance().getString("L_TOURNAMENT_WIDGET_HPT", info.getRatingLimit()));
        }

        private void setTractionRequirement(TournamentConfig info){
            // Phases 1, 2, 3 and 0 insert the rear, front, full and all traction strings into the
            // shared traction text. Any other phase leaves the label empty, as it was created.
            switch(info.getPhase()){
                case 1:{
                    label.setText(GameAssets.getInstance().getString("L_TOURNAMENT_WIDGET_REQ_TRACTION",GameAssets.getInstance().getString("L_TOURNAMENT_WIDGET_REQ_REAR_TRACTION")));
                    break;
                }

                case 2:{
                    label.setText(GameAssets.getInstance().getString("L_TOURNAMENT_WIDGET_REQ_TRACTION",GameAssets.getInstance().getString("L_TOURNAMENT_WIDGET_REQ_FRONT_TRACTION")));

                    break;
                }

                case 3:{
                    label.setText(GameAssets.getInstance().getString("L_TOURNAMENT_WIDGET_REQ_TRACTION",GameAssets.getInstance().getString("L_TOURNAMENT_WIDGET_REQ_FULL_TRACTION")));
                    break;
                }

                case 0:{
                    label.setText(GameAssets.getInstance().getString("L_TOURNAMENT_WIDGET_REQ_TRACTION",GameAssets.getInstance().getString("L_TOURNAMENT_WIDGET_REQ_All_TRACTION")));
                    break;
                }
            }
        }

        /**
         * The preferred size returns the fixed 80 by 492 from the overrides below, so the layout
         * gives every row the same size whatever its content.
         */
        @Override
        public float getPrefHeight() {
            return getHeight();
        }

        @Override
        public float getPrefWidth() {
            return getWidth();
        }

        @Override
        public float getHeight() {
            return 80f;
        }

        @Override
        public float getWidth() {
            return 492f;
        }
    }
}
