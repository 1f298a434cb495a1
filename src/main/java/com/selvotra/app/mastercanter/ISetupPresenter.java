/*
 * Declares an empty interface with no members to implement.
 */
package com.selvotra.app.mastercanter;

public interface ISetupPresenter {
}
