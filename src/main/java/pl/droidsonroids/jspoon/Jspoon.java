/*
 * Entry point that hands out one HtmlAdapter per class, built on first request and cached in a
 * concurrent map so later calls reuse it.
 */
package pl.droidsonroids.jspoon;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

public class Jspoon {

    private Map<Class<?>, HtmlAdapter<?>> adapterCache;

    @NotNull
    public static Jspoon create() {
        return new Jspoon();
    }

    private Jspoon() {
        this.adapterCache = new ConcurrentHashMap<>();
    }

    @NotNull
    public <T> HtmlAdapter<T> adapter(Class<T> clazz) {
        if (!adapterCache.containsKey(clazz)) {
            adapterCache.put(clazz, new HtmlAdapter<>(this, clazz));
        }
        // The unchecked cast holds because each entry is keyed by the class its adapter was built
        // for.
        return (HtmlAdapter<T>) adapterCache.get(clazz);
    }
}
