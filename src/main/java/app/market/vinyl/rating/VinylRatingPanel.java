/*
 * Drives the fast-rating card: a VinylHeaderPanel in FAST_RATING mode fills the table, and a
 * larger shadow behind it takes the drag listener. Hints and buttons are placed by hand in layout.
 * swipeRight rates 5 and swipeLeft rates 1; they and swipeDown post a RefreshEvent and slide the
 * card out with the one shared SlideAction. swipe slides it back to 0. Each slide disables the
 * shadow's touches until it ends, then runs the caller's callback. setVinyl must come before
 * swipes, reports or bans, since those read the vinyl.
 */
package app.market.vinyl.rating;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.wallet.Analytics;
import app.stage.BaseStage;
import app.core.game.screen.ImageStateButton;
import app.ui.builder.DefaultActorBuilder;
import app.ui.button.BaseButton;
import app.ui.style.ColorStateStyle;
import app.ui.factory.ButtonFactory;
import i.b.c.r0.help.HelpConfig;
import i.b.c.r0.help.HelpProvider;
import i.b.c.r0.help.HelpType;
import app.market.vinyl.MenuMode;
import app.market.vinyl.VinylHeaderPanel;
import app.market.vinyl.data.BanRequest;
import app.market.vinyl.data.RefreshEvent;
import app.ui.widgets2.Callback;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.SoundButton;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.ui.dialog.error.ConfirmDialog;
import app.ui.dialog.report.ReportCategory;
import app.ui.dialog.report.ReportPopup;
import app.paint.scene.PaintItem;
import vinyl.market.VinylItem;
import app.kart.AdminPermission;
import app.messages.ComplaintProtos.ComplaintSubject;
import app.messages.ComplaintProtos.ComplaintReason;
import app.error.GameException;
import app.effects.LerpAction;

public class VinylRatingPanel extends Table implements Disposable {

	private InfoButton infoButton;
	private SlideAction slideAction;
	private SwipeHint likeLabel;
	private SwipeHint dislikeLabel;
	private SwipeHint skipLabel;
	private BaseButton reportButton;

	private VinylHeaderPanel ratingController;
	private SafeImage shadow;

	private VinylItem vinyl;
	private PaintItem owner;

	private BaseButton removeButton;

	/**
	 * On a GameException nothing goes to analytics. The error is reported only while the panel is
	 * on a stage; otherwise it is dropped.
	 */
	private void submitRating(int rating) {
		try {
			GameApp.getInstance().getUserSession().rateVinyl(vinyl, rating);
			Analytics.onRandomCarRated(vinyl, rating);
		} catch(GameException e) {
			BaseStage stage = (BaseStage) getStage();
			if(stage != null) {
				stage.reportError(e);
			}
		}
	}

	private void postUpdate() {
		GameApp.getInstance().getEventBus().post(new RefreshEvent()).now();
	}

	/**
	 * removeButton is created only with REMOVE_VINYL_FROM_MARKET and otherwise stays null. The
	 * constructor repeats the same check before adding it.
	 */
	private void initButtons(TextureAtlas atlas) {
		SoundButton.SoundButtonStyle style = new SoundButton.SoundButtonStyle();
		style.up = ShaderDrawable.createRoundedColor(ColorPalette.paletteColor203, 5f);
		style.down = ShaderDrawable.createRoundedColor(ColorPalette.paletteColor204, 5f);

		reportButton = BaseButton.create(style);
		reportButton.setContent(new SafeImage(atlas.findRegion("icon_report")));
		reportButton.applyFeature(new ColorStateStyle().setDefaultColor(ColorPalette.paletteColor067).setDownColor(ColorPalette.paletteColor205));
		reportButton.setBounds(50, 50, 100, 74);
		reportButton.register((ClickEventListener) this::openComplaintDialog);

		if(GameApp.getInstance().getUser().getCarState().getUserType().hasPermission(AdminPermission.REMOVE_VINYL_FROM_MARKET)) {
			removeButton = ButtonFactory.createBanButton(GameAssets.getInstance().getString("L_VINYL_MARKET_ADMIN_REMOVE_VINYL_BUTTON_TEXT"));
			removeButton.register((ClickEventListener) this::confirmBan);
			removeButton.setTouchable(Touchable.enabled);
			removeButton.setBounds(180, 50, 190, 74);
		}
	}

	/**
	 * Reads vinyl and ratingController, so setVinyl must have run. The popup is shown on this
	 * panel's stage.
	 */
	private void openComplaintDialog(Object o) {
		ReportPopup report = ReportPopup.withReasonAndCategory(
			((DefaultActorBuilder) ((DefaultActorBuilder) ((DefaultActorBuilder) ((DefaultActorBuilder) new DefaultActorBuilder()
				.setStyle(ComplaintSubject.SUBJECT_VINYL)
				.setKind(ComplaintReason.COMPLAIN_VINYL)
				.setLabel("Vinyl complaint ")
				.setInterval(vinyl.getPaintId())
				.setCallback(ratingController.getPanelState()))
				.setDelay(GameApp.getInstance().getUser().getId()))
				.setDuration(-1L))
				.setStage(getStage()))
				.setActor(this.getParent()),
			ReportCategory.VINYL_MARKET);
		// The negative answer is routed to report.onConfirm(null), and the positive answer only
		// hides the popup.
		report.setConfirmListener(new ConfirmDialog.ConfirmListener() {

			@Override
			public void onNegative() {
				report.onConfirm(null);
			}

			@Override
			public void onPositive() {
				report.hide();
			}
		});
		report.showOnStage(this.getStage());
	}

