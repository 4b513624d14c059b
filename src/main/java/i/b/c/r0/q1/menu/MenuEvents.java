/*
 * A static registry that maps each menu type to weakly held callbacks. notifyListeners runs every
 * live callback for a type and drops references whose callback was collected. removeListener
 * deletes the first reference to a callback, and clearListeners drops a whole type. Because
 * references are weak, a callback held nowhere else can be collected before it is notified.
 */
package i.b.c.r0.q1.menu;

import com.badlogic.gdx.utils.Array;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MenuEvents
{

    private static final Map<MenuType, Array<WeakReference<MenuCallback>>> listeners;

    static
    {
        listeners = new HashMap<>();
    }


    /**
     * Null arguments are ignored, and adding the same callback twice stores two references, so it
     * then runs twice per notify.
     */
    public static void addListener(MenuType type, MenuCallback callback)
    {
        if(callback == null || type == null)
        {
            return;
        }

        if(!listeners.containsKey(type))
        {
            Array<WeakReference<MenuCallback>> list = new Array<>();
            list.add(new WeakReference<>(callback));
            listeners.put(type, list);
        }
        else
        {
            listeners.get(type).add(new WeakReference<>(callback));
        }
    }


    public static void notifyListeners(MenuType type)
    {
        if(type == null || listeners.size() == 0)
        {
            return;
        }

        Array<WeakReference<MenuCallback>> callbackRefs = listeners.get(type);
        if(callbackRefs == null)
        {
            return;
        }

        Iterator<WeakReference<MenuCallback>> iter = callbackRefs.iterator();
        while(iter.hasNext())
        {
            MenuCallback callback = iter.next().get();
            if(callback != null)
            {
                callback.onMenuEvent();
            }
            else
            {
                // Cleared references are pruned lazily, during notification, not when their
                // callback is collected.
                iter.remove();
            }
        }
    }


    public static void removeListener(MenuCallback callback)
    {
        if(callback == null)
        {
            return;
        }

        for(Array<WeakReference<MenuCallback>> callbacks : listeners.values())
        {

            for(WeakReference<MenuCallback> callbackRef : callbacks)
            {
                // Matching is by identity, and the method returns after the first match, so a
                // duplicate or a registration under another type stays in place.
                if(callbackRef.get() == callback)
                {
                    callbacks.removeValue(callbackRef, true);
                    return;
                }
            }
        }
    }


    public static void clearListeners(MenuType type)
    {
        if(type == null)
        {
            return;
        }
        listeners.remove(type);
    }
}
