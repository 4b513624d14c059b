/*
 * Shows one contest at a time from a list, with arrow buttons that wrap around the ends, a content
 * row for the current entry and a championship menu below it. setItems stores the list and resets
 * to the first entry. Each arrow press moves the index through showIndex, which updates the
 * content row, and then reports the new contest. One StageListenerAdapter receives arrow changes,
 * clicks on the content row and both menu actions.
 */
package app.championship.ui3;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;

import app.GameAssets;
import app.contest.Contest;
import app.core.game.screen.menu.BaseScreen;
import app.stage.HubScreen;
import app.ui.button.BaseButton;
import app.ui.loot.VisibleClickListener;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SoundButton;
import game.race2.RaceType;

/**
 * Panel that pages through contests with previous/next arrow buttons
 */
public class ActionPanel<STAGE extends HubScreen> extends BaseScreen<STAGE>
{
    /**
     * Gap in pixels between each arrow and the nearer side edge; it is static, so every panel
     * shares it.
     */
    private static float arrowMargin = 100;
    protected StageListenerAdapter listener;
    protected int index = 0;
    protected RaceType region;
    protected Array<Contest> items;
    protected ChampionshipMenu itemList;
    protected BaseButton prevButton;
    protected BaseButton nextButton;
    protected OpponentRow contentView;

    public ActionPanel(STAGE stage, RaceType region)
    {
        super(stage);

        this.region = region;

        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Common.pack");

        items = new Array<Contest>();
        itemList = new ChampionshipMenu();
        
        SoundButton.SoundButtonStyle style = null;
        {
            style = new SoundButton.SoundButtonStyle();
            style.up = new TextureRegionDrawable(atlas.findRegion("button_shop_prev"));
            style.down = new TextureRegionDrawable(atlas.findRegion("button_shop_prev_down"));
            prevButton = BaseButton.create(style);
        }

        {
            style = new SoundButton.SoundButtonStyle();
            style.up = new TextureRegionDrawable(atlas.findRegion("button_shop_next"));
            style.down = new TextureRegionDrawable(atlas.findRegion("button_shop_next_down"));
            nextButton = BaseButton.create(style);
        }

        contentView = new OpponentRow(region);

        // The 70-pixel top padding pushes the content row down, and expand().top() keeps it pinned
        // to the top of the wrapper's space.
        Table wrapper = new Table();
        wrapper.pad(70, 0, 0, 0);
        wrapper.add(contentView).expand().top();

        contentTable.add(wrapper).grow().row();
        contentTable.add(itemList).growX().row();

        // The arrows are free actors rather than table cells, so they float over the content and
        // get their positions only in layout.
        addActor(prevButton);
        addActor(nextButton);

        bindButtons();
    }

    private void bindButtons()
    {
        nextButton.register((ClickEventListener) event -> onNextPressed(event));
        prevButton.register((ClickEventListener) event -> onPrevPressed(event));

        // onSelectEnemy becomes onActivate, and onStart hands the shown contest to onItemSelected,
        // which gets null when the list is empty.
        itemList.setListener(new ChampionshipMenu.Listener() {
            @Override
            public void onSelectEnemy()
            {
                if (listener != null)
                {
                    listener.onActivate();
                }
            }

            @Override
            public void onStart()
            {
                if (listener != null)
                {
                    listener.onItemSelected(getCurrent());
                }
            }
        });

        contentView.addListener(new VisibleClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                super.clicked(event, x, y);

                if (listener != null)
                {
                    listener.onItemClicked(contentView.getEntry());
                }
            }
        });
    }

    private void onNextPressed(Object obj)
    {
        showIndex(index + 1);
        Contest current = items.get(index);

        if (listener != null) 
        {
            listener.onItemChanged(current);
        }
    }

    private void onPrevPressed(Object obj)
    {
        showIndex(index - 1);
        Contest current = items.get(index);

        if (listener != null) 
        {
            listener.onItemChanged(current);
        }
    }

    /**
     * Wraps an out-of-range index to the other end: with three items, 3 becomes 0 and -1 becomes
     * 2. The parameter shadows the field, which is written only after wrapping.
     */
    private void showIndex(int index)
    {
        if (index < 0) 
        {
            index = items.size - 1;
        }

        if (index > items.size - 1) 
        {
            index = 0;
        }

        this.index = index;
        contentView.setEntry(getCurrent());
    }

    public ChampionshipMenu getItemList() 
    {
        return itemList;
    }

    /**
     * Returns null instead of reading past an empty list.
     */
    public Contest getCurrent()
    {
        if (items == null || items.size == 0) 
        {
            return null;
        }

        return items.get(index);
    }

    /**
     * The adapter is registered twice, as the base screen's callbacks and for the panel's own
     * events; set it before setItems to receive the first onItemChanged.
     */
    public ActionPanel<STAGE> setListener(StageListenerAdapter listener)
    {
        super.setCallbacks(listener);
        this.listener = listener;

        return this;
    }

    /**
     * A null list becomes an empty one. Arrows show only for two or more contests, the content row
     * for at least one; an empty list leaves index and the old entry in place but hidden and sends
     * no change event.
     */
    public ActionPanel<STAGE> setItems(Array<Contest> items)
    {
        if (items == null) 
        {
            items = new Array<Contest>();
        }

        this.items = items;
        nextButton.setVisible(items.size > 1);
        prevButton.setVisible(items.size > 1);
        contentView.setVisible(items.size > 0);

        if (items.size > 0) 
        {
            index = 0;
            Contest current = getCurrent();
            contentView.setEntry(current);

            if (listener != null) 
            {
                listener.onItemChanged(current);
            }
        }

        return this;
    }

    @Override
    public void layout()
    {
        super.layout();

        float width = getWidth();
        float height = getHeight();

        // Both arrows are centred vertically and inset by arrowMargin; a 1280-wide panel with an
        // 80-wide button puts the next arrow at 1280 - 80 - 100 = 1100.
        prevButton.setPosition(arrowMargin, (height - prevButton.getHeight()) * 0.5f);
        nextButton.setPosition(width - nextButton.getWidth() - arrowMargin, (height - nextButton.getHeight()) * 0.5f);
    }

    @Override
    public boolean shouldPauseAudio()
    {
        return false;
    }

    /**
     * Every hook but onItemSelected does nothing by default, so subclasses must handle only the
     * start action.
     */
    public abstract static class StageListenerAdapter extends EmptyCallbacks
    {
        protected void onActivate()
        {
            // do nothing
        }

        protected void onItemClicked(Contest item)
        {
            // do nothing
        }

        protected void onItemChanged(Contest item)
        {
            // do nothing
        }

        protected abstract void onItemSelected(Contest item);

    }
}
