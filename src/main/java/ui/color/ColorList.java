/*
 * Shows a horizontal, scrollable row of selectable colour items and keeps at most one of them
 * checked. setColors rebuilds the row, reusing item objects and storing each colour's RGBA8888
 * value as the item's index. Tapping an item checks it, writes that index to the current Sticker
 * with setAlpha and tells the SelectionListener. setData attaches a sticker and checks again the
 * item whose index equals the sticker's getVisibleAlpha. show and hide fade the whole list in and
 * out over 0.3 s.
 */
package ui.color;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.core.listeners.Listener;
import app.paint.scene.PaintHistory;
import app.paint.scene.Sticker;
import app.ui.layers.SelectableColorItem;
import app.ui.paint.decal.panel.TouchpadTool;

import java.util.ArrayList;
import java.util.List;

public class ColorList extends Table implements TouchpadTool {
	private SelectableColorItem selected;
	private SelectionListener listener;
    private Sticker model;
    /**
     * Handles every registered item event, whatever the field. The model must be set through
     * setData before any item fires, or setAlpha throws NullPointerException.
     */
    private final Listener itemListener = new Listener() {
        @Override
        public void onEvent(Object it, int field) {
            SelectableColorItem item = (SelectableColorItem) it;
            int index = item.getIndex();
            
    		select(item);
    		
    		model.setAlpha(index);
    		if (listener != null) {
    			listener.onSelected(index);
    		}
        }
    };
    /**
     * Group.act also advances the children, so the items only act while the row itself has actions
     * queued.
     */
    private final HorizontalGroup itemRow = new HorizontalGroup() {
        @Override
        public void act(float delta) {
            if (hasActions()) {
                super.act(delta);
            }
        }
    };
    private final List<SelectableColorItem> items;
    
    public ColorList() {
        itemRow.space(20);
        itemRow.padLeft(3);
        itemRow.padRight(3);
        itemRow.setFillParent(true);
        
        items = new ArrayList<>();
        
        add(new ScrollPane(itemRow)).grow();
    }
	
    /**
     * A repeat of the current selection does nothing; otherwise the previous item is unchecked, so
     * only one stays checked.
     */
    private void select(SelectableColorItem item) {
		if (selected == item) {
			return;
		}
		if (selected != null) {
			selected.setChecked(false);
		}
		selected = item;
		item.setChecked(true);
    }
    
    /**
     * Scans every item. When several share the sticker's value, each later match replaces the
     * earlier one, so the last in list order stays checked; with no match nothing is checked.
     */
    private void restoreSelection() {
        if (model == null) {
            return;
        }
        if (selected != null) {
            selected.setChecked(false);
        }
        selected = null;
        for (SelectableColorItem item : items) {
            if (item.getIndex() == model.getVisibleAlpha()) {
                select(item);
            }
        }
    }
    
    @Override
    public void setData(Sticker model, PaintHistory history) {
        this.model = model;
        
        restoreSelection();
    }

    @Override
    public boolean isActive() {
        return isVisible();
    }

    public float getPrefHeight() {
        return getHeight();
    }
    
    @Override
    public void hide() {
    	clearActions();
    	addAction(Actions.sequence(
    			Actions.fadeOut(0.3f, Interpolation.smooth),
    			Actions.visible(false)));
    }
    
    public static interface SelectionListener {
    	void onSelected(int color);
    }

    public void setListener(SelectionListener listener) {
    	this.listener = listener;
    }
    
    /**
     * Grows by creating and registering new items and shrinks by dropping items from the front,
     * then rebinds the rest in order. Example: going from five items [a,b,c,d,e] to three colours
     * keeps [c,d,e]; red (1,0,0,1) gets index 0xFF0000FF. The selection is cleared and not
     * restored here.
     */
    public void setColors(List<Color> settings) {
    	itemRow.clear();
    	selected = null;
    	
    	while (settings.size() > items.size()) {
    	    SelectableColorItem item = new SelectableColorItem();
    	    item.register(itemListener);
    	    
    	    items.add(item);
    	}
    	while (settings.size() < items.size()) {
    	    items.get(0).setSelectionListener(itemListener);
    	    items.remove(0);
    	}
    	    	       
        for (int i = 0; i < settings.size(); i++) {
            SelectableColorItem item = items.get(i);
            item.setIndex(Color.rgba8888(settings.get(i)));
            item.setChecked(false);
            
            itemRow.addActor(item);
        }
    }

    @Override
    public void show() {
        clearActions();
        addAction(Actions.sequence(
                Actions.visible(true),
                Actions.fadeIn(0.3f, Interpolation.smooth)));
        
    }
    
    /**
     * Fixed at 160, and getPrefHeight returns it, so the list asks for 160 whatever its content.
     */
    public float getHeight() {
    	return 160;
    }
}
