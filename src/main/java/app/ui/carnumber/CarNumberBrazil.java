/*
 * Lays out a Brazilian plate. A "BRASIL" band across the top spans all three columns of the row
 * below. That row holds a small "BR" label, seven single-character labels and a narrow column with
 * a state image above a capital image. updateContent spreads the first seven characters of the
 * full number over the seven labels. It then picks the state and capital artwork from the plate's
 * series through stateRegion and capitalRegion. Codes the switch does not list, including the
 * empty string used when no plate is set, fall back to the Rio regions, which are also the images
 * the constructor starts with.
 */
package app.ui.carnumber;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.AutoSizeLabel.AutoSizeLabelStyle;
import app.ui.widgets2.SafeImage;
import car.plate.Plate;

public class CarNumberBrazil extends CarNumberBase
{
	private SafeImage capitalImage;
	private int counter;
	private AutoSizeLabel letter1;
	private AutoSizeLabel letter2;
	private AutoSizeLabel letter3;
	private AutoSizeLabel letter4;
	private AutoSizeLabel letter5;
	private AutoSizeLabel letter6;
	private AutoSizeLabel letter7;
	private Table lettersTable;
	private Table plateTable;
	private Table rootTable;
	private SafeImage stateImage;
	private AutoSizeLabel brandLabel;
	private AutoSizeLabel brLabel;

	protected CarNumberBrazil()
	{
		this.counter = 0;
		TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();

		// These starting regions are the same ones the fallback code path produces, so a fresh
		// widget and a cleared one look alike.
		Drawable capitalDrawable = new TextureRegionDrawable(atlas.findRegion("car_number_br_rio_capital"));
		this.capitalImage = new SafeImage();
		this.capitalImage.setDrawable(capitalDrawable);

		Drawable stateDrawable = new TextureRegionDrawable(atlas.findRegion("car_number_br_rio"));
		this.stateImage = new SafeImage();
		this.stateImage.setDrawable(stateDrawable);

		this.plateTable = new Table();
		this.plateTable.defaults().top();
		this.plateTable.add(this.stateImage).row();
		this.plateTable.add(this.capitalImage).padTop(2.0f);

		this.rootTable = new Table();
		this.rootTable.defaults().bottom().left();
		this.rootTable.setFillParent(true);
		this.addActor(this.rootTable);

		// The plate text uses its own font, separate from the one used by the other plate layouts.
		DistanceFieldFont font = GameAssets.getInstance().getFeFont();
		AutoSizeLabelStyle style = new AutoSizeLabelStyle();
		style.font = font;
		style.baseSize = 58;
		style.fontColor = Color.BLACK;

		this.letter1 = AutoSizeLabel.createEmpty(style);
		this.letter2 = AutoSizeLabel.createEmpty(style);
		this.letter3 = AutoSizeLabel.createEmpty(style);
		this.letter4 = AutoSizeLabel.createEmpty(style);
		this.letter5 = AutoSizeLabel.createEmpty(style);
		this.letter6 = AutoSizeLabel.createEmpty(style);
		this.letter7 = AutoSizeLabel.createEmpty(style);

		AutoSizeLabelStyle brStyle = new AutoSizeLabelStyle();
		brStyle.font = font;
		brStyle.baseSize = 15;
		// The "BRASIL" band text is white while "BR" is black, so each gets a separate style of
		// size 15.
		brStyle.fontColor = Color.WHITE;

		this.brandLabel = AutoSizeLabel.createWithStyle("BRASIL", brStyle);
		this.brandLabel.setAlignment(0);

		AutoSizeLabelStyle brStyle2 = new AutoSizeLabelStyle();
		brStyle2.font = font;
		brStyle2.baseSize = 15;
		brStyle2.fontColor = Color.BLACK;

		this.brLabel = AutoSizeLabel.createWithStyle("BR", brStyle2);

		this.lettersTable = new Table();
		// Every letter cell grows, so extra width is split evenly across the seven cells. Each
		// glyph sits at the bottom with 5 padding.
		this.lettersTable.defaults().grow().bottom().padBottom(5.0f);
		this.lettersTable.add(this.letter1);
		this.lettersTable.add(this.letter2);
		this.lettersTable.add(this.letter3);
		this.lettersTable.add(this.letter4);
		this.lettersTable.add(this.letter5);
		this.lettersTable.add(this.letter6);
		this.lettersTable.add(this.letter7);
		// colspan(3) matches the three cells of the following row: the BR label, the letters and
		// the image column.
		this.rootTable.add(this.brandLabel).colspan(3).top().padTop(10.0f).grow().row();
		this.rootTable.add(this.brLabel).bottom().padLeft(10.0f).padBottom(8.0f);
		this.rootTable.add(this.lettersTable).left().bottom().growX();
		// The image column is pinned to 20 wide at the top right, so the state artwork does not
		// widen the row.
		this.rootTable.add(this.plateTable).width(20.0f).top().padTop(10.0f).right().padRight(8.0f);
	}

