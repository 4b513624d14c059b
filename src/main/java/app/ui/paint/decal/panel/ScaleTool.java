package app.ui.paint.decal.panel;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Align;

import app.GameAssets;
import app.paint.scene.PaintHistory;
import app.paint.scene.Sticker;
import app.ui.directionpad.DirectionPad;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SafeImage;
import app.util.StringUtils;

/**
 * Инструмент для изменения масштаба стикера.
 *
 * Масштаб меняется по выбранной оси и ограничивается минимальным
 * и максимальным значением материала стикера.
 */
public class ScaleTool extends BasePaintPanel {
	/** Панель кнопок направлений. */
	private DirectionPad panel;

	/**
	 * Оси масштабирования.
	 */
	private enum ScaleAxis {
		/** Пропорционально по обеим осям. */
		XY("L_PAINT_SCALE_PROPORTIONALLY"),

		/** Только по оси X. */
		X("L_PAINT_SCALE_X"),

		/** Только по оси Y. */
		Y("L_PAINT_SCALE_Y");

		/** Ключ локализации подписи. */
		private final String labelKey;

		/**
		 * @param key ключ локализации
		 */
		ScaleAxis(String key) {
			labelKey = key;
		}

		/**
		 * @return ключ локализации подписи.
		 */
		public String getLabelKey() {
			return labelKey;
		}
	}

	/** Выбранная ось масштабирования. */
	private ScaleAxis axis = ScaleAxis.XY;

	/** Максимальный масштаб. */
	private float maxScale = 2f;

	/** Минимальный масштаб. */
	private float minScale = 0.5f;

	/**
	 * Меняет масштаб на шаг по нажатию кнопки панели.
	 *
	 * @param direction нажатое направление
	 */
	private void scaleByDirection(DirectionPad.Direction direction) {
		if (selectedTarget == null) return;
		float scaleX = selectedTarget.getScaleX();
		float scaleY = selectedTarget.getScaleY();

		// Each press changes the scale by 1/250 of the allowed range. With the default 0.5..2 that
		// is 0.006, so 250 presses cover the whole range.
		float val = (maxScale - minScale) / 250f;
		switch (direction) {
			case SOUTH:
			case WEST:
				// Down and left shrink the sticker; up and right grow it.
				val *= -1f;
				break;
		}

		switch (axis) {
			case XY:
				// без break: при XY меняется и масштаб по Y
				scaleX += val;
			case Y:
				scaleY += val;
				break;
			case X:
				scaleX += val;
				break;
		}

		// Both axes are clamped, even the one that did not change, so a scale outside the range
		// snaps into it.
		scaleX = MathUtils.clamp(scaleX, minScale, maxScale);
		scaleY = MathUtils.clamp(scaleY, minScale, maxScale);

		selectedTarget.setScaleX(scaleX);
		selectedTarget.setScaleY(scaleY);
		// gridTile mirrors the sticker's scale. The drag handler reads its start values from
		// gridTile.
		gridTile.setScale(scaleX, scaleY);

		if (listener != null) {
			listener.onAction();
		}
	}

	/**
	 * Выбор оси масштабирования.
	 *
	 * @param axis выбранная ось
	 * @param ignored аргумент обработчика, не используется
	 */
	private void onAxisSelected(ScaleAxis axis, Object ignored) {
		this.axis = axis;
		setSubtitle(
				GameAssets.getInstance().getString(this.axis.getLabelKey()));

		// For proportional and X scaling the pad is horizontal; for Y it is vertical.
		switch (this.axis) {
			case XY:
			case X:
				panel.setMode(DirectionPad.LayoutMode.HORIZONTAL);
				break;
			case Y:
				panel.setMode(DirectionPad.LayoutMode.VERTICAL);
				break;
		}
	}

	/**
	 * Конструктор инструмента масштабирования.
	 */
	public ScaleTool() {
		super();
		setTitle(GameAssets.getInstance().getString("L_PAINT_SCALE_TITLE"));
		setSubtitle(GameAssets.getInstance().getString(this.axis.getLabelKey()));
		
		panel = DirectionPad.createZoom();
		bindToggleAction();
	}

	/**
	 * Подписывается на нажатия кнопок панели направлений.
	 */
	private void bindToggleAction() {
		panel.setListener(direction -> scaleByDirection(direction));
	}

	/**
	 * Берёт масштаб и его пределы из выбранного стикера.
	 *
	 * @param sticker выбранный стикер
	 * @param history история изменений
	 */
	@Override
	public void setData(Sticker sticker, PaintHistory history) {
		super.setData(sticker, history);
		// With a null sticker, the previous limits and grid scale are kept.
		if (sticker == null) return;
		gridTile.setScale(sticker.getScaleX(), sticker.getScaleY());
		// New limits do not re-clamp the sticker's current scale; only the next change is clamped.
		maxScale = sticker.getMaterial().getMaxScale();
		minScale = sticker.getMaterial().getMinScale();
	}

