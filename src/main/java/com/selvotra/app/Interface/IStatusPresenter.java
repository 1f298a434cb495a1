/*
 * Declares an empty interface with no methods, constants or default behaviour.
 */
package com.selvotra.app.Interface;

public interface IStatusPresenter {
}
