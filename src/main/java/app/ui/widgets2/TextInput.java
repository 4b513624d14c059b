package app.ui.widgets2;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * A one-line text field with the game's style extras: inner padding, a font size, typed-key
 * listeners that get this widget, and character filters.
 */
public class TextInput extends TextField {

    private static final ObjectMap<BitmapFont, ObjectMap<Float, BitmapFont>> SIZED_FONTS = new ObjectMap<>();

    private DefaultTextSource textSource = new DefaultTextSource.Plain();

    public TextInput(String text, TextInputStyle style) {
        super(text, style);
    }

    @Override
    public void setStyle(TextFieldStyle style) {
        if (style instanceof TextInputStyle) {
            style = ((TextInputStyle) style).resolve();
        }
        super.setStyle(style);
    }

    @Override
    public void setText(String text) {
        super.setText(textSource != null ? textSource.apply(text) : text);
    }

    /**
     * Sets how text given to setText is shown.
     */
    public void setTextSource(DefaultTextSource textSource) {
        this.textSource = textSource;
        setText(getText());
    }

    /**
     * Called for each key typed into this field.
     */
    public void setTextListener(final TextListener listener) {
        setTextFieldListener(listener == null ? null : (field, c) -> listener.keyTyped(TextInput.this, c));
    }

    public interface TextListener {
        void keyTyped(TextInput input, char c);
    }

    public interface Filter extends TextFieldFilter {

        /**
         * Digits only.
         */
        class Numeric implements Filter {
            @Override
            public boolean acceptChar(TextField textField, char c) {
                return Character.isDigit(c);
            }
        }
    }

    /**
     * Turns the text given to setText into the text shown.
     */
    public interface DefaultTextSource {
        String apply(String text);

        /**
         * Shows the text as given.
         */
        class Plain implements DefaultTextSource {
            @Override
            public String apply(String text) {
                return text;
            }
        }
    }

    public static class TextInputStyle extends TextFieldStyle {
        /** Space in pixels left and right of the text, added to the background's own. */
        public float padding;
        /** Line height of the font in pixels; 0 keeps the font's own size. */
        public float fontSize;

        public TextInputStyle() {
        }

        public TextInputStyle(TextInputStyle style) {
            super(style);
            this.padding = style.padding;
            this.fontSize = style.fontSize;
        }

        /**
         * A plain text field style with the padding and font size applied.
         */
        TextFieldStyle resolve() {
            TextFieldStyle out = new TextFieldStyle(this);
            if (fontSize > 0 && font != null) {
                out.font = sized(font, fontSize);
                if (messageFont != null) {
                    out.messageFont = sized(messageFont, fontSize);
                }
            }
            if (padding > 0) {
                out.background = padded(background, padding);
            }
            return out;
        }
    }

    private static Drawable padded(Drawable background, float padding) {
        BaseDrawable drawable = background == null ? new BaseDrawable() : new BaseDrawable(background) {
            @Override
            public void draw(com.badlogic.gdx.graphics.g2d.Batch batch, float x, float y, float width, float height) {
                background.draw(batch, x, y, width, height);
            }
        };
        drawable.setLeftWidth(drawable.getLeftWidth() + padding);
        drawable.setRightWidth(drawable.getRightWidth() + padding);
        return drawable;
    }

    /**
     * A font with its own data, scaled so its line height is size; shared by every field asking
     * the same font at the same size. A font not loaded from a file keeps its size.
     */
    private static BitmapFont sized(BitmapFont font, float size) {
        ObjectMap<Float, BitmapFont> bySize = SIZED_FONTS.get(font);
        if (bySize == null) {
            bySize = new ObjectMap<>();
            SIZED_FONTS.put(font, bySize);
        }
        BitmapFont sized = bySize.get(size);
        if (sized == null) {
            BitmapFont.BitmapFontData data = font.getData();
            if (data.fontFile == null) {
                return font;
            }
            BitmapFont.BitmapFontData copy = new BitmapFont.BitmapFontData(data.fontFile, data.flipped);
            if (font instanceof DistanceFieldFont) {
                DistanceFieldFont df = new DistanceFieldFont(copy, font.getRegions(), font.usesIntegerPositions());
                df.setDistanceFieldSmoothing(((DistanceFieldFont) font).getDistanceFieldSmoothing());
                sized = df;
            } else {
                sized = new BitmapFont(copy, font.getRegions(), font.usesIntegerPositions());
            }
            sized.getData().setScale(size / copy.lineHeight);
            bySize.put(size, sized);
        }
        return sized;
    }
}