	/**
	 * Returns without any dialog when the paint id or author id is -1.
	 */
	private void confirmBan(Object actor) {
		long paintId = vinyl.getPaintId();
		long authorId = vinyl.getAuthorId();

		if(paintId == -1 || authorId == -1) {
			return;
		}

		ConfirmDialog dialog = (ConfirmDialog) ConfirmDialog.createYesNo("S_VINYL_BAN_CONFIRM_TITLE").setTitle(GameAssets.getInstance().getString("S_VINYL_BAN_CONFIRM_TEXT")).useSmallSize();
		// The negative answer hides the dialog and then posts a BanRequest with ban true at once;
		// the positive answer only hides it.
		dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
			@Override
			public void onNegative() {
				dialog.hide();
				GameApp.getInstance().getEventBus().post(new BanRequest(paintId, authorId, true)).now();
			}

			@Override
			public void onPositive() {
				dialog.hide();
			}
		});
		dialog.showOnStage(getStage());
	}

	/**
	 * One instance is reused for every slide. begin records the current X or Y as the start, so a
	 * slide continues from where a drag left the card. Example: X 120 with target 600 moves the
	 * card from 120 to 600 on X only.
	 */
	private static class SlideAction extends LerpAction {

		private VinylRatingPanel panel;
		private boolean horizontal;
		private float start;
		private float target;

		public SlideAction(VinylRatingPanel panel) {
			this.panel = panel;
			setDuration(0.2f);
		}

		/**
		 * Must run before each time this action is added, since update uses only the fields set
		 * here.
		 */
		public void begin(boolean horizontal, float target) {
			this.horizontal = horizontal;
			if(horizontal) {
				start = panel.getX();
			} else {
				start = panel.getY();
			}
			this.target = target;
		}

		@Override
		protected void update(float current) {
			float pos = lerp(start, target, current);
			if(horizontal) {
				panel.setX(pos);
			} else {
				panel.setY(pos);
			}
		}
	}

	/**
	 * getHelpConfig refreshes the tooltip every time help is requested, so it shows the latest
	 * vinyl and count, and it sets a zero delay.
	 */
	private class InfoButton extends ImageStateButton implements HelpProvider {

		private VinylInfoPanel infoPanel;

		public InfoButton(ImageStateButton.ImageStateStyle style) {
			super(style);
			this.infoPanel = new VinylInfoPanel();
			setClickSound(null);
		}

		public void setVinyl(VinylItem vinyl) {
			infoPanel.setVinyl(vinyl);
		}

		@Override
		public HelpConfig getHelpConfig(Actor source) {
			infoPanel.refresh();
			return HelpConfig
					.create(source, infoPanel, "", HelpType.VINYL_INFO)
					.setDelay(0);
		}
	}

	public VinylRatingPanel() {
		TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();

		ratingController = new VinylHeaderPanel(MenuMode.FAST_RATING);
		// Added first so it draws beneath the header. Layout makes it larger than the card, and
		// its listeners are the panel's drag surface.
		shadow = new SafeImage(GameAssets.getInstance().getCommonAtlas().createPatch("tinder_shadow_bg"));

		likeLabel = new SwipeHint("L_VINYL_FAST_RATING_LIKE_TEXT", Align.right);
		// Hints ignore touches, so drags over them reach the shadow underneath.
		likeLabel.setTouchable(Touchable.disabled);

		dislikeLabel = new SwipeHint("L_VINYL_FAST_RATING_DISLIKE_TEXT", Align.left);
		dislikeLabel.setTouchable(Touchable.disabled);

		skipLabel = new SwipeHint("L_VINYL_FAST_RATING_SKIP_TEXT", Align.top);
		skipLabel.setTouchable(Touchable.disabled);

		initButtons(atlas);

		ImageStateButton.ImageStateStyle style = new ImageStateButton.ImageStateStyle();
		style.up = ShaderDrawable.createRoundedColor(ColorPalette.paletteColor057, 4f);
		style.down = ShaderDrawable.createRoundedColor(Color.WHITE, 4f);
		style.iconUp = new TextureRegionDrawable(atlas.findRegion("info_button_icon_up"));
		style.iconDown = new TextureRegionDrawable(atlas.findRegion("info_button_icon_down"));
		infoButton = new InfoButton(style);
		infoButton.setSize(74, 74);

		addActor(shadow);
		// Only the header is a table cell, padded 50 px; every other child is a free actor
		// positioned in layout.
		add(ratingController).grow().pad(50f);

		addActor(likeLabel);
		addActor(dislikeLabel);
		addActor(skipLabel);

		addActor(reportButton);

		addActor(infoButton);

		if(GameApp.getInstance().getUser().getCarState().getUserType().hasPermission(AdminPermission.REMOVE_VINYL_FROM_MARKET)) {
			addActor(removeButton);
		}

		slideAction = new SlideAction(this);
	}

	/**
	 * All four after-callbacks re-enable the shadow that the slide disabled, then run the caller's
	 * callback, which may be null.
	 */
	private void afterShow(Callback callback) {
		shadow.setTouchable(Touchable.enabled);
		if(callback != null) {
			callback.execute();
		}
	}

	private void afterSlideOut(Callback callback) {
		shadow.setTouchable(Touchable.enabled);
		if(callback != null) {
			callback.execute();
		}
	}

	private void afterSlideLeft(Callback callback) {
		shadow.setTouchable(Touchable.enabled);
		if(callback != null) {
			callback.execute();
		}
	}

	private void afterSlideDown(Callback callback) {
		shadow.setTouchable(Touchable.enabled);
		if(callback != null) {
			callback.execute();
		}
	}

	public void setRatingListener(VinylHeaderPanel.RatingListener source) {
		ratingController.withListener(source);
	}

	/**
	 * The rating and the RefreshEvent go out as the slide starts, not after it. The target X
	 * equals the card width, moving the card one full width right.
	 */
	public void swipeRight(Callback callback) {
		shadow.setTouchable(Touchable.disabled);
		slideAction.begin(true, getWidth());
		submitRating(5);
		postUpdate();
		addAction(Actions.sequence(
			slideAction,
			Actions.run(() -> afterSlideOut(callback))
		));
	}

	/**
	 * Adds one to the download count, the number the info tooltip lists under purchases, then
	 * passes the vinyl to the info button and the header. Header errors go to the stage if the
	 * panel is attached.
	 */
	public void incrementVotes() {
		vinyl.setDownloadCount(vinyl.getDownloadCount() + 1);
		infoButton.setVinyl(vinyl);

		try {
			ratingController.update(vinyl, owner, true);
		} catch(GameException e) {
			BaseStage stage = (BaseStage) getStage();
			if(stage != null) {
				stage.reportError(e);
			}
		}
	}

	/**
	 * Same flow as swipeRight, but the target X is minus the width and the rating is 1.
	 */
	public void swipeLeft(Callback callback) {
		shadow.setTouchable(Touchable.disabled);
		slideAction.begin(true,- getWidth());
		slideAction.setDuration(0.2f);
		submitRating(1);
		postUpdate();
		addAction(Actions.sequence(
			slideAction,
			Actions.run(() -> afterSlideLeft(callback))
		));
	}

	/**
	 * Slides on Y to the card height and submits no rating.
	 */
	public void swipeDown(Callback callback) {
		shadow.setTouchable(Touchable.disabled);
		slideAction.begin(false, getHeight());
		postUpdate();
		addAction(Actions.sequence(
			slideAction,
			Actions.run(() -> afterSlideDown(callback))
		));
	}

	/**
	 * The header is updated first, so if it throws, vinyl, owner and the info button keep their
	 * previous values.
	 */
	public void setVinyl(VinylItem vinyl, PaintItem owner) throws GameException {
		ratingController.update(vinyl, owner, true);
		this.vinyl = vinyl;
		this.owner = owner;
		infoButton.setVinyl(vinyl);
	}

	@Override
	public void dispose() {
		ratingController.dispose();
	}

	public void addDragListener(DragListener listener) {
		shadow.addListener(listener);
	}

	/**
	 * Example: a width of 800 and a 150 px like hint put the hint at x = 800 - 150 - 70 = 580.
	 */
	@Override
	public void layout() {
		super.layout();
		likeLabel.setPosition(
			getWidth() - likeLabel.getWidth() - 70,
			getHeight()/2f
		);

		dislikeLabel.setPosition(
			70,
			getHeight()/2f
		);

		skipLabel.setPosition(
			(getWidth() - skipLabel.getWidth())/2f,
			getHeight() - skipLabel.getHeight() - 50
		);

		// The shadow spans from -58 to width + 56 on X and from -61 to height + 54 on Y,
		// overhanging the card by those margins.
		shadow.setPosition(- 56 - 2, - 54 - 7);
		shadow.setSize(getWidth() + 56 + 58, getHeight() + 54 + 61);

		infoButton.setPosition(50, getHeight() - 250);
	}

	/**
	 * Slides the card back to 0 on the chosen axis, for example from X 200 after a drag, then runs
	 * afterShow. No rating or RefreshEvent is sent.
	 */
	public void swipe(boolean horizontal, Callback callback) {
		shadow.setTouchable(Touchable.disabled);
		slideAction.begin(horizontal, 0);
		addAction(Actions.sequence(
			slideAction,
			Actions.run(() -> afterShow(callback))
		));
	}
}