	/**
	 * Example: "SP" gives "car_number_br_sao_paulo_capital". An unlisted code gives
	 * "car_number_br_rio_capital".
	 */
	private String capitalRegion(String stateCode)
	{
		return this.stateRegion(stateCode) + "_capital";
	}

	private String stateRegion(String stateCode)
	{
		// A string switch throws NullPointerException on null, which is why the no-plate path
		// passes "" instead. "RJ" maps to its own rio_de_janeiro region, distinct from the plain
		// rio fallback.
		switch (stateCode)
		{
		case "AC":
			return "car_number_br_acre";
		case "MG":
			return "car_number_br_minas_gerais";
		case "RO":
			return "car_number_br_rondonia";
		case "MA":
			return "car_number_br_maranhao";
		case "BA":
			return "car_number_br_bahia";
		case "PE":
			return "car_number_br_pernambuco";
		case "AL":
			return "car_number_br_alagoas";
		case "RJ":
			return "car_number_br_rio_de_janeiro";
		case "GO":
			return "car_number_br_goias";
		case "RN":
			return "car_number_br_rio_grande_do_norte";
		case "MT":
			return "car_number_br_mato_grosso";
		case "AM":
			return "car_number_br_amazonas";
		case "AP":
			return "car_number_br_amapa";
		case "SP":
			return "car_number_br_sao_paulo";
		case "RR":
			return "car_number_br_roraima";
		case "PA":
			return "car_number_br_para";
		case "MS":
			return "car_number_br_mato_grosso_do_sul";
		case "CE":
			return "car_number_br_ceara";
		case "PI":
			return "car_number_br_piaui";
		case "RS":
			return "car_number_br_rio_grande_do_sul";
		case "SE":
			return "car_number_br_sergipe";
		case "SC":
			return "car_number_br_santa_catarina";
		case "TO":
			return "car_number_br_tocantins";
		case "PR":
			return "car_number_br_parana";
		case "ES":
			return "car_number_br_espirito_santo";
		case "PB":
			return "car_number_br_paraiba";
		}

		// Unknown state codes fall back to the Rio artwork
		return "car_number_br_rio";
	}

	public static CarNumberBrazil create()
	{
		CarNumberBrazil plateWidget = new CarNumberBrazil();
		plateWidget.pack();
		return plateWidget;
	}

	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		super.draw(batch, parentAlpha);
	}

	@Override
	protected void updateContent()
	{
		Plate info = this.getInfo();
		if (info == null)
		{
			this.letter1.clearText();
			this.letter2.clearText();
			this.letter3.clearText();
			this.letter4.clearText();
			this.letter5.clearText();
			this.letter6.clearText();
			this.letter7.clearText();
			TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();
			// The empty code is not listed, so both images fall back to the Rio artwork.
			this.stateImage.setDrawable(new TextureRegionDrawable(atlas.findRegion(this.stateRegion(""))));
			this.capitalImage.setDrawable(new TextureRegionDrawable(atlas.findRegion(this.capitalRegion(""))));
			this.setTransit(false);
			return;
		}
		// Here the series field holds the state code used to choose the artwork.
		String stateCode = info.getSeries();
		String plateNumber = info.getFullNumber();
		// The fixed indices need a full number of at least seven characters; a shorter one throws
		// StringIndexOutOfBoundsException, and any characters past the seventh are not shown.
		// Example: "ABC1D23" fills the labels with A, B, C, 1, D, 2, 3.
		this.letter1.setText(plateNumber.substring(0, 1));
		this.letter2.setText(plateNumber.substring(1, 2));
		this.letter3.setText(plateNumber.substring(2, 3));
		this.letter4.setText(plateNumber.substring(3, 4));
		this.letter5.setText(plateNumber.substring(4, 5));
		this.letter6.setText(plateNumber.substring(5, 6));
		this.letter7.setText(plateNumber.substring(6, 7));

		TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();

		// Each update builds new drawables from the atlas regions rather than reusing earlier
		// ones.
		Drawable stateDrawable = new TextureRegionDrawable(atlas.findRegion(this.stateRegion(stateCode)));
		this.stateImage.setDrawable(stateDrawable);

		Drawable capitalDrawable = new TextureRegionDrawable(atlas.findRegion(this.capitalRegion(stateCode)));
		this.capitalImage.setDrawable(capitalDrawable);
	}

	@Override
	protected String getBackgroundRegion()
	{
		return "car_number_br_bg";
	}
}
