/*
 * Full-screen tutorial overlay with three parts: a translucent dark fill, a message panel with
 * title, wrapped body text and an arrow button, and an optional side image called the backdrop.
 * Tapping the arrow calls refresh, which posts an event for the step just shown, optionally clears
 * TutorialManager, and looks up the step at currentInfo's x and y. A step found there is shown
 * with showInfo; no step hides the overlay. showInfo fades the old step out with hideThen, and in
 * its callback swaps the content, recomputes padding in update and fades back in with showThen.
 * currentInfo is set only inside that callback, and refresh, update and showThen read its fields.
 * So a step must have been shown through showInfo before any of them runs.
 */
package app.ui.tutorial;

import app.core.game.screen.ImageStateButton.ImageStateStyle;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import app.util.StringUtils;
import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import game.main.app.controller.tutorial.TutorialInfo;
import game.main.app.controller.tutorial.TutorialInfoEvent;
import game.main.app.controller.tutorial.TutorialManager;
import app.core.game.screen.ImageStateButton;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.Callback;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.drawable.ShaderDrawable;

public class TutorialOverlay extends Table
{
	/**
	 * Assigned in the static block below, which runs during class initialisation, before any
	 * constructor reads it.
	 */
	private static Color backgroundColor;
	private TextureAtlas atlas;
	private SafeImage backdrop;
	private TutorialMessage message;
	private TutorialInfo currentInfo;
	private TutorialInfo shownInfo;
	private Cell<TutorialMessage> messageCell;

	public TutorialOverlay()
	{
		atlas = GameAssets.getInstance().getCommonAtlas();

		// The dark fill is added first, so it draws behind the message and the backdrop.
		SafeImage backg = new SafeImage(new ShaderDrawable(backgroundColor));
		backg.setFillParent(true);
		backdrop = new SafeImage();
		message = new TutorialMessage();
		{
			// This listener is the only path into refresh in this class.
			message.arrow.register(new ClickEventListener()
			{
				@Override
				public void onClicked(Object source)
				{
					onMessageTap(source);
				}
			});
		}
		// Both parts start hidden at alpha 0, so the first showThen takes the fade-in path.
		backdrop.setVisible(false);
		backdrop.setAlpha(0);
		message.setVisible(false);
		message.getColor().a = 0;
		setFillParent(true);

		addActor(backg);
		// The message is the only laid-out cell. The backdrop is added afterwards as a free actor,
		// so it draws on top and update positions it by hand.
		messageCell = add(message).padLeft(60).padRight(40).padBottom(40).expand().growX();
		row();
		addActor(backdrop);
	}

	private void onMessageTap(Object source)
	{
		refresh();
	}

	private TutorialInfo findInfo()
	{
		return TutorialManager.get().find(currentInfo.x, currentInfo.y);
	}

	private void refresh()
	{
		if (shownInfo != null)
		{
			// The step being left is reported before the next one is looked up.
			GameApp.getInstance().getEventBus().post(new TutorialInfoEvent(shownInfo)).now();
		}
		// The flag is read from the step being left, and the clear happens before findInfo, so the
		// lookup sees the cleared manager.
		if (currentInfo.resetOnRefresh)
		{
			TutorialManager.get().clear();
		}
		TutorialInfo info = findInfo();
		// shownInfo may become null here, so a later refresh posts no event.
		shownInfo = info;
		if (info == null)
		{
			hide();
		}
		else
		{
			showInfo(info);
		}
	}

	public void hide()
	{
		hideWithDuration(0.35f);
	}

	public void hideWithDuration(float duration)
	{
		// Clearing first stops a running show fade from competing with this one.
		clearActions();
		if (duration <= 0)
		{
			setVisible(false);
			getColor().a = 0;
		}
		else
		{
			// The fade runs on a sine curve, and Actions.hide() then makes the overlay invisible
			// once alpha reaches 0.
			addAction(sequence(alpha(0f, duration, Interpolation.sine), Actions.hide()));
		}
	}

