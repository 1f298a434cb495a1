// Stand-in for ru.noties.scrollable's CanScrollVerticallyDelegate (implemented by the app's pages).
package ru.noties.scrollable;

public interface CanScrollVerticallyDelegate {

    boolean canScrollVertically(int direction);
}
