/*
 * Declares an empty interface, implemented by StatusPresenter, that adds no methods.
 */
package com.selvotra.app.mastercanter;

public interface IStatusPresenter {
}