	public void hideThen(final Callback onComplete)
	{
		// If both parts are already hidden, the alphas are reset and the callback runs at once,
		// within this call. If only one part is visible, both are still faded.
		if (!backdrop.isVisible() && !message.isVisible())
		{
			backdrop.setAlpha(0);
			message.getColor().a = 0;
			if (onComplete != null)
			{
				onComplete.execute();
			}
			return;
		}
		backdrop.clearActions();
		backdrop.addAction(sequence(alpha(0f, 0.35f, Interpolation.sine), Actions.hide()));
		message.clearActions();
		// The callback is attached only to the message's sequence; both fades last 0.35 seconds,
		// so they end together.
		message.addAction(sequence(alpha(0f, 0.35f, Interpolation.sine), Actions.hide(), Actions.run(new Runnable()
		{
			@Override
			public void run()
			{
				if (onComplete != null)
				{
					onComplete.execute();
				}
			}
		})));
	}

	public void show()
	{
		showWithDuration(0.35f);
	}

	public void showInfo(final TutorialInfo info)
	{
		// shownInfo changes at once, but currentInfo changes only after the fade-out, so until
		// then update still uses the previous step's layout.
		shownInfo = info;
		// Fade out the current step before swapping in the new content
		hideThen(new Callback()
		{
			@Override
			public void execute()
			{
				currentInfo = info;
				backdrop.setVisible(info.showBackdrop);
				backdrop.setSprite(atlas.createSprite(info.spriteName));
				// Keys are upper-cased before the text lookup.
				message.setTitle(GameAssets.getInstance().getTutorialText(StringUtils.toUpperCase(info.titleKey)));
				message.setBody(GameAssets.getInstance().getTutorialText(StringUtils.toUpperCase(info.bodyKey)));
				update();
				showThen(null);
			}
		});
	}

	public void showWithDuration(float duration)
	{
		// toFront makes the overlay draw above siblings added after it.
		toFront();
		clearActions();
		if (duration <= 0)
		{
			setVisible(true);
			getColor().a = 1;
		}
		else
		{
			addAction(Actions.sequence(Actions.show(), Actions.alpha(1f, duration, Interpolation.sine)));
		}
	}

	public void update()
	{
		// pack runs first so the width read next reflects the current layout.
		pack();
		float width = getWidth();
		if (currentInfo.showBackdrop)
		{
			backdrop.pack();
			// The backdrop sits at a fixed y of 47. Example: on the right, with an overlay 1280
			// wide and a backdrop 300 wide, x is 980.
			backdrop.setPosition(currentInfo.backdropOnRight ? width - backdrop.getWidth() : 0, 47);
			if (currentInfo.backdropOnRight)
			{
				message.setArrowAlign(Align.left);
				message.setLeftPad(0);
				// With the backdrop on the right, the arrow moves left and the text is padded on
				// the right by the backdrop's width.
				message.setRightPad(backdrop.getWidth());
			}
			else
			{
				message.setArrowAlign(Align.right);
				// The message already starts at its own x, so only the rest of the backdrop's
				// width is added. Example: a backdrop 300 wide and a message x of 60 give a left
				// pad of 240.
				message.setLeftPad(backdrop.getWidth() - message.getX());
				message.setRightPad(0);
			}
		}
		else
		{
			message.setLeftPad(0);
			message.setRightPad(0);
			message.setArrowAlign(Align.right);
		}
		messageCell.align(currentInfo.messageAtTop ? Align.top : Align.bottom);
		message.update();
		invalidate();
	}

	public void showThen(final Callback onComplete)
	{
		// When showBackdrop is false the backdrop stays hidden, so this shortcut is skipped and
		// the message fade runs each time.
		if (backdrop.isVisible() && message.isVisible())
		{
			backdrop.setAlpha(1);
			message.getColor().a = 1;
			if (onComplete != null)
			{
				onComplete.execute();
			}
			return;
		}
		backdrop.clearActions();
		// Without a backdrop for this step, its actions are cleared and it stays hidden.
		if (currentInfo.showBackdrop)
		{
			backdrop.addAction(sequence(Actions.show(), alpha(1f, 0.35f, Interpolation.sine)));
		}
		message.clearActions();
		message.addAction(sequence(Actions.show(), alpha(1f, 0.35f, Interpolation.sine), Actions.run(new Runnable()
		{
			@Override
			public void run()
			{
				if (onComplete != null)
				{
					onComplete.execute();
				}
			}
		})));
	}

