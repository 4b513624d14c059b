/*
 * A scene2d Label that scales its font so glyphs reach a requested height. updateFontScale divides
 * baseSize times the style's scaleRatio by the font's unpadded line height, and both setStyle and
 * setBaseSize rerun it. getPrefWidth can clamp the preferred width between optional minimum and
 * maximum widths, and measures wrapped text against the maximum. setText checks the calling thread
 * against the one that built the label; from any other thread it queues the change on the
 * application thread and reports the call. Drawing a distance-field font on a StageBatch swaps the
 * shader and scales the smoothing to the zoom for that one draw.
 */
package app.ui.widgets2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.StageBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;

import app.ColorPalette;
import app.GameAssets;
import app.util.PatternFormatter;
import app.util2.Logger;
import app.wallet.Analytics;

public class AutoSizeLabel extends Label {

    private static final String LOG_TAG;

    static {
        LOG_TAG = "a";
    }

    private static final GlyphLayout sharedLayout = new GlyphLayout();
    /**
     * Created lazily by getNumberFormat, then shared by every label.
     */
    private static NumberFormat numberFormat;
    /**
     * Requested glyph height before scaleRatio is applied; the two together set fontScale.
     */
    private float baseSize;
    private AutoSizeLabelStyle style;
    /**
     * Last value computed by updateFontScale and handed to Label's setFontScale.
     */
    private float fontScale;
    private float scaleRatio;
    /**
     * Negative means unset: getMaxWidth and getPrefWidth then fall back to Label's own values.
     */
    private float maxWidth = -1f;
    /**
     * Negative means no lower bound; as a floor in getPrefWidth, -1 never raises a width.
     */
    private float minWidth = -1f;
    private boolean wrapEnabled;
    private TextSource textSource;
    private TextSource defaultTextSource = new TextSource() {
        @Override
        public String supply() {
            return getText().toString();
        }
    };
    /**
     * Negative turns off truncation in applyText.
     */
    private int maxLength = -1;
    /**
     * Gate for validate, which does nothing while this is false. setText on the owner thread and
     * setStyle set it, and the plain draw path clears it.
     */
    private boolean layoutValid = true;
    /**
     * Thread that built the label, which setText compares callers against. It is held weakly and
     * dropped when the label leaves its parent or stage.
     */
    private WeakReference<Thread> ownerThread = new WeakReference<Thread>(Thread.currentThread());

    /**
     * A truncated prefix is passed in as the {0} argument.
     */
    private PatternFormatter ellipsisFormatter = new PatternFormatter("{0}...");

    /**
     * Label's constructor installs the style through setStyle, which sets style, baseSize and
     * scaleRatio. setBaseSize then reapplies the scale, and pack sizes the label to its scaled
     * preferred size.
     */
    public AutoSizeLabel(final CharSequence text, AutoSizeLabelStyle style) {
        super(text, style);
        setBaseSize(style.baseSize);
        pack();
    }

    /**
     * Scales the font so its line height, minus top and bottom padding, equals baseSize times
     * scaleRatio. For example, baseSize 22 and scaleRatio 1 with line height 48 and pads of 2 each
     * give 22 / 44 = 0.5.
     */
    private void updateFontScale() {
        final BitmapFont.BitmapFontData fontData = getStyle().font.getData();
        final float baseFontHeight = fontData.lineHeight - fontData.padBottom - fontData.padTop;
        fontScale = baseSize * scaleRatio / baseFontHeight;
    }

    /**
     * Builds a grouping format for the default locale once and replaces its symbols so groups are
     * split by spaces. In a locale that groups by threes, 1234567 becomes "1 234 567".
     */
    public static NumberFormat getNumberFormat() {
        if (numberFormat == null) {
            numberFormat = DecimalFormat.getInstance();
            numberFormat.setGroupingUsed(true);
            if (numberFormat instanceof DecimalFormat) {
                DecimalFormatSymbols symbols = new DecimalFormatSymbols();
                symbols.setGroupingSeparator(' ');
                ((DecimalFormat) numberFormat).setDecimalFormatSymbols(symbols);
            }
        }
        return numberFormat;
    }

