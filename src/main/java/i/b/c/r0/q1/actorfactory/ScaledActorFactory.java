/*
 * Reuses the default type dispatch but reshapes widgets for a compact display. Count indicators
 * are hidden on blueprint, car key, sticker and ticket widgets. Blueprints are drawn at three
 * quarters of their source size, and the generic card hides its attached and selection visuals.
 * Coupon and loot box widgets come back exactly as the parent builds them.
 */
package i.b.c.r0.q1.actorfactory;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Scaling;

import ui.car.blueprint.CarBlueprintWidget;
import ui.car.tooltip.CarKeyWidget;
import app.ui.coupon.CouponView;
import app.ui.sticker.StickerView;
import ui.ticket.TicketWidget;
import app.ui.selection.ItemCard;
import app.ui.lootbox.LootBoxWidget;

/** Creates widgets representing data types with mini-scale. */
public class ScaledActorFactory extends DefaultActorFactory
{
    @Override
    protected CarBlueprintWidget createBlueprintWidget()
    {
        CarBlueprintWidget widget = super.createBlueprintWidget();
        widget.setCountVisible(false);
        // This Scaling ignores the target size: a 200x100 source always maps to 150x75, however
        // much room the widget has.
        widget.setScaling(new Scaling()
        {
            // One vector is reused and returned by every apply call, so a caller that keeps the
            // result sees it overwritten by the next call.
            private Vector2 resultVector = new Vector2();

            @Override
            public Vector2 apply(float targetWidth, float targetHeight, float sourceWidth,
                float sourceHeight)
            {
                resultVector.x = sourceWidth * 0.75f;
                resultVector.y = sourceHeight * 0.75f;
                return resultVector;
            }
        });
        return widget;
    }


    @Override
    protected CarKeyWidget createCarKeyWidget()
    {
        CarKeyWidget widget = super.createCarKeyWidget();
        widget.setCountVisible(false);
        return widget;
    }


    @Override
    protected CouponView createCouponWidget()
    {
        return super.createCouponWidget();
    }


    @Override
    protected LootBoxWidget createLootboxWidget()
    {
        return super.createLootboxWidget();
    }


    @Override
    protected StickerView createStickerWidget()
    {
        StickerView widget = super.createStickerWidget();
        widget.setCountVisible(false);
        return widget;
    }


    @Override
    protected TicketWidget createTicketWidget()
    {
        TicketWidget widget = super.createTicketWidget();
        widget.setOrigin(68.0f, 68.0f);
        widget.setCountVisible(false);
        return widget;
    }


    @Override
    protected ItemCard createFallbackWidget()
    {
        ItemCard widget = super.createFallbackWidget();
        widget.setShowAttached(false);
        widget.hideSelectionImage();
        return widget;
    }
}