	static
	{
		backgroundColor = Color.valueOf("0F0E1C99");
	}

	/**
	 * Arrow button with a fixed size of 120 by 90; its preferred size returns the same values so
	 * table layout keeps that size.
	 */
	private static class TutorialArrowButton extends ImageStateButton
	{
		private TutorialArrowButton(ImageStateStyle style)
		{
			super(style);
		}

		@Override
		public float getPrefHeight()
		{
			return getHeight();
		}

		@Override
		public float getPrefWidth()
		{
			return getWidth();
		}

		public static TutorialArrowButton create()
		{
			TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();
			ImageStateStyle style = new ImageStateStyle();
			// The up state is a rounded palette colour and the down state is rounded white, each
			// with its own arrow icon.
			style.up = ShaderDrawable.createRoundedColor(ColorPalette.paletteColor057, 4);
			style.down = ShaderDrawable.createRoundedColor(Color.WHITE, 4);
			style.iconUp = new TextureRegionDrawable(atlas.findRegion("tutorial_arrow_up"));
			style.iconDown = new TextureRegionDrawable(atlas.findRegion("tutorial_arrow_down"));
			return new TutorialArrowButton(style);
		}

		@Override
		public float getHeight()
		{
			return 90;
		}

		@Override
		public float getWidth()
		{
			return 120;
		}
	}

	private static class TutorialMessage extends Table
	{
		private AutoSizeLabel titleLabel;
		private AutoSizeLabel bodyLabel;
		/**
		 * The side offsets take effect only when update applies them to the cells.
		 */
		private float leftPad = 0;
		private float rightPad = 0;
		private TutorialArrowButton arrow;
		private Cell arrowCell;
		private Cell titleCell;
		private Cell bodyCell;

		public TutorialMessage()
		{
			TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();
			SafeImage backg = new SafeImage(atlas.createPatch("text_widget_bg"));
			backg.setFillParent(true);
			addActor(backg);
			titleLabel = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getUbuntuMediumFont(),
			    Color.valueOf("9DC277"), 36);
			titleLabel.setAlignment(Align.left);
			bodyLabel = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getUbuntuRegularFont(),
			    ColorPalette.paletteColor193, 32);
			bodyLabel.setAlignment(Align.left);
			bodyLabel.setWrap(true);
			arrow = TutorialArrowButton.create();
			// The panel has three rows: title, body and arrow.
			titleCell = add(titleLabel).padTop(42).growX();
			row();
			Table temp = new Table();
			// The wrapped body sits in a nested table that fills the cell and is pinned to the
			// top.
			temp.add(bodyLabel).grow();
			bodyCell = add(temp).fillX().expand().top();
			row();
			// The arrow is padded 0 top, 25 left, 30 bottom and 25 right, and centred in its row
			// until setArrowAlign changes it.
			arrowCell = add(arrow).pad(0, 25, 30, 25).expandX().center();
		}

		public void setArrowAlign(int align)
		{
			arrowCell.align(align);
		}

		public TutorialMessage setTitle(String title)
		{
			titleLabel.setText(title);
			return this;
		}

		@Override
		public float getPrefHeight()
		{
			// The preferred height is the fixed 364 from getHeight, so pack never changes the
			// panel's height to fit the text.
			return getHeight();
		}

		public TutorialMessage setLeftPad(float leftPad)
		{
			this.leftPad = leftPad;
			return this;
		}

		public TutorialMessage setRightPad(float rightPad)
		{
			this.rightPad = rightPad;
			return this;
		}

		public TutorialMessage setBody(String body)
		{
			bodyLabel.setText(body);
			return this;
		}

		public void update()
		{
			// Each side gets a base padding of 40 plus the offset left for the backdrop.
			bodyCell.padLeft(leftPad + 40);
			bodyCell.padRight(rightPad + 40);
			titleCell.padLeft(leftPad + 40);
			titleCell.padRight(rightPad + 40);
			invalidate();
		}

		@Override
		public float getHeight()
		{
			return 364;
		}
	}

}