	/** Строит стрелки и обработчик перетаскивания для масштабирования. */
	@Override
	protected void buildBody() {
		super.buildBody();

		Color spriteColor = Color.valueOf("A8BECE");
		spriteColor.a = 0.8f;

		Sprite touchpad_arrowSprite =
				paintAtlas.createSprite("touchpad_arrow_icon");
		touchpad_arrowSprite.setColor(spriteColor);

		Sprite touchpad_arrowSprite1 =
				paintAtlas.createSprite("touchpad_arrow_icon");
		touchpad_arrowSprite1.setColor(spriteColor);

		Sprite touchpad_arrowSprite2 =
				paintAtlas.createSprite("touchpad_arrow_icon");
		// The bottom arrow is flipped vertically. The side arrows are rotated by ±90 degrees
		// around their centres.
		touchpad_arrowSprite2.setFlip(false, true);
		touchpad_arrowSprite2.setColor(spriteColor);

		Sprite touchpad_arrowSprite21 =
				paintAtlas.createSprite("touchpad_arrow_icon");
		touchpad_arrowSprite21.setColor(spriteColor);

		SafeImage touchpad_arrowN = new SafeImage(touchpad_arrowSprite);
		Actor touchpad_arrowE = new SafeImage(touchpad_arrowSprite1);
		touchpad_arrowE.setOrigin(Align.center);
		touchpad_arrowE.setRotation(-90);
		SafeImage touchpad_arrowS = new SafeImage(touchpad_arrowSprite2);
		Actor touchpad_arrowW = new SafeImage(touchpad_arrowSprite21);
		touchpad_arrowW.setOrigin(Align.center);
		touchpad_arrowW.setRotation(90);

		// Drags start on the grid decal, not on the whole body.
		gridDecal.addListener(new DragListener() {
			float startX;
			float startY;
			float startScaleX;
			float startScaleY;

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				startX = x;
				startY = y;
				startScaleX = gridTile.getScaleX();
				startScaleY = gridTile.getScaleY();
				return true;
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y,
					int pointer) {
				super.touchDragged(event, x, y, pointer);
				if (selectedTarget == null) return;

				float oy = y - startY;
				// The offset is relative to the touch-down coordinate. Example: touch at y=100,
				// drag to y=150 gives oy=0.5, so a scale of 1 becomes 1.5.
				oy /= startY;
				float ox = x - startX;
				ox /= startX;

				float scaleX = startScaleX + ox;
				float scaleY = startScaleY + oy;

				scaleX = MathUtils.clamp(scaleX, minScale, maxScale);
				scaleY = MathUtils.clamp(scaleY, minScale, maxScale);

				switch (axis) {
					case XY:
						// пропорционально: X следует за вертикальным смещением
						scaleX = startScaleX + oy;
						// scaleX is recomputed from oy, so it has to be clamped again.
						scaleX = MathUtils.clamp(scaleX, minScale, maxScale);
						selectedTarget.setScaleX(scaleX);
						selectedTarget.setScaleY(scaleY);
						gridTile.setScale(scaleX, scaleY);
						break;
					case X:
						selectedTarget.setScaleX(scaleX);
						gridTile.setScaleX(scaleX);
						break;
					case Y:
						selectedTarget.setScaleY(scaleY);
						gridTile.setScaleY(scaleY);
						break;
				}

				if (listener != null) {
					listener.onAction();
				}
			}
		});

		// The body is a two-column table. The top and bottom arrows span both columns.
		bodyTable.add(touchpad_arrowN).colspan(2).expandX().padTop(27).row();
		bodyTable.add(touchpad_arrowW).expand().padLeft(18).left();
		bodyTable.add(touchpad_arrowE).expand().right().padRight(18).row();
		bodyTable.add(touchpad_arrowS).colspan(2).expandX().padBottom(27)
				.row();
	}

	/** Добавляет кнопки выбора оси. */
	@Override
	protected void buildTypeList() {
		super.buildTypeList();

		for (ScaleAxis value : ScaleAxis.values()) {
			TypeButton typeButton = TypeButton.createButton(paintAtlas,
					StringUtils.toLowerCase(value.name()) +
							"_scale_icon");
			addType(typeButton);
			typeButton.register(
					(ClickEventListener) obj -> onAxisSelected(value, obj));
		}

		typeListTable.add().expand();
	}

	/**
	 * Переключает тело между панелью направлений и таблицей.
	 *
	 * @param checked показать панель направлений
	 */
	@Override
	protected void onToggleChanged(boolean checked) {
		bodyCell.setActor(checked ? panel : bodyTable);
	}
}