    /**
     * Sets text through Label and truncates when maxLength is set. Texts of up to maxLength + 1
     * characters pass unchanged; longer ones keep their first maxLength + 1 characters, run
     * through the ellipsis pattern. With maxLength 5, a 10-character text keeps 6 characters.
     */
    private void applyText(CharSequence text) {
        if (maxLength < 0 || text.length() <= maxLength + 1) {
            super.setText(text);
        } else {
            int end = Math.min(text.length(), maxLength + 1);
            super.setText(ellipsisFormatter.formatObject(text.subSequence(0, end)));
        }
    }

    /**
     * Default label: the Ubuntu regular font from GameAssets, white, base size 22.
     */
    public static AutoSizeLabel createWithText(String text) {
        GameAssets assets = GameAssets.getInstance();
        BitmapFont font = assets.getUbuntuRegularFont();
        Color color = Color.WHITE;
        float baseSize = 22;
        return AutoSizeLabel.createWithColor(text, font, color, baseSize);
    }

    public static AutoSizeLabel createEmptyWithFont(BitmapFont font, float baseSize) {
        return AutoSizeLabel.createFull(null, "", font, ColorPalette.paletteColor002, baseSize);
    }

    public static AutoSizeLabel createEmptyWithColor(BitmapFont font, Color fontColor, float baseSize) {
        return AutoSizeLabel.createWithColor("", font, fontColor, baseSize);
    }

    /**
     * Builds a fresh style from the arguments and leaves scaleRatio at its default of 1;
     * background may be null.
     */
    public static AutoSizeLabel createFull(Drawable background, CharSequence text, BitmapFont font, Color fontColor, float baseSize) {
        AutoSizeLabelStyle style = new AutoSizeLabelStyle();
        style.background = background;
        style.font = font;
        style.fontColor = fontColor;
        style.baseSize = baseSize;
        return new AutoSizeLabel(text, style);
    }

    public static AutoSizeLabel createWithDefaultColor(CharSequence text, BitmapFont font, float baseSize) {
        return AutoSizeLabel.createFull(null, text, font, ColorPalette.paletteColor002, baseSize);
    }

    public static AutoSizeLabel createWithColor(CharSequence text, BitmapFont font, Color fontColor, float baseSize) {
        return AutoSizeLabel.createFull(null, text, font, fontColor, baseSize);
    }

    public static AutoSizeLabel createWithStyle(CharSequence text, AutoSizeLabelStyle style) {
        return new AutoSizeLabel(text, style);
    }

    public static AutoSizeLabel createEmpty(AutoSizeLabelStyle fontData) {
        return new AutoSizeLabel("", fontData);
    }

    public void clearText() {
        setText("");
    }

    public void setBaseSize(float baseSize) {
        this.baseSize = baseSize;

        updateFontScale();

        setFontScale(fontScale);
    }

    /**
     * text is a String.format pattern, so a literal percent sign must be written as %%.
     */
    public void setFormattedText(String text, Object... args) {
        setText(String.format(text, args));
    }

    /**
     * Chainable; invalidate makes the next layout re-read the preferred width.
     */
    public AutoSizeLabel setMaxWidth(float width) {
        this.maxWidth = width;
        invalidate();

        return this;
    }

    /**
     * Chainable floor for getPrefWidth; it invalidates the layout like setMaxWidth.
     */
    public AutoSizeLabel setMinWidth(float maxWidth) {
        this.minWidth = maxWidth;
        invalidate();
        return this;
    }

    public void setIntText(int value) {
        setText(Integer.toString(value));
    }

