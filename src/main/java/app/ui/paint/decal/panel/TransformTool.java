/*
 * Moves the selected sticker either by dragging over the body table or by pressing direction-pad
 * buttons. Both paths end in moveWidget. It masks the offsets by the chosen axis, remaps them by
 * the view side taken from the PaintStage, writes the new position and notifies the listener. Axis
 * buttons update the shared axis field and the pad layout. The toggle swaps the body cell between
 * the pad and the arrow table.
 */
package app.ui.paint.decal.panel;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Align;

import app.GameAssets;
import app.stage.PaintStage;
import app.ui.directionpad.DirectionPad;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SafeImage;
import app.util.StringUtils;

/**
 * Инструмент для перемещения стикера.
 *
 * Учитывает выбранную ось перемещения и сторону обзора.
 */
public class TransformTool extends BasePaintPanel {
	/** Панель кнопок направлений. */
	private DirectionPad panel;

	/** Оси перемещения. */
	private enum TransformAxis {
		/** Свободное перемещение. */
		XY("L_PAINT_TRANSFORM_FREE"),

		/** Только по оси X. */
		X("L_PAINT_TRANSFORM_X"),

		/** Только по оси Y. */
		Y("L_PAINT_TRANSFORM_Y");

		/** Ключ локализации подписи. */
		private final String labelKey;

		/**
		 * @param key ключ локализации
		 */
		TransformAxis(String key) {
			labelKey = key;
		}

		/**
		 * @return ключ локализации подписи.
		 */
		public String getLabelKey() {
			return labelKey;
		}
	}

	/** Выбранная ось перемещения. */
	private TransformAxis axis = TransformAxis.XY;

	/**
	 * Выбор оси перемещения.
	 *
	 * @param transformAxis выбранная ось
	 * @param ignored аргумент обработчика, не используется
	 */
	private void onAxisSelected(TransformAxis transformAxis,
			Object ignored) {
		// moveWidget reads this field on every move, so the next drag or button press uses the new
		// axis at once.
		axis = transformAxis;
		setSubtitle(
				GameAssets.getInstance().getString(this.axis.getLabelKey()));

		// The pad layout follows the axis: X gets horizontal buttons, Y gets vertical buttons and
		// XY gets all four.
		switch (this.axis) {
			case X:
				panel.setMode(DirectionPad.LayoutMode.HORIZONTAL);
				break;
			case Y:
				panel.setMode(DirectionPad.LayoutMode.VERTICAL);
				break;
			case XY:
				panel.setMode(DirectionPad.LayoutMode.FULL);
				break;
		}
	}

	/**
	 * Сдвигает стикер с учётом выбранной оси и стороны обзора.
	 *
	 * @param mode сторона обзора
	 * @param ox смещение по X
	 * @param oy смещение по Y
	 */
	private void moveWidget(ViewSide mode, float ox, float oy) {
		// With no sticker selected nothing moves and the listener is not notified.
		if (selectedTarget == null) return;

		float modY = 1f;
		float modX = 1f;

		// XY leaves both multipliers at 1, X zeroes the Y offset and Y zeroes the X offset.
		switch (axis) {
			case X:
				modY = 0f;
				break;
			case Y:
				modY = 1f;
				modX = 0f;
				break;
		}

		float x = selectedTarget.getX();
		float y = selectedTarget.getY();
		// The mask applies to screen offsets before they are remapped. For example, with axis X on
		// the Right side, ox=1 and oy=0 give x += 0 and y -= 1, so a horizontal gesture changes
		// the sticker's Y. Back negates both offsets.
		switch (mode) {
			case Front:
			case None:
				x += ox * modX;
				y += oy * modY;
				break;
			case Right:
				// при виде сбоку оси экрана меняются местами
				x += oy * modY;
				y -= ox * modX;
				break;
			case Left:
				x -= oy * modY;
				y += ox * modX;
				break;
			case Back:
				x -= ox * modX;
				y -= oy * modY;
				break;
		}

		// The listener fires once per move, after both coordinates are written.
		selectedTarget.setX(x);
		selectedTarget.setY(y);
		if (listener != null) {
			listener.onAction();
		}
	}
	
	/**
	 * Конструктор инструмента перемещения.
	 */
	public TransformTool() {
		super();
		setTitle(GameAssets.getInstance().getString("L_PAINT_TRANSFORM_TITLE"));
		setSubtitle(
				GameAssets.getInstance().getString(this.axis.getLabelKey()));

		panel = DirectionPad.createFull();
		bindToggleAction();
	}

	/**
	 * Подписывается на нажатия кнопок панели направлений.
	 */
	private void bindToggleAction() {
		panel.setListener(direction -> onPanelDirection(direction));
	}

