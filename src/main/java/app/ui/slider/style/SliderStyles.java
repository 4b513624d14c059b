/*
 * Factory methods that build complete SliderStyle objects from atlas regions, fonts and palette
 * colors, one method per slider variant. Each method loads or fetches its atlas and creates new
 * button, track, value, knob and label styles, so every call returns separate objects. It attaches
 * these to one SliderStyle and returns it. createDefault, createGearSlider and createTireSlider
 * fill every part. createMapSlider sets only the track, the knob and the orientation and leaves
 * the rest null. Regions are looked up by name strings, so each name must match an entry in its
 * atlas.
 */
package app.ui.slider.style;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.ColorPalette;
import app.GameAssets;
import app.ui.drawable.MultiDrawable;
import app.ui.widgets2.SoundButton;

public class SliderStyles {

    /**
     * Uses the general UI atlas. Regions passed to createPatch need nine-patch split data in the
     * atlas; the rest are plain texture regions.
     */
    public static SliderStyle createDefault () {
        TextureAtlas base = GameAssets.getInstance().loadAtlas("atlas/UIElements.pack");
        SliderStyle gearSlider = new SliderStyle();

        //buttons
        SoundButton.SoundButtonStyle minusStyle = new SoundButton.SoundButtonStyle();
        // The minus and plus buttons each get up, down and disabled images from matching region
        // names.
        minusStyle.up = new TextureRegionDrawable(base.findRegion("slider_button_minus_up"));
        minusStyle.down = new TextureRegionDrawable(base.findRegion("slider_button_minus_down"));
        minusStyle.disabled = new TextureRegionDrawable(base.findRegion("slider_button_minus_disabled"));

        SoundButton.SoundButtonStyle plusStyle = new SoundButton.SoundButtonStyle();
        plusStyle.up = new TextureRegionDrawable(base.findRegion("slider_button_plus_up"));
        plusStyle.down = new TextureRegionDrawable(base.findRegion("slider_button_plus_down"));
        plusStyle.disabled = new TextureRegionDrawable(base.findRegion("slider_button_plus_disabled"));
        gearSlider.minusButton = minusStyle;
        gearSlider.plusButton = plusStyle;

        //track
        SliderTrackStyle trackStyle = new SliderTrackStyle();
        // Scale background and background are separate nine-patches, and min and pref sizes are
        // both 35 by 50.
        trackStyle.scaleBackground = new NinePatchDrawable(base.createPatch("slider_scale_bg"));
        trackStyle.prefWidth = 35;
        trackStyle.prefHeight = 50;
        trackStyle.minWidth = 35;
        trackStyle.minHeight = 50;
        trackStyle.background = new NinePatchDrawable(base.createPatch("slider_bg"));
        gearSlider.track = trackStyle;

        //value
        SliderValueStyle valueStyle = new SliderValueStyle();
        // The value box is 250 by 30 with 5 of padding; its own orientation is not set here, so it
        // keeps the NONE default.
        valueStyle.width = 250f;
        valueStyle.height = 30f;
        valueStyle.color = ColorPalette.paletteColor057;
        valueStyle.font = GameAssets.getInstance().getUbuntuBoldFont();
        valueStyle.background = new NinePatchDrawable(base.createPatch("slider_value_bg"));
        valueStyle.padding = 5f;
        gearSlider.value = valueStyle;
        // This is the slider's orientation, not the value style's, even though it sits in the
        // value block.
        gearSlider.orientation = SliderOrientation.HORIZONTAL;

        // knob
        KnobStyle knobStyle = new KnobStyle();
        knobStyle.up = new TextureRegionDrawable(base.findRegion("slider_knob_up"));
        knobStyle.down = new TextureRegionDrawable(base.findRegion("slider_knob_down"));
        knobStyle.disabled = new TextureRegionDrawable(base.findRegion("slider_knob_disabled"));
        knobStyle.prefWidth = 74;
        knobStyle.prefHeight = 74;
        // showValue repeats the constructor default of false; font, color, size and padding keep
        // their constructor defaults.
        SliderLabelStyle labelStyle = new SliderLabelStyle();
        labelStyle.showValue = false;
        gearSlider.labelStyle = labelStyle;

        gearSlider.knob = knobStyle;
        return gearSlider;
    }


