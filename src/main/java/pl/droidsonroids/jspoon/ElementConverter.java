/*
 * Turns a jsoup Element, guided by its Selector annotation, into a value of type T.
 */
package pl.droidsonroids.jspoon;

import org.jetbrains.annotations.NotNull;
import org.jsoup.nodes.Element;

import pl.droidsonroids.jspoon.annotation.Selector;

public interface ElementConverter<T> {
    T convert(@NotNull Element element, @NotNull Selector selector);
}
