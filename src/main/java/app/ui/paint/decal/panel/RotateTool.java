package app.ui.paint.decal.panel;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.utils.Align;

import app.GameAssets;
import app.game.core.GameUtils;
import app.paint.scene.PaintHistory;
import app.paint.scene.Sticker;
import app.stage.PaintStage;
import app.ui.directionpad.DirectionPad;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SafeImage;

/**
 * Инструмент для изменения поворота стикера.
 *
 * Поворот задаётся перетаскиванием круга или кнопками панели направлений;
 * угол перетаскивания умножается на выбранный коэффициент.
 */
public class RotateTool extends BasePaintPanel {

	/** Текущий коэффициент (множитель) вращения. */
	private int coefficient = 1;

	/** Компонент-круг для интерактивного вращения. */
	private SafeImage circle;

	/** Декоративная стрелка поворота. */
	private SafeImage arrow;

	/** Последний угол перетаскивания с учётом коэффициента. */
	int lastDelta = 0;

	/** Рамка скиссоринга изображения. */
	private Rectangle scissorBounds;

	/** Логическая область соприкосновения с мышью или пальцем. */
	private Rectangle hitBounds = new Rectangle();

	/** Панель кнопок направлений. */
	private DirectionPad panel;

	/** Границы панели для отсечения и проверки попадания. */
	private Rectangle stageBounds;

	/**
	 * Ступени коэффициента поворота.
	 */
	private enum RotateStep {
		/** Коэффициент 1. */
		ONE(1);

		/** Значение коэффициента. */
		private final int amount;

		/**
		 * @param value значение коэффициента.
		 */
		RotateStep(int value) {
			amount = value;
		}

		/**
		 * @return значение коэффициента.
		 */
		public int getAmount() {
			return amount;
		}
	}

	/**
	 * Выбор коэффициента поворота кнопкой типа.
	 *
	 * @param step выбранный шаг
	 * @param ignored аргумент обработчика, не используется
	 */
	private void setCoefficient(RotateStep step, Object ignored) {
		coefficient = step.getAmount();
		setSubtitle(GameAssets.getInstance()
				.getString("L_PAINT_ROTATE_COEFFICIENT", step.getAmount()));
	}

	/**
	 * Конструктор инструмента поворота.
	 */
	public RotateTool() {
		super();
		setTitle(GameAssets.getInstance().getString("L_PAINT_ROTATE_TITLE"));
		setSubtitle(GameAssets.getInstance()
				.getString("L_PAINT_ROTATE_COEFFICIENT", coefficient));
		scissorBounds = new Rectangle();
		// Placeholder bounds until layout() overwrites them with this panel's position and size.
		stageBounds = new Rectangle(1658, 298, 482f, 482f);
		needsLayout();

		panel = DirectionPad.createRotation();
		bindToggleAction();
	}

	/**
	 * Подписывается на нажатия кнопок панели направлений.
	 */
	private void bindToggleAction() {
		panel.setListener(direction -> onPanelDirection(direction));
	}

	/**
	 * Поворачивает стикер на полградуса по нажатию кнопки панели.
	 *
	 * @param direction нажатое направление
	 */
	private void onPanelDirection(DirectionPad.Direction direction) {
		if (selectedTarget == null) return;
		// Works only while the tool sits on a PaintStage; any other stage throws
		// ClassCastException.
		PaintStage stageActor = (PaintStage) getStage();
		ViewSide activeSide =
				ViewSide.sideOf(stageActor.getPaintPalette(),
						stageActor.hasNoChanges());

		switch (direction) {
			case NORTH:
			case EAST:
				// Up and right rotate by -0.5 degrees, which is clockwise in scene2d. Down and
				// left rotate counterclockwise.
				circle.rotateBy(-0.5f);
				break;
			case SOUTH:
			case WEST:
				circle.rotateBy(0.5f);
				break;
		}

		// The circle holds the angle, and the sticker copies it, so both stay equal.
		selectedTarget.setRotation(circle.getRotation());
		if (listener != null) {
			listener.onAction();
		}
	}

	/**
	 * Синхронизирует круг с поворотом выбранного стикера.
	 *
	 * @param sticker выбранный стикер
	 * @param history история изменений
	 */
	@Override
	public void setData(Sticker sticker, PaintHistory history) {
		super.setData(sticker, history);
		// With no sticker selected, the circle keeps its previous angle.
		if (selectedTarget == null) return;
		circle.setRotation(selectedTarget.getRotation());
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// The scissor rectangle is recomputed each frame from stageBounds, so drawing is clipped
		// to the panel's current bounds.
		ScissorStack.calculateScissors(getStage().getCamera(),
				batch.getTransformMatrix(), stageBounds, scissorBounds);
		// pushScissors returns false for an empty area, and then nothing is drawn. popScissors is
		// called only after a successful push.
		if (ScissorStack.pushScissors(scissorBounds)) {
			super.draw(batch, parentAlpha);
			ScissorStack.popScissors();
		}
	}