    /**
     * Fetches the map atlas with getAsset and casts it, so the asset under that path must be a
     * TextureAtlas or a ClassCastException is thrown. Buttons, value and label styles stay null,
     * and the knob gets no disabled image.
     */
    public static SliderStyle createMapSlider(){
        TextureAtlas atlas = (TextureAtlas) GameAssets.getInstance().getAsset("atlas/Map.pack");
        SliderStyle sliderStyle = new SliderStyle();
        SliderTrackStyle trackStyle = new SliderTrackStyle();
        // Min width 85 is below the preferred 100, unlike the other factories, where min and pref
        // match.
        trackStyle.prefWidth = 100;
        trackStyle.prefHeight = 19;
        trackStyle.minWidth = 85;
        trackStyle.minHeight = 19;
        trackStyle.background= new TextureRegionDrawable(atlas.findRegion("slider_filler"));
        sliderStyle.track = trackStyle;

        KnobStyle knobStyle = new KnobStyle();
        knobStyle.up = new TextureRegionDrawable(atlas.findRegion("knob_up"));
        knobStyle.down = new TextureRegionDrawable(atlas.findRegion("knob_down"));
        knobStyle.prefWidth = 90;
        knobStyle.prefHeight = 90;
        sliderStyle.knob = knobStyle;

        sliderStyle.orientation = SliderOrientation.VERTICAL;
        return sliderStyle;
    }


    /**
     * Uses the dyno atlas, with one bold font and one palette color shared by the value and the
     * label.
     */
    public static SliderStyle createGearSlider(){
        TextureAtlas base = GameAssets.getInstance().loadAtlas("atlas/Dyno.pack");

        SliderStyle gearSlider = new SliderStyle();

        //buttons
        SoundButton.SoundButtonStyle minusStyle = new SoundButton.SoundButtonStyle();
        minusStyle.up = new TextureRegionDrawable(base.findRegion("dyno_gear_slider_minus_up"));
        minusStyle.down = new TextureRegionDrawable(base.findRegion("dyno_gear_slider_minus_down"));
        minusStyle.disabled = new TextureRegionDrawable(base.findRegion("dyno_gear_slider_minus_disabled"));

        SoundButton.SoundButtonStyle plusStyle = new SoundButton.SoundButtonStyle();
        plusStyle.up = new TextureRegionDrawable(base.findRegion("dyno_gear_slider_plus_up"));
        plusStyle.down = new TextureRegionDrawable(base.findRegion("dyno_gear_slider_plus_down"));
        plusStyle.disabled = new TextureRegionDrawable(base.findRegion("dyno_gear_slider_plus_disabled"));
        gearSlider.minusButton = minusStyle;
        gearSlider.plusButton = plusStyle;

        //track
        SliderTrackStyle trackStyle = new SliderTrackStyle();
        // The scale combines a nine-patch and an inner texture region into one drawable. The track
        // has no background of its own.
        trackStyle.scaleBackground = new MultiDrawable(new NinePatchDrawable(base.createPatch("dyno_gear_slider_scale")), new TextureRegionDrawable(base.findRegion("dyno_gear_slider_scale_inner")));
        trackStyle.prefWidth = 23;
        trackStyle.prefHeight = 46;
        trackStyle.minWidth = 23;
        trackStyle.minHeight = 46;
        trackStyle.background = null;
        gearSlider.track = trackStyle;

        //value
        SliderValueStyle valueStyle = new SliderValueStyle();
        // The value box is 159 by 27 with no background, while the label below is 155 by 27. The
        // value style's own orientation is horizontal.
        valueStyle.width = 159f;
        valueStyle.height = 27f;
        valueStyle.color = ColorPalette.paletteColor009;
        valueStyle.font = GameAssets.getInstance().getRubikBoldFont();
        valueStyle.background = null;
        valueStyle.orientation = SliderOrientation.HORIZONTAL;
        gearSlider.value = valueStyle;

        // knob
        KnobStyle knobStyle = new KnobStyle();
        // Same knob regions and 50 by 50 size as createTireSlider.
        knobStyle.up = new TextureRegionDrawable(base.findRegion("dyno_slider_knob_up"));
        knobStyle.down = new TextureRegionDrawable(base.findRegion("dyno_slider_knob_down"));
        knobStyle.disabled = new TextureRegionDrawable(base.findRegion("dyno_slider_knob_disabled"));
        knobStyle.prefWidth = 50;
        knobStyle.prefHeight = 50;

        gearSlider.knob = knobStyle;

        SliderLabelStyle labelStyle = new SliderLabelStyle();
        // The value is shown; padding and precision keep the constructor defaults of 0 and 1.
        labelStyle.showValue = true;
        labelStyle.orientation = SliderOrientation.NONE;
        labelStyle.background = null;
        labelStyle.font = GameAssets.getInstance().getRubikBoldFont();
        labelStyle.color = ColorPalette.paletteColor009;

        labelStyle.height = 27f;
        labelStyle.width = 155f;

        gearSlider.labelStyle = labelStyle;
        gearSlider.orientation = SliderOrientation.HORIZONTAL;

        return gearSlider;
    }

