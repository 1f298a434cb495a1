/*
 * Declares an adapter class that has no fields or methods.
 */
package com.selvotra.app.view.adapter;

public class Menu_information_adapter {
}
