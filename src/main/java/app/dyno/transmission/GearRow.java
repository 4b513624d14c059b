/*
 * Editor for one gear: a ratio slider bounded by the gear's min and max ratio, plus an optional
 * lock toggle. The lock flag lives in this class. A click flips it and tells the RowListener.
 * update then pushes the flag into the slider's disabled state, the lock icon and the button's
 * checked look. The same listener also receives the slider's value changes, because RowListener
 * extends the slider's value listener.
 */
package app.dyno.transmission;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.ColorPalette;
import app.GameAssets;
import app.ui.button.BaseButton;
import app.ui.style.ColorStateStyle;
import app.ui.loot.VisibleClickListener;
import app.ui.slider2.Slider;
import app.ui.slider.style.SliderStyles;
import app.ui.widgets2.SoundButton;

public class GearRow extends Table {
	private RowListener listener;
	/**
	 * The button's checked look is derived from this flag in update, not the other way round.
	 */
	private boolean locked = false;

	private Drawable lockedIcon;
	private Drawable unlockedIcon;
	private Image lockImage;
	private BaseButton lockButton;
	private Slider slider;

	public GearRow(float minRatio, float maxRatio, boolean addLock) {
		TextureAtlas textureAtlas = GameAssets.getInstance().loadAtlas("atlas/Dyno.pack");
		lockedIcon = new TextureRegionDrawable(textureAtlas.findRegion("icon_lock_closed"));
		unlockedIcon = new TextureRegionDrawable(textureAtlas.findRegion("icon_lock_opened"));

		lockImage = new Image(unlockedIcon);

		SoundButton.SoundButtonStyle buttonStyle = new SoundButton.SoundButtonStyle();
		buttonStyle.up = new TextureRegionDrawable(textureAtlas.findRegion("button_block_up"));
		buttonStyle.down = new TextureRegionDrawable(textureAtlas.findRegion("button_block_down"));
		buttonStyle.disabled = new TextureRegionDrawable(textureAtlas.findRegion("button_block_disabled"));
		buttonStyle.checked = new TextureRegionDrawable(textureAtlas.findRegion("button_block_checked"));


		lockButton = BaseButton.create(buttonStyle);
		lockButton.setContent(lockImage).expand().center();
		lockButton.applyFeature(new ColorStateStyle().setDefaultColor(ColorPalette.paletteColor007).setDownColor(ColorPalette.paletteColor117).setDisabledColor(ColorPalette.paletteColor007).setCheckedColor(ColorPalette.paletteColor117));

		lockButton.setChecked(false);

		slider = new Slider(SliderStyles.createGearSlider());

		// Range and clamp both start at the full min to max ratio span, with values kept to two
		// decimals. TransmissionPanel later narrows the clamp to the neighbouring gears' values.
		slider.setRangeMin(minRatio)
				.setRangeMax(maxRatio)
				.setPrecision(2)
				.setClamped(true)
				.setClampMin(minRatio)
				.setClampMax(maxRatio)
				.refresh();

		add(slider).growX();
		add(lockButton).size(70).padRight(58);

		// With addLock false the button is only hidden, not left out, so update works on it
		// unchanged.
		lockButton.setVisible(addLock);

		setupListeners();
	}

	private void setupListeners() {
		lockButton.addListener(new VisibleClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The flag is flipped before the listener is notified, so the listener receives
				// the new state.
				locked = !locked;
				if (listener != null)
					listener.onLockToggled(locked);
				update();
			}
		});
	}

	// --- Getter/Setter

	public float getValue() {
		return slider.getValue();
	}

	public void setLocked(boolean locked) {
		// Unlike a click, this does not notify the listener, so state set from outside is not
		// echoed back.
		this.locked = locked;
		update();
	}

	public void setListener(RowListener listener) {
		this.listener = listener;
		// The same object is handed to the slider, so value changes and lock toggles reach one
		// listener.
		slider.setListener(listener);
	}

	public void setLowerLimit(float value) {
		slider.setClampMax(value);
	}

	public void setUpperLimit(float value) {
		slider.setClampMin(value);
	}

	public void setTitle(String text) {
		slider.setCaption(text);
	}

	public void setSliderEnabled(boolean enabled) {
		// This switches the slider's clamping on or off. Locking, not this call, is what disables
		// the slider.
		slider.setClamped(enabled);
	}

	public void setSliderValue(float value) {
		slider.setValue(value);
	}

	public void refreshSlider() {
		slider.refresh();
	}

	public void update() {
		slider.setDisabled(locked);
		lockImage.setDrawable(locked ? lockedIcon : unlockedIcon);
		slider.refresh();
		lockButton.setChecked(locked);
	}

	// --- Inner Types

	public interface RowListener extends Slider.ValueListener {
		void onLockToggled(boolean locked);
	}
}
