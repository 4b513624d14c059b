/*
 * Row of multiplier buttons on a framed background, where at most one button at a time wears the
 * premium style to mark the selection. Pressing a button runs selectMultiplier and passes the
 * resulting multiplier to a single listener. setLocked disables the x5, x10 and x15 buttons and
 * the premium bonus button under a dim overlay, and falls back to x1 if a locked one was selected.
 */
package app.championship.ui3;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.IntMap;

import app.GameAssets;
import app.messages.ContractTables;
import app.ui.widgets2.SafeImage;

public class MultiplierList extends Table
{
    /**
     * Keyed by each multiplier's getNumber value, which selectMultiplier and setLocked look up.
     */
    private final IntMap<MultiplierButton> buttons = new IntMap<>();
    private final SafeImage disabledOverlay;
    private PremiumBonusButton premiumBonus;
    private MultiplierListListener listener;
    /**
     * Null until the first selection of an enabled button.
     */
    private MultiplierButton selectedButton;

    public MultiplierList()
    {
        final GameAssets app = GameAssets.getInstance();
        final TextureAtlas atlas = app.getCommonAtlas();

        final Widget background = new SafeImage(new NinePatchDrawable(atlas.createPatch("bg_multiplier_list")));
        background.setFillParent(true);
        addActor(background);

        // Frame and overlay use absolute coordinates; the overlay is inset 3 pixels on every side
        // of the frame (259 - 256, 11 - 8, and 540 - 534 split over two sides).
        final Actor premiumBackground = new SafeImage(new NinePatchDrawable(atlas.createPatch("frame_premium_multiplier")));
        premiumBackground.setSize(540, 82);
        premiumBackground.setPosition(256, 8);
        addActor(premiumBackground);

        disabledOverlay = new SafeImage(atlas.findRegion("bg_disabled_premium_multiplier"));
        disabledOverlay.setSize(534, 76);
        disabledOverlay.setPosition(259, 11);
        addActor(disabledOverlay);

        addActor(buildButtons(app, atlas));
        addClickListeners();
    }

    private Table buildButtons(GameAssets app, TextureAtlas atlas)
    {
        Table buttonRow = new Table();
        buttonRow.align(Align.bottomLeft);
        buttonRow.setPosition(4, 4);

        // A button is made for every multiplier value, but only the five below enter the row; the
        // last gap is 21 pixels instead of 36.
        for (ContractTables.Multiplier m : ContractTables.Multiplier.values())
        {
            buttons.put(m.getNumber(), new MultiplierButton(m, 90));
        }
        buttonRow.add(buttons.get(ContractTables.Multiplier.x1.getNumber())).padRight(36);
        buttonRow.add(buttons.get(ContractTables.Multiplier.x2.getNumber())).padRight(36);
        buttonRow.add(buttons.get(ContractTables.Multiplier.x5.getNumber())).padRight(36);
        buttonRow.add(buttons.get(ContractTables.Multiplier.x10.getNumber())).padRight(36);
        buttonRow.add(buttons.get(ContractTables.Multiplier.x15.getNumber())).padRight(21);
        buttonRow.add(premiumBonus = new PremiumBonusButton()).size(159, 47);
        return buttonRow;
    }

    private void addClickListeners()
    {
        for (MultiplierButton mb : buttons.values())
        {
            final ContractTables.Multiplier m = mb.getMultiplier();
            mb.addListener(new ClickListener()
            {
                // Selection happens on press rather than release; returning the super result keeps
                // ClickListener's usual touch tracking.
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
                {
                    if (listener != null)
                    {
                        // select ourselves visually and pass to the panel for
                        // further processing
                        listener.onMultiplierChosen(selectMultiplier(m));
                    }
                    return super.touchDown(event, x, y, pointer, button);
                }
            });
        }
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

    /**
     * A disabled button changes nothing when something is already selected, and the current
     * multiplier is returned; with nothing selected it falls back to x1. An enabled button takes
     * the premium style and the old one turns plain.
     */
    public ContractTables.Multiplier selectMultiplier(ContractTables.Multiplier m)
    {
        MultiplierButton mb = buttons.get(m.getNumber());
        if (selectedButton == null && mb.isDisabled())
        {
            // force x1 if nothing is selected and disabled was selected
            return selectMultiplier(ContractTables.Multiplier.x1);
        } else if (!mb.isDisabled())
        {
            if (selectedButton == null)
            {
                mb.applyPremiumStyle();
                selectedButton = mb;
            } else
            {
                selectedButton.applyPlainStyle();
                mb.applyPremiumStyle();
                selectedButton = mb;
            }
        }
        return selectedButton.getMultiplier();
    }

    /**
     * Locks or unlocks the premium multipliers
     */
    public void setLocked(boolean locked)
    {
        disabledOverlay.setVisible(locked);
        // 5, 10 and 15 are the getNumber keys under which those buttons were stored.
        buttons.get(5).setDisabled(locked);
        buttons.get(10).setDisabled(locked);
        buttons.get(15).setDisabled(locked);
        premiumBonus.setDisabled(locked);

        // Any multiplier above 2 is a locked one, so locking with x10 selected moves the selection
        // to x1 without telling the listener.
        if (locked && selectedButton != null && selectedButton.getMultiplier().getNumber() > 2)
        {
            selectMultiplier(ContractTables.Multiplier.x1);
        }
    }

    public void setListener(MultiplierListListener listener)
    {
        this.listener = listener;
    }

    /**
     * The preferred-size overrides return these too, so a parent layout sees a fixed 804 by 98.
     */
    @Override
    public float getHeight()
    {
        return 98f;
    }

    @Override
    public float getWidth()
    {
        return 804f;
    }

    public interface MultiplierListListener
    {
        void onMultiplierChosen(ContractTables.Multiplier multiplier);
    }
}