	/**
	 * Сдвигает стикер на единицу по нажатию кнопки панели.
	 *
	 * @param direction нажатое направление
	 */
	private void onPanelDirection(DirectionPad.Direction direction) {
		// This cast requires the panel to sit on a PaintStage. The view side is read afresh on
		// every press.
		PaintStage stageActor = (PaintStage) getStage();
		ViewSide activeSide =
				ViewSide.sideOf(stageActor.getPaintPalette(),
						stageActor.hasNoChanges());

		// Each press moves the sticker by one unit, with NORTH giving oy=+1 and EAST giving ox=+1.
		// Any other direction value does nothing.
		switch (direction) {
			case NORTH:
				moveWidget(activeSide, 0f, 1f);
				break;
			case WEST:
				moveWidget(activeSide, -1f, 0f);
				break;
			case SOUTH:
				moveWidget(activeSide, 0f, -1f);
				break;
			case EAST:
				moveWidget(activeSide, 1f, 0f);
				break;
		}
	}

	/** Строит стрелки и обработчик перетаскивания для перемещения. */
	@Override
	protected void buildBody() {
		super.buildBody();

		Color spriteColor = Color.valueOf("A8BECE");
		spriteColor.a = 0.8f;

		Sprite arrowTopSprite =
				paintAtlas.createSprite("touchpad_arrow_icon");
		arrowTopSprite.setColor(spriteColor);

		Sprite touchpad_arrowSprite1 =
				paintAtlas.createSprite("touchpad_arrow_icon");
		touchpad_arrowSprite1.setColor(spriteColor);

		Sprite touchpad_arrowSprite2 =
				paintAtlas.createSprite("touchpad_arrow_icon");
		touchpad_arrowSprite2.setFlip(false, true);
		touchpad_arrowSprite2.setColor(spriteColor);

		Sprite touchpad_arrowSprite21 =
				paintAtlas.createSprite("touchpad_arrow_icon");
		touchpad_arrowSprite21.setColor(spriteColor);

		SafeImage arrowTop = new SafeImage(arrowTopSprite);
		Actor arrowRight = new SafeImage(touchpad_arrowSprite1);
		arrowRight.setOrigin(Align.center);
		arrowRight.setRotation(-90);
		SafeImage arrowBottom = new SafeImage(touchpad_arrowSprite2);
		Actor arrowLeft = new SafeImage(touchpad_arrowSprite21);
		arrowLeft.setOrigin(Align.center);
		arrowLeft.setRotation(90);

		gridDecal.setOrigin(Align.center);

		// The listener sits on the whole body table, so a drag starting anywhere on it moves the
		// sticker.
		bodyTable.addListener(new DragListener() {
			float lastX;
			float lastY;
			private ViewSide dragMode = ViewSide.None;

			@Override
			public void drag(InputEvent event, float x, float y, int pointer) {
				super.drag(event, x, y, pointer);
				// Offsets are taken from the previous drag event, not the drag start, so movement
				// is incremental. For example, x going 10, 14, 15 yields dx 4 then 1.
				float dx = (x - lastX);
				lastX = x;
				float dy = (y - lastY);
				lastY = y;

				moveWidget(dragMode, dx, dy);
			}

			@Override
			public void dragStart(InputEvent event, float x, float y,
					int pointer) {
				super.dragStart(event, x, y, pointer);

				// The side is captured once at drag start and is kept for the whole gesture.
				PaintStage stageActor = (PaintStage) getStage();
				dragMode = ViewSide.sideOf(stageActor.getPaintPalette(),
							stageActor.hasNoChanges());

				// This resets the baseline so the first drag event does not jump by the distance
				// from the previous gesture.
				lastX = x;
				lastY = y;
			}
		});

		bodyTable.add(arrowTop).colspan(2).expandX().padTop(27).row();
		bodyTable.add(arrowLeft).expand().padLeft(18).left();
		bodyTable.add(arrowRight).expand().right().padRight(18).row();
		bodyTable.add(arrowBottom).colspan(2).expandX().padBottom(27).row();
		bodyTable.pack();
	}

	/** Добавляет кнопки выбора оси. */
	@Override
	protected void buildTypeList() {
		super.buildTypeList();

		// One button is built per axis, with its icon named from the lowercased enum name, such as
		// "xy_transform_icon".
		for (TransformAxis transformAxis : TransformAxis.values()) {
			TypeButton typeButton = TypeButton.createButton(paintAtlas,
					StringUtils.toLowerCase(
							transformAxis.name())+ "_transform_icon");
			addType(typeButton);
			typeButton.register(
					(ClickEventListener) obj -> onAxisSelected(transformAxis, obj));
		}

		// The trailing empty cell expands to take the leftover space after the buttons.
		typeListTable.add().expand();
	}
	
	@Override
	protected void onToggleChanged(boolean checked) {
		// When checked the direction pad is shown; otherwise the arrow table with the drag
		// listener is shown.
		bodyCell.setActor(checked ? panel : bodyTable);
	}
}
