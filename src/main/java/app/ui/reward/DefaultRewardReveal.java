/*
 * Reveals reward cards one at a time in a RewardView's container. reset empties the container.
 * revealItem wraps each card in a group that grows from 0.8 scale and fades in over 0.2 seconds.
 * revealItem and finish both scroll the pane to its end so the newest card is in view.
 */
package app.ui.reward;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Align;

import app.game.core.GameUtils;

/**
 * Default listener for the RewardView.
 * Allows for a sequential reveal sequence of rewards. The listener simply makes
 * each item expand and adds it to the container one after another.
 */
public class DefaultRewardReveal implements RewardRevealListener{


    @Override
    public void reset(RewardView view) {
        WidgetGroup cont = view.getContainer();
        cont.clearChildren();
        cont.invalidate();
        cont.pack();
    }

    @Override
    public void revealItem(RewardView view, RewardItem item) {
        WidgetGroup cont = view.getContainer();
        ScrollPane pane = view.getScrollPane();
        Group itemGroup = new Group();
        // The size matches RewardItem's fixed 300 by 360, and the centered origin makes the
        // scale-up grow from the middle.
        itemGroup.setSize(300, 360);
        itemGroup.setOrigin(Align.center);
        itemGroup.setScale(0.8f);
        itemGroup.addActor(item);
        GameUtils.fadeOut(itemGroup, 0,null);
        cont.addActor(itemGroup);
        cont.invalidate();
        cont.pack();

        // Only the two actions added below remain. Because they are added separately, the scale
        // and the fade run at the same time.
        itemGroup.clearActions();
        itemGroup.addAction(Actions.scaleTo(1, 1, 0.2f, Interpolation.swingOut ));
        itemGroup.addAction(Actions.sequence(Actions.show(), Actions.alpha(1,0.2f, Interpolation.sine)));

        // pack has already resized the container for the new card, so percent 1 scrolls to the far
        // end, where that card sits.
        pane.setScrollPercentX(1);
        pane.setScrollPercentY(1);

    }

    @Override
    public void finish(RewardView view) {
        ScrollPane pane = view.getScrollPane();
        pane.setScrollPercentX(1);
        pane.setScrollPercentY(1);
    }
}