    /**
     * Unlike setIntText, this inserts the space group separators from getNumberFormat.
     */
    public void setNumberText(int value) {
        setText(getNumberFormat().format(value));
    }

    /**
     * Keeps wrapEnabled in step with Label's wrap flag, which getPrefWidth reads to choose wrapped
     * measurement; returns this for chaining.
     */
    public AutoSizeLabel setWrapEnabled(boolean enabled) {
        super.setWrap(enabled);
        wrapEnabled = enabled;
        return this;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Draws only when there is a graphics context, a stage and the label is visible. Any
        // exception while drawing is reported to Analytics instead of propagating.
        if (Gdx.graphics == null || getStage() == null) {
            return;
        }
        if (!isVisible()) {
            return;
        }
        try {
            if (batch instanceof StageBatch && getStyle().font instanceof DistanceFieldFont) {
                final StageBatch stageBatch = (StageBatch) batch;
                final DistanceFieldFont distanceFieldFont = (DistanceFieldFont) getStyle().font;
                final float distanceFieldSmoothing = distanceFieldFont.getDistanceFieldSmoothing();

                final ShaderProgram shader = stageBatch.getShader();
                stageBatch.setDistanceFieldShader();
                // Ratio of screen pixels to stage units; a stage 960 wide on a 1920-pixel screen
                // gives 2.
                final float cameraZoomAdditionalScale = (float) Gdx.graphics.getWidth() / (float) getStage().getWidth();
                // adjust distance field smoothing on the fly to the current scale

                final float total = getFontScaleX() * distanceFieldSmoothing * cameraZoomAdditionalScale;
                // With font scale 0.5, stored smoothing 4 and a ratio of 2, this draw uses 0.5 × 4
                // × 2 = 4.
                distanceFieldFont.setDistanceFieldSmoothing(total);
                super.draw(batch, parentAlpha);
                // Puts back the batch's previous shader and the font's own smoothing, because the
                // batch and font are shared with whatever draws next.
                stageBatch.setShader(shader);
                distanceFieldFont.setDistanceFieldSmoothing(distanceFieldSmoothing);
            } else {
                super.draw(batch, parentAlpha);
                // After a plain draw, validate is a no-op until setText or setStyle sets
                // layoutValid again.
                layoutValid = false;
            }
        } catch (Exception e) {
            Analytics.onError(e);
        }
    }

    public void copyTextToClipboard() {
        // Copies whatever the TextSource supplies; does nothing while no source is set.
        if (textSource != null) {
            Gdx.app.getClipboard().setContents(textSource.supply());
        }
    }

    @Override
    public float getMaxWidth() {
        return maxWidth < 0 ? super.getMaxWidth() : maxWidth;
    }

    @Override
    public float getPrefHeight() {
        float value = 0;
        try {
            // A failure is reported with the text as its message, and the height falls back to 0.
            value = super.getPrefHeight();
        } catch (Exception e) {
            Analytics.onError(new Exception(getText().toString(), e));
        }
        return value;
    }

    @Override
    public float getPrefWidth() {
        float prefWidth = 0;
        try {
            // With neither bound set, the width is Label's own.
            if (maxWidth < 0 && minWidth < 0) {
                prefWidth = super.getPrefWidth();
                return prefWidth;
            }
            float width;
            if (wrapEnabled && maxWidth > 0) {
                // sharedLayout is static and reused by every label, so its contents hold only
                // until the next measurement. The text is measured at the label's font scale, as
                // Label measures it, and the font's own scale is put back.
                final BitmapFont.BitmapFontData fontData = style.font.getData();
                final float oldScaleX = fontData.scaleX, oldScaleY = fontData.scaleY;
                fontData.setScale(getFontScaleX(), getFontScaleY());
                sharedLayout.setText(style.font, getText(), Color.WHITE, maxWidth, Align.left, true);
                fontData.setScale(oldScaleX, oldScaleY);
                // one extra pixel per glyph of the first run
                width = sharedLayout.width + sharedLayout.runs.get(0).glyphs.size;
                // Example: maxWidth 200, a measured width of 150 and 12 glyphs in the first run
                // give 162, which is under the cap. Without wrap, a natural width of 260 would be
                // capped to 200.
                width = Math.min(width, maxWidth);
            } else {
                width = maxWidth < 0 ? super.getPrefWidth() : Math.min(super.getPrefWidth(), maxWidth);
            }
            // The floor applies last, so a minWidth of 250 wins over a maxWidth of 200.
            return Math.max(width, minWidth);
        } catch (Exception e) {
            // Same fallback as getPrefHeight: the error is reported and 0 is returned.
            Analytics.onError(new Exception(getText().toString(), e));
        }
        return prefWidth;
    }

