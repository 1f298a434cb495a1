/*
 * Generic callback that takes any object together with an int flag.
 */
package com.selvotra.app.Interface;

public interface IHandlerView {

    void handlerView(Object obj, int flag);
}
