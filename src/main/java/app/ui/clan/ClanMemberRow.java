/*
 * Shows one clan member as a row of four text lines (id, name, rank, car) next to promote, demote
 * and kick buttons. Each button passes the member's id and the row itself to a ClanMemberListener,
 * so the listener can refresh this exact row through setMember when the server replies. setMember
 * can be called again to bind the row to updated member data. The row's height is fixed at 180.
 */
package app.ui.clan;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.game.logic.car.Car;
import app.guild.GuildMember;
import app.guild.Rank;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.TextButton;

public class ClanMemberRow extends Table {
	private ClanMemberListener listener;
	private GuildMember member;
	private AutoSizeLabel idLabel;
	private AutoSizeLabel nameLabel;
	private AutoSizeLabel rankLabel;
	private AutoSizeLabel carLabel;
	private TextButton promoteButton;
	private TextButton demoteButton;
	private TextButton kickButton;

	public ClanMemberRow(GuildMember member) {
		this.idLabel = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getUbuntuRegularFont(),
				ColorPalette.paletteColor002, 30f);
		this.nameLabel = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getUbuntuRegularFont(),
				ColorPalette.paletteColor002, 30f);
		this.rankLabel = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getUbuntuRegularFont(),
				ColorPalette.paletteColor002, 30f);
		this.carLabel = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getUbuntuRegularFont(),
				ColorPalette.paletteColor002, 30f);

		TextureAtlas atlas;
		TextButton.TextButtonStyle bStyle;

		atlas = GameAssets.getInstance().getCommonAtlas();

		bStyle = new TextButton.TextButtonStyle();
		bStyle.up = new TextureRegionDrawable(atlas.findRegion("button_adjustment"));
		bStyle.down = new TextureRegionDrawable(atlas.findRegion("button_adjustment_down"));
		bStyle.disabled = new TextureRegionDrawable(atlas.findRegion("button_adjustment"));
		bStyle.font = GameAssets.getInstance().getUbuntuRegularFont();
		bStyle.fontColor = Color.valueOf("EDEDED");
		bStyle.fontScale = 28f;

		this.promoteButton = TextButton.newWithStyle("Повысить", bStyle);
		this.demoteButton = TextButton.newWithStyle("Понизить", bStyle);
		this.kickButton = TextButton.newWithStyle("Кикнуть", bStyle);

		Table textCol = new Table();
		textCol.add(this.idLabel).expandX().left().row();
		textCol.add(this.nameLabel).expandX().left().row();
		textCol.add(this.rankLabel).expandX().left().row();
		textCol.add(this.carLabel).expandX().left().row();

		Table buttonCol = new Table();
		// Each button is fixed at 150x80 with 10 of spacing between cells, so the three buttons
		// need 450 + 20 = 470 wide, plus 30 of padding on each side.
		buttonCol.add(this.promoteButton).size(150f, 80f).space(10f);
		buttonCol.add(this.demoteButton).size(150f, 80f).space(10f);
		buttonCol.add(this.kickButton).size(150f, 80f).space(10f);

		this.add(textCol).grow();
		// This empty expanding cell pushes the button column to the right edge.
		this.add().expandX();
		this.add(buttonCol).growY().pad(30f);

		// setMember runs after the buttons exist because it sets their visibility, and the click
		// handlers are bound last.
		this.setMember(member);
		this.bindButtons();
	}

	private void bindButtons() {
		this.promoteButton.register((ClickEventListener) this::onPromoteClicked);
		this.demoteButton.register((ClickEventListener) this::onDemoteClicked);
		this.kickButton.register((ClickEventListener) this::onKickClicked);
	}

	private void onPromoteClicked(Object event) {
		if (this.listener != null) {
			// The member is read when the click happens, so after setMember the new member's id is
			// the one sent.
			this.listener.onPromote(this.member.getId(), this);
		}
	}

	private void onDemoteClicked(Object event) {
		if (this.listener != null) {
			this.listener.onDemote(this.member.getId(), this);
		}
	}

	private void onKickClicked(Object event) {
		if (this.listener != null) {
			this.listener.onKick(this.member.getId(), this);
		}
	}

	/**
	 * The preferred height follows the overridden getHeight, so layout sizes this row to 180
	 * whatever its content.
	 */
	@Override
	public float getPrefHeight() {
		return this.getHeight();
	}

	public void setMember(GuildMember member) {
		this.member = member;
		Rank rank = member.getRank();
		// the leader cannot be promoted, demoted or kicked
		promoteButton.setVisible(!rank.equals(Rank.LEADER));
		demoteButton.setVisible(!rank.equals(Rank.LEADER));
		kickButton.setVisible(!rank.equals(Rank.LEADER));

		// When the member has no car, the car label is left untouched.
		Car car = member.getCar();
		this.idLabel.setText("User id: " + member.getProfile().getId());
		this.nameLabel.setText("User name: " + member.getProfile().getName());
		this.rankLabel.setText("User Rank: " + member.getRank().toString());
		if (car != null) {
			// The car name is looked up by the car's level, not by its id.
			this.carLabel.setText("User car: id=" + member.getCar().getId() + " carName=" + GameApp.getInstance().getCarName(member.getCar().getLevel()));
		}
	}

	/**
	 * Always returns 180, whatever size the parent layout assigned.
	 */
	@Override
	public float getHeight() {
		return 180f;
	}

	public void setListener(ClanMemberListener listener) {
		this.listener = listener;
	}

	/**
	 * Each callback gets the member id and the row that raised it, so the handler can update that
	 * row in place.
	 */
	public interface ClanMemberListener {
		public void onPromote(long memberId, ClanMemberRow row);

		public void onDemote(long memberId, ClanMemberRow row);

		public void onKick(long memberId, ClanMemberRow row);
	}
}
