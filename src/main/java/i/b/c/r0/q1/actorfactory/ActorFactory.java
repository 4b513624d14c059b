package i.b.c.r0.q1.actorfactory;

import app.ui.selector.SelectorWidget;
import app.inventory.Item;
import app.inventory.ItemStack;

/** Produces custom views for each type of {@link Item}. */
public interface ActorFactory
{
    /** Creates a {@link SelectorWidget} which previews the received item stack. */
    SelectorWidget createFromSpec(ItemStack itemStack);


    /** Creates a widget for the given {@link Item}. */
    SelectorWidget createFromItem(Item item);
}
