/*
 * Shows the paint shopping cart as a list with a clear button and a checkout button, and forwards
 * item taps, checkout and a confirmed clear to one external CartCallback. setCart stores the cart
 * and refreshes the list, and update shows both buttons only when the cart holds something. A
 * clear opens a yes/no dialog, and only one of its answers calls onClearConfirmed. Showing and
 * hiding fade the screen and, when the stage's palette controller is a Transition, start it toward
 * 1 or 0.
 */
package app.paint.decal.ui;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.core.game.screen.menu.BaseScreen;
import app.paint.scene.PaintHistory;
import app.paint.scene.PaintWrapper;
import app.stage.PaintStage;
import app.ui.button.BaseButton;
import app.ui.dialog.error.ConfirmDialog;
import app.ui.factory.ButtonFactory;
import app.ui.menu.ButtonId;
import app.ui.paint.cart.PaintCartView;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.Callback;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.ScaledWidget;
import engine.steering.SteeringBehavior;
import engine.steering.Transition;

public class CartScreen extends BaseScreen<PaintStage>
{
	private final PaintCartView itemList;
	private final BaseButton clearButton;
	private final BaseButton checkoutButton;
	/**
	 * Stays null until setCart is called. While it is null, update hides both buttons.
	 */
	private PaintHistory cart;
	/**
	 * May be null, and then every tap is ignored. The private handlers check this before each
	 * call.
	 */
	private CartCallback listener;

	public CartScreen(PaintStage background)
	{
		super(background);

		itemList = new PaintCartView();
		itemList.setPosition(20, 30);
		itemList.setWidth(740f);

		final AutoSizeLabel shopNowLabel = AutoSizeLabel.createWithDefaultColor(GameAssets.getInstance().getString("L_PAINTS_CLEAR_SHOP_CART_TITLE"),
				GameAssets.getInstance().getRubikSemiboldItalicFont(), 27f);
		final ScaledWidget shopNowWidget = new ScaledWidget(shopNowLabel);

		final AutoSizeLabel checkoutLabel = AutoSizeLabel.createWithDefaultColor(GameAssets.getInstance().getString("L_PAINTS_ACCEPT_SHOP_CART"),
				GameAssets.getInstance().getRubikSemiboldItalicFont(), 35f);

		clearButton = ButtonFactory.createWhiteButton(shopNowWidget);
		clearButton.setSize(420f, 100f);
		clearButton.setY(30f);

		checkoutButton = ButtonFactory.createYellowButton(checkoutLabel);
		checkoutButton.setSize(420f, 100f);
		checkoutButton.setY(30f);

		// Order of addition sets draw order: both buttons are drawn above the item list.
		addActor(itemList);
		addActor(clearButton);
		addActor(checkoutButton);

		bindButtons();
	}

	private void bindButtons()
	{
		checkoutButton.register((ClickEventListener) value -> onAccept(value));
		clearButton.register((ClickEventListener) value -> onClear(value));

		itemList.setListener(item -> onItemSelected(item));
	}

	private void onAccept(Object value)
	{
		if (listener != null)
		{
			listener.onAccept();
		}
	}

	/**
	 * The dialog is built anew on each tap and hides itself after either answer. Repeated taps can
	 * stack several dialogs.
	 */
	private void onClear(Object value)
	{
		// Clearing needs a yes/no confirmation. Only the YES answer reaches onClearConfirmed,
		// and either answer hides the dialog.
		final ConfirmDialog dialog = ConfirmDialog.createYesNo("L_PAINTS_CLEAR_SHOP_CART_TITLE");
		final AutoSizeLabel messageLabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_PAINTS_ACCEPT_CLEAR_SHOP_CART"),
				GameAssets.getInstance().getRubikRegularFont(), ColorPalette.paletteColor106, 35f);
		messageLabel.setAlignment(Align.center);
		messageLabel.setWrap(true);

		dialog.getContentCell().setActor(messageLabel)
				.grow()
				.center()
				.pad(50f);
		dialog.setConfirmListener(new ConfirmDialog.ConfirmListener()
		{
			@Override
			public void onPositive()
			{
				dialog.hide();
			}

			@Override
			public void onNegative()
			{
				if (listener != null)
				{
					listener.onClearConfirmed();
				}

				dialog.hide();
			}
		});
		dialog.showOnStage(getStage());
	}

	private void onItemSelected(PaintWrapper item)
	{
		if (listener != null)
		{
			listener.onItemSelected(item);
		}
	}

	/**
	 * Fades out over 0.2 s. When the palette controller is a Transition, it is started with 0 and
	 * 0.5f, the reverse of the 1 passed in showAnimated.
	 */
	@Override
	public void hideAnimated(Callback callback)
	{
		super.hideAnimated(callback);

		addAction(Actions.fadeOut(0.2f, Interpolation.smooth));

		final SteeringBehavior transition = getStage().getPaintPalette().getController();

		if (transition instanceof Transition)
		{
			((Transition)transition).start(0f, 0.5f);
		}
	}

	@Override
	public boolean shouldPauseAudio()
	{
		return false;
	}

	/**
	 * The button bar is cleared first so buttons from the screen shown before do not stay.
	 * update() then syncs the list and buttons with whatever cart was set last.
	 */
	@Override
	public void attachToStage()
	{
		super.attachToStage();

		getStage().getButtonBar().clearAll();
		getStage().getButtonBar().showScreenButton(ButtonId.USER_BANK);
		getStage().getButtonBar().showScreenButton(ButtonId.BACK);
		getStage().getButtonBar().showScreenButton(ButtonId.GARAGE);

		update();
	}

	@Override
	public void showAnimated(Callback callback)
	{
		super.showAnimated(callback);

		addAction(Actions.fadeIn(0.2F, Interpolation.smooth));

		final SteeringBehavior transition = getStage().getPaintPalette().getController();

		if (transition instanceof Transition)
		{
			((Transition)transition).start(1f, 0.5F);
		}
	}

	public void setListener(CartCallback listener)
	{
		this.listener = listener;
	}

	public void setCart(PaintHistory cart)
	{
		this.cart = cart;

		update();
	}

	/**
	 * Both buttons are 420 wide and right-aligned with a 30 gap between them and a 30 right
	 * margin. For width 1280, clear spans 380 to 800 and checkout spans 830 to 1250. The list
	 * height leaves 170 units of the screen height for the button row.
	 */
	@Override
	public void layout()
	{
		super.layout();

		final float width = getWidth();
		final float height = getHeight();

		itemList.setHeight(height - 170f);

		clearButton.setX(width - 900f);
		checkoutButton.setX(width - 450f);
	}

	public void update()
	{
		itemList.setCart(cart);

		// A null cart hides the buttons. A cart counts as non-empty if isEmpty is false or it has
		// at least one command, so an empty cart with 0 commands also hides them.
		final boolean visible = cart != null && (!cart.isEmpty() || cart.getCommands().size() != 0);

		clearButton.setVisible(visible);
		checkoutButton.setVisible(visible);
	}

	/**
	 Interface for control (input) external listener callback
	 */
	public interface CartCallback
	{
		void onItemSelected(PaintWrapper item);

		void onClearConfirmed();

		void onAccept();
	}
}
