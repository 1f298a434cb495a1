/*
 * Declares an empty interface; CookPresenter implements it but gains no methods from it.
 */
package com.selvotra.app.mastercanter;

public interface ICookPresenter {
}
