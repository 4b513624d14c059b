/*
 * Lays out a horizontal toolbar over a nine-patch frame: five toggle rows for transform, scale,
 * rotation, color and layer management, then a flexible gap and a red remove-all button. Every
 * click is forwarded to the one ToolListener given to setListener, and clicks made before a
 * listener is set are dropped. From outside, tools are addressed by index 0 to 4 in the order they
 * were added, through selectTool and setToolDisabled.
 */
package app.ui.hud.panels;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.ui.button.BaseButton;
import app.ui.style.ColorStateStyle;
import app.ui.menu.BackgroundFrame;
import ui.hud.controls.ActionRow;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SoundButton;

public class PaintToolbar extends WidgetGroup {

	private Table content;

	// toolbar buttons
	protected ButtonGroup<ActionRow> toolGroup;
	private ActionRow transformTool;
	private ActionRow scaleTool;
	private ActionRow rotationTool;
	private ActionRow colorTool;
	private ActionRow layersTool;

	private BaseButton removeAllButton;
	private ToolListener listener;

	/**
	 * These are the callbacks the toolbar invokes, one per button; the implementer decides what
	 * each tool does.
	 */
	public interface ToolListener {

		void onTransform();
		
		void onScale();
		
		void onRotate();
		
		void onColor();
		
		void onLayers();
		
		void onRemoveAll();
		
	} 
	
	public PaintToolbar() {
		TextureAtlas atlas = GameAssets.getInstance().getUiElementsAtlas();
		TextureAtlas common = GameAssets.getInstance().getCommonAtlas();

		BackgroundFrame background = new BackgroundFrame(new NinePatchDrawable(common.createPatch("profile_button_up")));
		background.setFillParent(true);
		addActor(background);

		content = new Table();
		content.setFillParent(true);
		addActor(content);

		// init tools
		toolGroup = new ButtonGroup<ActionRow>();
		// With at most one checked row, checking another tool unchecks the previous one, since
		// ButtonGroup by default unchecks the last checked button once the limit is reached.
		toolGroup.setMaxCheckCount(1);

		transformTool = ActionRow.createButtonRow("transform_icon", "L_PAINT_TRANSFORM_LAYER");
		scaleTool = ActionRow.createButtonRow("scale_icon", "L_PAINT_SCALE_LAYER");
		rotationTool = ActionRow.createButtonRow("rotation_icon", "L_PAINT_ROTATION_LAYER");
		colorTool = ActionRow.createButtonRow("color_icon", "L_PAINT_COLOR_LAYER");
		layersTool = ActionRow.createButtonRow("layers_icon", "L_PAINT_LAYERS_MANAGEMENT_LAYER");

		// This style is built from scratch and holds only up and down patches from the UI elements
		// atlas.
		SoundButton.SoundButtonStyle red = new SoundButton.SoundButtonStyle();
		red.up = new NinePatchDrawable(atlas.createPatch("red_button_up"));
		red.down = new NinePatchDrawable(atlas.createPatch("red_button_down"));

		removeAllButton = BaseButton.create(red);
		
		Label label = AutoSizeLabel.createWithDefaultColor(
				GameAssets.getInstance().getString("L_PAINT_REMOVE_ALL_LAYERS_BUTTON"),
				GameAssets.getInstance().getRubikSemiboldItalicFont(),
				23);
		label.setAlignment(Align.center);
		// The label grows to fill the button, with 33 units of padding on the left and right.
		removeAllButton.setContent(label).grow().padRight(33f).padLeft(33f);
		// The label color switches between one palette color normally and another while pressed.
		removeAllButton.applyFeature(new ColorStateStyle()
				.setDefaultColor(ColorPalette.paletteColor414)
				.setDownColor(ColorPalette.paletteColor158));
		
		// populate
		addTool(transformTool);
		addTool(scaleTool);
		addTool(rotationTool);
		addTool(colorTool);
		addTool(layersTool);

		// The empty expanding cell pushes the remove-all button, 210 wide and filling the height,
		// to the right end.
		content.add().expandX();
		content.add(removeAllButton).growY().width(210);

		bindActions();
	}

	/**
	 * Each tool joins the group and gets a cell as wide as its content table's preferred width,
	 * followed by an 8-unit gap.
	 */
	private void addTool(ActionRow tool) {
		toolGroup.add(tool);
		content.add(tool).width(tool.getContentTable().getPrefWidth()).padRight(8);

	}

	/**
	 * Every handler ignores its source argument and only forwards to the matching listener method.
	 */
	private void bindActions() {
		// tool select

		transformTool.register((ClickEventListener) o -> { onTransformClicked(o); });

		scaleTool.register((ClickEventListener) o -> { onScaleClicked(o); });
		
		rotationTool.register((ClickEventListener) o -> { onRotationClicked(o); });
		
		colorTool.register((ClickEventListener) o -> { onColorClicked(o); });
		
		layersTool.register((ClickEventListener) o -> { onLayersClicked(o); });
		
		removeAllButton.register((ClickEventListener) o -> { onRemoveAllClicked(o); });
	}

	private void onTransformClicked(Object src) {
		if (listener != null) {
			listener.onTransform();
		}
	}
	private void onScaleClicked(Object src) {
		if (listener != null) {
			listener.onScale();
		}
	}
	private void onRotationClicked(Object src) {
		if (listener != null) {
			listener.onRotate();
		}
	}
	private void onColorClicked(Object src) {
		if (listener != null) {
			listener.onColor();
		}
	}
	private void onLayersClicked(Object src) {
		if (listener != null) {
			listener.onLayers();
		}
	}
	private void onRemoveAllClicked(Object src) {
		if (listener != null) {
			listener.onRemoveAll();
		}
	}
	
	/**
	 * Indices follow the add order: 0 transform, 1 scale, 2 rotation, 3 color, 4 layers. Any other
	 * value does nothing, and through the group checking one row unchecks the one checked before.
	 */
	public void selectTool(int toolIndex) {
		switch (toolIndex) {
		case 0: transformTool.setChecked(true); break;
		case 1: scaleTool.setChecked(true); break;
		case 2: rotationTool.setChecked(true); break;
		case 3: colorTool.setChecked(true); break;
		case 4: layersTool.setChecked(true); break;
		}
	}

	public void setListener(ToolListener listener) {
		this.listener = listener;
	}

	/**
	 * This uses the same index mapping as selectTool, and values outside 0 to 4 are ignored.
	 */
	public void setToolDisabled(int which, boolean disabled) {
		switch (which) {
		case 0: transformTool.setDisabled(disabled); break;
		case 1: scaleTool.setDisabled(disabled); break;
		case 2: rotationTool.setDisabled(disabled); break;
		case 3: colorTool.setDisabled(disabled); break;
		case 4: layersTool.setDisabled(disabled); break;
		}
	}
}
