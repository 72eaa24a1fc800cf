// Stand-in's plug-in manager: loaded plug-ins by name, listener registration by reflection and
// event calls in priority order (a handler's exception is printed and the others still run).
package standin;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredListener;

public class StandInPluginManager implements PluginManager {

    private final Map<String, Plugin> plugins = new LinkedHashMap<>();

    /** Called by the loader. */
    public void addPlugin(Plugin plugin) {
        plugins.put(plugin.getName(), plugin);
    }

    @Override
    public Plugin getPlugin(String name) {
        return plugins.get(name.replace(' ', '_'));
    }

    public Plugin[] getPlugins() {
        return plugins.values().toArray(new Plugin[0]);
    }

    /** The default of a permission some plug-in declares (true, false, op, not op), or null. */
    public String permissionDefault(String node) {
        for (Plugin p : plugins.values()) {
            String d = p.getDescription().getPermissionDefaults().get(node);
            if (d != null) return d;
        }
        return null;
    }

    /** Every public method with @EventHandler and one Event parameter. */
    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler eh = method.getAnnotation(EventHandler.class);
            if (eh == null || method.isBridge() || method.isSynthetic()) continue;
            Class<?>[] params = method.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                plugin.getLogger().severe(plugin.getDescription().getFullName() + " attempted to register an invalid EventHandler method signature \"" + method.toGenericString() + "\" in " + listener.getClass());
                continue;
            }
            HandlerList handlers = handlerListOf(params[0]);
            if (handlers == null) {
                plugin.getLogger().severe("Unable to find handler list for event " + params[0].getName() + ". Static getHandlerList method required!");
                continue;
            }
            method.setAccessible(true);
            handlers.register(new RegisteredListener(listener, method, params[0], eh.priority(), plugin, eh.ignoreCancelled()));
        }
    }

    /** The static getHandlerList() of the event class or of the nearest superclass declaring one. */
    private static HandlerList handlerListOf(Class<?> clazz) {
        for (Class<?> c = clazz; c != null && c != Event.class && Event.class.isAssignableFrom(c); c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod("getHandlerList");
                if (!Modifier.isStatic(m.getModifiers())) continue;
                m.setAccessible(true);
                return (HandlerList) m.invoke(null);
            } catch (NoSuchMethodException e) {
                // try the superclass
            } catch (ReflectiveOperationException | ClassCastException e) {
                return null;
            }
        }
        return null;
    }

    @Override
    public void callEvent(Event event) {
        for (RegisteredListener rl : event.getHandlers().getRegisteredListeners()) {
            if (!rl.getPlugin().isEnabled()) continue;
            try {
                rl.callEvent(event);
            } catch (Throwable t) {
                Out.line("[SEVERE] Could not pass event " + event.getEventName() + " to " + rl.getPlugin().getDescription().getFullName());
                StandInLogger.printTrace(t);
            }
        }
    }
}
