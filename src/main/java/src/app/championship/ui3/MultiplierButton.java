/*
 * Square text button that shows one reward multiplier and switches between a plain look and a
 * highlighted premium look. Both looks are built on first request and cached in static fields, so
 * every button shares the same two style objects. The size passed in replaces the measured width
 * and height.
 */
package app.championship.ui3;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.messages.ContractTables;
import app.ui.widgets2.TextButton;

public class MultiplierButton extends TextButton
{
    /**
     * Null until some button first asks for that style.
     */
    private static TextButtonStyle premiumStyle;
    private static TextButtonStyle plainStyle;

    private final ContractTables.Multiplier multiplier;
    private final int size;
    private static final Color grayColor = Color.valueOf("6C747A");

    /**
     * Every button starts plain; MultiplierList moves the selected one to the premium style.
     */
    public MultiplierButton(ContractTables.Multiplier m, int size)
    {
        super(m.toString(), createPlainStyle());
        this.multiplier = m;
        this.size = size;
    }

    private static TextButtonStyle createPremiumStyle()
    {
        if (premiumStyle != null)
            return premiumStyle;

        GameAssets app = GameAssets.getInstance();
        TextureAtlas atlas = app.getCommonAtlas();

        premiumStyle = new TextButtonStyle();
        premiumStyle.up = new TextureRegionDrawable(atlas.findRegion("button_up_premium_mul"));
        premiumStyle.down = new TextureRegionDrawable(atlas.findRegion("button_down_premium_mul"));
        // Disabled draws nothing behind the text, leaving only the gray font.
        premiumStyle.disabled = new ShaderDrawable(Color.CLEAR);

        premiumStyle.font = app.getRubikMediumFont();
        premiumStyle.fontScale = 25.6f;
        premiumStyle.disabledFontColor = grayColor;
        premiumStyle.fontColor = ColorPalette.paletteColor117;
        premiumStyle.downFontColor = ColorPalette.paletteColor007;

        return premiumStyle;
    }

    private static TextButtonStyle createPlainStyle()
    {
        if (plainStyle != null)
            return plainStyle;

        plainStyle = new TextButtonStyle();
        // All three backgrounds are clear, so only the text shows in the plain look.
        plainStyle.up = new ShaderDrawable(Color.CLEAR);
        plainStyle.down = new ShaderDrawable(Color.CLEAR);
        plainStyle.disabled = new ShaderDrawable(Color.CLEAR);

        final GameAssets app = GameAssets.getInstance();
        plainStyle.font = app.getRubikMediumFont();
        plainStyle.fontScale = 25.6f;
        plainStyle.disabledFontColor = grayColor;
        plainStyle.fontColor = ColorPalette.paletteColor007;

        return plainStyle;
    }

    public ContractTables.Multiplier getMultiplier()
    {
        return multiplier;
    }

    public void applyPremiumStyle()
    {
        setStyle(createPremiumStyle());
    }

    public void applyPlainStyle()
    {
        setStyle(createPlainStyle());
    }

    /**
     * Width and height both return the constructor size, so layout sees a size-by-size square;
     * MultiplierList passes 90, giving 90 by 90.
     */
    @Override
    public float getHeight()
    {
        return size;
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

    @Override
    public float getWidth()
    {
        return size;
    }

}
