/*
 * Draws one candle of a candlestick chart: a lower wick, a body and an upper wick, stacked upward
 * inside a child group that fills the bar. The owner must first supply an OrderView through
 * setCandleData, which is also the tooltip's data; it then gives the bar its width and calls
 * layoutBar with the vertical value range. layoutBar reads four numbers from the OrderView, scales
 * them into pixel heights and positions, and chooses one of three prepared fills for the body. The
 * bar also acts as a help provider, giving a tooltip built from the same OrderView and the
 * CurrencyType set through setChartScale.
 */
package app.ui.stock.candlechart;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import app.ui.widgets2.drawable.ShaderDrawable;
import app.ui.drawable.MultiDrawable;
import app.ui.stockmarket.OrderBookHelpPanel;
import app.ui.widgets2.SafeImage;
import app.market2.OrderView;
import app.chat.counter.CurrencyType;
import i.b.c.r0.help.HelpConfig;
import i.b.c.r0.help.HelpProvider;
import i.b.c.r0.help.HelpType;

public class CandleBar extends WidgetGroup implements HelpProvider {
    private SafeImage body;
    private SafeImage upperWick;
    private SafeImage lowerWick;
    /**
     * Source of both the geometry in layoutBar and the tooltip; while null, the bar is hidden and
     * no tooltip is offered.
     */
    private OrderView candleData;
    /**
     * The three body fills are built once in the constructor, and layoutBar only swaps which one
     * the body shows.
     */
    private Drawable upFill;
    private Drawable downFill;
    private CurrencyType chartScale;
    private Drawable flatFill;
    /**
     * One panel per bar, refilled on every getHelpConfig call instead of being created per hover.
     */
    private OrderBookHelpPanel tooltipContent = new OrderBookHelpPanel();

    public CandleBar() {
        ShaderDrawable backgroundTop = new ShaderDrawable(Color.valueOf("256b35"));
        BaseDrawable topStroke = new ShaderDrawable(Color.valueOf("49D167"));
        topStroke.setPadding(2, 2, 2, 2);
        // Each fill pairs a background drawable with a second one padded by 2 on every side.
        upFill = new MultiDrawable(backgroundTop, topStroke);

        ShaderDrawable backgroundBottom = new ShaderDrawable(Color.valueOf("6d3a38"));
        BaseDrawable bottomStroke = new ShaderDrawable(Color.valueOf("D6716D"));
        bottomStroke.setPadding(2, 2, 2, 2);
        downFill = new MultiDrawable(backgroundBottom, bottomStroke);


        ShaderDrawable backgroundFlat = new ShaderDrawable(Color.valueOf("795E23"));
        BaseDrawable flatStroke = new ShaderDrawable(Color.valueOf("EDB844"));
        flatStroke.setPadding(2, 2, 2, 2);
        flatFill = new MultiDrawable(backgroundFlat, flatStroke);

        // The body starts with upFill, but layoutBar replaces it on every non-empty layout.
        body = new SafeImage(upFill);
        ShaderDrawable top = new ShaderDrawable(Color.valueOf("989BA0"));
        ShaderDrawable bottom = new ShaderDrawable(Color.valueOf("989BA0"));
        upperWick = new SafeImage(top);
        lowerWick = new SafeImage(bottom);

        // The parts sit in an inner group that fills the bar, so their positions in layoutBar are
        // relative to the bar's own origin.
        WidgetGroup coloredPart = new WidgetGroup();
        coloredPart.setFillParent(true);
        addActor(coloredPart);

        coloredPart.addActor(body);
        coloredPart.addActor(upperWick);
        coloredPart.addActor(lowerWick);
    }

    /**
     * Returns null until both the candle data and the chart scale are set; otherwise it loads them
     * into the shared panel and asks for a tooltip with no delay.
     */
    @Override
    public HelpConfig getHelpConfig(Actor mouseOverActor) {
        if (candleData == null)
            return null;
        if (chartScale == null)
            return null;


        tooltipContent.setStock(candleData);
        tooltipContent.setTier(chartScale);


        HelpConfig helpConfig = HelpConfig.create(this, tooltipContent, "", HelpType.STOCK_MARKET_ORDER_BOOK);
        helpConfig.setDelay(0);
        return helpConfig;
    }

    public OrderView getCandleData() {
        return candleData;
    }

    public CandleBar setCandleData(OrderView candleData) {
        this.candleData = candleData;
        return this;
    }

    public CandleBar setChartScale(CurrencyType chartScale) {
        this.chartScale = chartScale;
        return this;
    }

    /**
     * The range must satisfy maxValue > minValue, since yDiff is a divisor; CandleChart keeps its
     * range at least 14 apart. A null or empty OrderView hides all three parts and sets the bar
     * height to 0 instead.
     */
    public void layoutBar(float minValue, float maxValue, float height) {

        if (candleData == null || candleData.isEmpty()) {
            lowerWick.setVisible(false);
            body.setVisible(false);
            upperWick.setVisible(false);
            setHeight(0);
            return;
        } else {
            lowerWick.setVisible(true);
            body.setVisible(true);
            upperWick.setVisible(true);
        }

        // Fields are read as open = baseId, close = ownerId, high = count, low = price, and the
        // arithmetic below uses these meanings as given.
        float open = candleData.getBaseId();
        float close = candleData.getOwnerId();
        float high = candleData.getCount();
        float low = candleData.getPrice();


        float yDiff = maxValue - minValue;

        // Example with range 0 to 20, height 200, open 4, close 16, high 12, low 8: baseY = 40,
        // lower wick = (8 - 4) * 10 = 40, body = 4 * 10 = 40, upper wick = (16 - 12) * 10 = 40, so
        // the stack runs from 40 to 160.
        float baseY = (open - minValue) / yDiff * height;
        float openCloseRange = Math.abs(close - open);
        float upperWickHeight = (close - Math.max(high, low)) * height / yDiff;
        float lowerWickHeight = (Math.min(high, low) - open) * height / yDiff;
        float bodyHeight = Math.abs(high - low) * height / yDiff;

        // The fill depends only on comparing low with high: low above high gives upFill, low below
        // gives downFill, and equal values give flatFill.
        if (low > high) {
            body.setDrawable(upFill);
        } else if (low < high) {
            body.setDrawable(downFill);
        } else {
            body.setDrawable(flatFill);
        }


        // The width has to be set by the caller before this point; CandleChart sets it just before
        // calling layoutBar.
        float width = getWidth();

        // Stacked bottom to top: lower wick, body, upper wick
        lowerWick.setSize(4, lowerWickHeight);
        // The wicks are 4 wide and are centred, so x = (width - 4) / 2.
        lowerWick.setPosition(0 + (width - lowerWick.getWidth()) * 0.5f, 0 + baseY);


        body.setSize(width, bodyHeight);
        // The body spans the full bar width, so its centring offset is 0, and it starts where the
        // lower wick ends.
        body.setPosition(0 + (width - body.getWidth()) * 0.5f, lowerWickHeight + baseY);

        upperWick.setSize(4, upperWickHeight);
        upperWick.setPosition(0 + (width - upperWick.getWidth()) * 0.5f, lowerWickHeight + bodyHeight + baseY);


    }

}
