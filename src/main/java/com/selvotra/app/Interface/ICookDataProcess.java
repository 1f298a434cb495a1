/*
 * Setter-style operations that each report their outcome as a boolean, plus one void call that
 * takes a string.
 */
package com.selvotra.app.Interface;

public interface ICookDataProcess {

    boolean setMainIngredients(int data);

    boolean setAssistIngredients(int data, int size);

    boolean setTemperatureAdjustment(int data, int limit);

    boolean setStirSpeed(int data);

    boolean setPause(boolean falg);

    boolean setComplete();

    void saveLocalCookBook(String commend);
}
