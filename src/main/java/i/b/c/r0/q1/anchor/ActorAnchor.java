package i.b.c.r0.q1.anchor;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

import app.ui.widgets2.ClearableWidgetGroup;

/**
 * Views that are aligned to a specified anchor point, but can also reposition themselves relative
 * to the anchor point to avoid collisions.
 */
public class ActorAnchor extends ClearableWidgetGroup
{

    /**
     * This group's size is always the wrapped actor's size; the size getters delegate to it.
     */
    private Actor actor;

    private Vector2 position;


    public ActorAnchor(Actor actor)
    {
        setActor(actor);
        position = new Vector2();
    }


    private boolean canPlaceLeft(float anchorX, float worldLeftX)
    {
        // Only the left margin is checked here; no right or vertical bound applies to this test.
        return anchorX - getWidth() >= worldLeftX;
    }


    private boolean canPlaceRight(float anchorX, float anchorWidth, float worldRightX, float rightOffset)
    {
        return anchorX + anchorWidth + getWidth() <= worldRightX - rightOffset;
    }


    private boolean canPlaceAbove(float anchorY, float anchorHeight, float worldTopY, float topOffset)
    {
        // Fits only if the actor's top stays at least topOffset below the stage top; with stage
        // 720, anchorY 500, anchorHeight 100, height 100 and offset 20, 700 <= 700 fits.
        return anchorY + anchorHeight + getHeight() <= worldTopY - topOffset;
    }


    @Override
    public void addActor(Actor actor)
    {
        // The actor can only be set through setActor, which calls super.addActor to get past this
        // override.
        throw new UnsupportedOperationException("Use Container#setWidget.");
    }


    @Override
    public float getHeight()
    {
        // Setting a size on the group itself does not change what these getters return.
        return actor.getHeight();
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
        return actor.getWidth();
    }


    /**
     * Preferred position of the actor: above the anchor, else to its right, else to its left,
     * else at the anchor's origin.
     *
     * @param anchorX            X-coordinate of the anchor.
     * @param anchorY            Y-coordinate of the anchor.
     * @param anchorWidth        Width of the anchor.
     * @param anchorHeight       Height of the anchor.
     * @param verticalSpacing    Margin from the top of the stage.
     * @param leftSpacing        Margin from the left of the stage.
     * @param centerBottomOffset Margin from the bottom of the stage.
     * @param centerRightOffset  Margin from the right of the stage.
     *
     * @return The position for the view; (0, 0) when not on a stage.
     */
    public Vector2 computePosition(float anchorX, float anchorY, float anchorWidth, float anchorHeight, float verticalSpacing, float leftSpacing, float centerBottomOffset, float centerRightOffset)
    {
        // The same Vector2 is returned on every call and overwritten by the next one; callers must
        // copy it to keep it.
        position.set(0, 0);

        Stage stage = getStage();

        if(stage == null)
        {
            return position;
        }

        // When placed above, the actor is centred on the anchor: anchorX 100, width 80 and actor
        // width 200 give 100 + (80 - 200) * 0.5 = 40, which is then clamped between leftSpacing
        // and stageWidth - 200 - centerRightOffset.
        float boundsTopY = anchorY + anchorHeight;
        float boundsRightX = anchorX + anchorWidth;

        float viewportHeight = stage.getHeight();
        float viewportWidth = stage.getWidth();

        /* Accept first working position */
        if(
            canPlaceAbove(anchorY, anchorHeight, viewportHeight, verticalSpacing)
        )
        {
            // Place above item
            position.set(
                MathUtils.clamp(
                    anchorX + (anchorWidth - getWidth()) * 0.5f,
                    leftSpacing,
                    viewportWidth - getWidth() - centerRightOffset
                ),
                boundsTopY
            );
        }
        else if(
            canPlaceRight(anchorX, anchorWidth, viewportWidth, centerRightOffset)
        )
        {
            // Place right to item
            position.set(
                boundsRightX,
                MathUtils.clamp(
                    anchorY + (anchorHeight - getHeight()) * 0.5f,
                    centerBottomOffset,
                    viewportHeight - getHeight() - verticalSpacing
                )
            );
        }
        else if(
            canPlaceLeft(anchorX, leftSpacing)
        )
        {
            // Place left to item
            position.set(
                anchorX - getWidth(),
                MathUtils.clamp(
                    anchorY + (anchorHeight - getHeight()) * 0.5f,
                    centerBottomOffset,
                    viewportHeight - getHeight() - verticalSpacing
                )
            );
        }
        else
        {
            // No space for auto-anchoring policy, place at default
            position.set(anchorX, anchorY);
        }

        // In the last branch the anchor origin is used without clamping, so the actor may overlap
        // the anchor or go past the stage edges.
        return position;
    }


    /** Sets the actor this anchor wraps. The old actor will be removed from its parent. */
    public void setActor(Actor actor)
    {
        // Detaches the old actor from its parent; on the first call from the constructor this
        // field is still null.
        if(this.actor != null)
        {
            this.actor.remove();
        }
        this.actor = actor;
        super.addActor(actor);
    }

}