    @Override
    public AutoSizeLabelStyle getStyle() {
        return style;
    }

    @Override
    public void setColor(Color color) {
        super.setColor(color);
    }

    @Override
    protected void setParent(Group parent) {
        super.setParent(parent);
        // Once detached, the label stops checking threads, so setText from any thread applies
        // directly.
        if (parent == null && ownerThread != null) {
            ownerThread = null;
        }
    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);
        if (stage == null && ownerThread != null) {
            ownerThread = null;
        }
    }

    @Override
    public void setStyle(LabelStyle style) {
        if (style == null) {
            throw new IllegalArgumentException("style cannot be null");
        }
        if (!(style instanceof AutoSizeLabelStyle)) {
            throw new IllegalArgumentException("style must be a AdaptiveLabelStyle");
        }
        super.setStyle(style);
        this.style = (AutoSizeLabelStyle) style;
        baseSize = this.style.baseSize;
        scaleRatio = this.style.scaleRatio;
        updateFontScale();
        setFontScale(fontScale);
        layoutValid = true;
    }

    @Override
    public void setText(final CharSequence text) {
        // A cleared or collected reference yields null, which skips the thread check.
        Thread ownerThread = this.ownerThread != null ? this.ownerThread.get() : null;
        if (ownerThread != null && !Thread.currentThread().equals(ownerThread)) {
            // From another thread, the change is queued through postRunnable to run on the
            // application thread, and the call is logged and reported with its stack trace. Until
            // the runnable runs, the label keeps its old text.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    applyText(text);
                }
            });

            Logger.error2(LOG_TAG, text + " Thread: " + Thread.currentThread());
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            Analytics.onNonUiThreadCall(ownerThread.toString(), text.toString(), Thread.currentThread().getName(), stackTrace);
        } else {
            applyText(text);
            layoutValid = true;
        }
    }

    @Override
    public void setWrap(boolean wrap) {
        super.setWrap(wrap);
        wrapEnabled = wrap;
    }

    @Override
    public void validate() {
        if (layoutValid) {
            super.validate();
        }
    }

    public void setTextSource(TextSource textSource) {
        this.textSource = textSource;
    }

    @SuppressWarnings("WeakerAccess")
    public static class AutoSizeLabelStyle extends LabelStyle {
        /**
         * Multiplies baseSize in updateFontScale; a value of 2 doubles the glyph height.
         */
        public float scaleRatio = 1f;
        /**
         * Target glyph height in the label's units, excluding font padding.
         */
        public float baseSize;

        public AutoSizeLabelStyle() {
        }

        public AutoSizeLabelStyle(BitmapFont font, Color fontColor, float baseSize) {
            super(font, fontColor);
            this.baseSize = baseSize;
        }

        /**
         * Copies the LabelStyle fields and baseSize.
         */
        public AutoSizeLabelStyle(AutoSizeLabelStyle style) {
            super(style);
            baseSize = style.baseSize;
        }
    }

    /**
     * Supplies the text that copyTextToClipboard puts on the clipboard, which can differ from what
     * is displayed.
     */
    public interface TextSource {
        String supply();
    }
}
