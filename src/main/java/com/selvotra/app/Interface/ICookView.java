/*
 * Marker interface that declares no methods, so implementing it adds no obligations.
 */
package com.selvotra.app.Interface;

public interface ICookView {
}
