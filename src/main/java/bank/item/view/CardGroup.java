/*
 * Wraps a bank item in a skeleton card animation: the constructor loads skeleton data from the
 * cardData asset name, attaches the bank item to the "card" bone and keeps the skeleton view
 * hidden. A tap goes through CardClickListener to show, which reveals and places the view, and
 * when the animation completes the controller is asked to show the item. layout keeps the view
 * centered and ties the skeleton transform to this group's stage position.
 */
package bank.item.view;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;

import app.GameAssets;
import app.asset.AtlasSceneLoader;
import app.bank.ui.BankController;
import client.skeleton.SkeletonAttachments;
import app.ui.chart.ChartWidget;
import app.game.core.GameUtils;

public class CardGroup extends WidgetGroup {

    private final AbstractBankItem bankItem;
    private final SkeletonAttachments cardView;
    private final ChartWidget cardActor;

    public CardGroup(AbstractBankItem boxActor, BankController controller, String cardData) {
        this.bankItem = boxActor;
        cardView = new SkeletonAttachments(this, (AtlasSceneLoader)
                GameAssets.getInstance().getAsset(cardData));
        cardView.attachToBone(boxActor, "card");

        cardActor = cardView.getSkeletonView();

        addListener(new CardClickListener(controller, this));
        addActor(cardActor);

        cardActor.setVisible(false);

        // When complete fires, the controller is also asked to show the wrapped item's data.
        cardActor.setRenderOptions(new com.esotericsoftware.spine.AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(com.esotericsoftware.spine.AnimationState.TrackEntry trackEntry) {
                super.complete(trackEntry);
                controller.showItem(boxActor.getItem());
            }
        });
    }

    @Override
    public void act(float delta) {
        // While hidden, both actor actions and skeleton updates are skipped.
        if (!isVisible())
            return;
        super.act(delta);
        cardView.update(delta);
    }

    public AbstractBankItem getBankItem() {
        return bankItem;
    }

    /**
     * Preferred size follows the wrapped bank item, not the card view.
     */
    @Override
    public float getPrefHeight() {
        return bankItem.getHeight();
    }

    @Override
    public float getPrefWidth() {
        return bankItem.getWidth();
    }

    @Override
    public void layout() {
        float width = getWidth();
        float height = getHeight();

        float boxWidth = cardActor.getWidth();
        float boxHeight = cardActor.getHeight();
        cardActor.setPosition((width - boxWidth) * .5f,
                (height - boxHeight) * .5f);

        // Stage coordinates of this group's bottom-left corner, so the skeleton transform follows
        // wherever the group is placed.
        Vector2 pos = GameUtils.toStageCoordinatesAt(this, 0, 0);
        cardView.setTransform(pos.x, pos.y, 0, 1, 1);

        setSize(width, height);
    }

    public void show() {
        cardActor.setVisible(true);
        // layout runs right after the view becomes visible, so the view is centered and the
        // skeleton placed before findPoint is called.
        layout();
        cardActor.findPoint(0, "tap_card", false);
    }
}