    /**
     * Mirrors createGearSlider using tire-pressure button regions, and the local keeps the name
     * gearSlider. It differs in a 46 by 46 scale taken from a single region, a 195-wide value, a
     * 170-wide label and a vertical slider orientation. Its value style stays horizontal.
     */
    public static SliderStyle createTireSlider(){
        TextureAtlas base = GameAssets.getInstance().loadAtlas("atlas/Dyno.pack");

        SliderStyle gearSlider = new SliderStyle();

        //buttons
        SoundButton.SoundButtonStyle minusStyle = new SoundButton.SoundButtonStyle();
        minusStyle.up = new TextureRegionDrawable(base.findRegion("tires_psi_minus_up"));
        minusStyle.down = new TextureRegionDrawable(base.findRegion("tires_psi_minus_down"));
        minusStyle.disabled = new TextureRegionDrawable(base.findRegion("tires_psi_minus_disabled"));

        SoundButton.SoundButtonStyle plusStyle = new SoundButton.SoundButtonStyle();
        plusStyle.up = new TextureRegionDrawable(base.findRegion("tires_psi_plus_up"));
        plusStyle.down = new TextureRegionDrawable(base.findRegion("tires_psi_plus_down"));
        plusStyle.disabled = new TextureRegionDrawable(base.findRegion("tires_psi_plus_disabled"));
        gearSlider.minusButton = minusStyle;
        gearSlider.plusButton = plusStyle;

        //track
        SliderTrackStyle trackStyle = new SliderTrackStyle();
        trackStyle.scaleBackground = new TextureRegionDrawable(base.findRegion("dyno_suspension_scale"));
        trackStyle.prefWidth = 46;
        trackStyle.prefHeight = 46;
        trackStyle.minWidth = 46;
        trackStyle.minHeight = 46;
        trackStyle.background = null;
        gearSlider.track = trackStyle;

        //value
        SliderValueStyle valueStyle = new SliderValueStyle();
        valueStyle.width = 195f;
        valueStyle.height = 27f;
        valueStyle.color = ColorPalette.paletteColor009;
        valueStyle.font = GameAssets.getInstance().getRubikBoldFont();
        valueStyle.background = null;
        valueStyle.orientation = SliderOrientation.HORIZONTAL;
        gearSlider.value = valueStyle;

        // knob
        KnobStyle knobStyle = new KnobStyle();
        knobStyle.up = new TextureRegionDrawable(base.findRegion("dyno_slider_knob_up"));
        knobStyle.down = new TextureRegionDrawable(base.findRegion("dyno_slider_knob_down"));
        knobStyle.disabled = new TextureRegionDrawable(base.findRegion("dyno_slider_knob_disabled"));
        knobStyle.prefWidth = 50;
        knobStyle.prefHeight = 50;

        gearSlider.knob = knobStyle;

        SliderLabelStyle labelStyle = new SliderLabelStyle();
        labelStyle.showValue = true;
        labelStyle.orientation = SliderOrientation.NONE;
        labelStyle.background = null;
        labelStyle.font = GameAssets.getInstance().getRubikBoldFont();
        labelStyle.color = ColorPalette.paletteColor009;

        labelStyle.height = 27f;
        labelStyle.width = 170f;

        gearSlider.labelStyle = labelStyle;

        gearSlider.orientation = SliderOrientation.VERTICAL;
        return gearSlider;
    }
}
