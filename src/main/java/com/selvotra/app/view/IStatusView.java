/*
 * An empty interface; implementing it requires no methods.
 */
package com.selvotra.app.view;

public interface IStatusView {
}