	/** Строит круг поворота и стрелку. */
	@Override
	protected void buildBody() {
		super.buildBody();

		Color spriteColor = Color.valueOf("A8BECE");
		spriteColor.a = 0.5f;

		// This tool does not show the inherited grid decal, so it is detached from its parent.
		gridDecal.remove();

		arrow = new SafeImage(paintAtlas.findRegion("rotate_arrow"));
		arrow.setColor(spriteColor);
		arrow.setPosition(192, 123);

		circle =
				new SafeImage(paintAtlas.createSprite("touchpad_rotate_circle"));
		circle.setPosition(-170, 25);
		// The centre origin makes the circle pivot about its middle, and that same point is the
		// drag centre below.
		circle.setOrigin(Align.center);
		circle.addListener(new DragListener() {
			Vector2 touchPoint;
			Vector2 center;
			int startAngle;
			ViewSide dragMode = ViewSide.None;

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (selectedTarget == null) return false;
				ViewSide mode = null;

				PaintStage stageActor = (PaintStage) getStage();
				mode =
						dragMode = ViewSide.sideOf(stageActor.getPaintPalette(),
								stageActor.hasNoChanges());

				// On the Right and Left views the circle shows the sticker's angle negated.
				switch (mode) {
					case None:
					case Front:
					case Back:
						circle.setRotation(selectedTarget.getRotation());
						break;
					case Right:
					case Left:
						circle.setRotation(-selectedTarget.getRotation());
						break;
				}

				center =
						new Vector2(circle.getOriginX(), circle.getOriginY());
				// angleDeg is measured around the circle centre in its local coordinates, in the
				// range 0..360, and is truncated to whole degrees.
				startAngle =
						(int) (touchPoint = new Vector2(x, y)).sub(center).angleDeg();
				lastDelta = startAngle * coefficient;

				return true;
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y,
					int pointer) {
				super.touchDragged(event, x, y, pointer);
				if (selectedTarget == null) return;

				// sub() below modifies touchPoint in place, so it is reset to the pointer position
				// first.
				touchPoint.set(x, y);
				int nextAngle = (int) touchPoint.sub(center).angleDeg();
				int deltaAngle = nextAngle * coefficient;
				// Example: with coefficient 1, a previous angle of 30 and the pointer at 45 degrees,
				// the circle turns by 15.
				int delta = deltaAngle - lastDelta;

				circle.rotateBy(delta);
				selectedTarget.setRotation(
						dragMode == ViewSide.Right || dragMode == ViewSide.Left
								? -circle.getRotation()
								: circle.getRotation());
				if (listener != null) {
					listener.onAction();
				}
				lastDelta = deltaAngle;
			}
		});

		// The arrow is added after the circle, so it is drawn on top of it.
		bodyTable.addActor(circle);
		bodyTable.addActor(arrow);
	}

	/**
	 * Принимает касания только внутри границ панели.
	 * 
	 * @param x локальная координата X
	 * @param y локальная координата Y
	 * @param touchable учитывать ли признак touchable
	 * @return актёр под точкой или null
	 */
	@Override
	public Actor hit(float x, float y, boolean touchable) {
		Vector2 v = GameUtils.toLocalCoordinates(this, stageBounds.x,
				stageBounds.y);
		hitBounds.x = v.x;
		hitBounds.y = v.y;
		hitBounds.width = stageBounds.getWidth();
		hitBounds.height = stageBounds.getHeight();
		if (hitBounds.contains(x, y)) {
			return super.hit(x, y, touchable);
		}
		return null;
	}

	/** Добавляет кнопки выбора коэффициента. */
	@Override
	protected void buildTypeList() {
		super.buildTypeList();

		for (RotateStep step : RotateStep.values()) {
			TypeButton typeButton = TypeButton.createButton(paintAtlas,
					"rotate_" + step.getAmount() + "_icon");
			addType(typeButton);
			typeButton.register(
					(ClickEventListener) value -> setCoefficient(step, value));
		}

		// An empty expanding cell takes up the remaining space after the buttons.
		typeListTable.add().expand();
	}

	/** Обновляет границы панели по её положению и размеру. */
	@Override
	public void layout() {
		super.layout();
		// Skips calls that arrive before the constructor has assigned stageBounds.
		if (stageBounds == null) return;
		stageBounds.x = getX();
		stageBounds.y = getY();
		stageBounds.width = getWidth();
		stageBounds.height = getHeight();
	}

	@Override
	protected void onToggleChanged(boolean checked) {
		// When checked, the body shows the direction pad; otherwise it shows the drag circle.
		bodyCell.setActor(checked ? panel : bodyTable);
	}
}
