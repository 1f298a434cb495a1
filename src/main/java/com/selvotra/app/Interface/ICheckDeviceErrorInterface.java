/*
 * Callback with a failure message and two success overloads, picked by argument type: String or
 * int.
 */
package com.selvotra.app.Interface;

public interface ICheckDeviceErrorInterface {

    void ICheckDeviceErrorInterfaceOnSuccess(String msg);

    void ICheckDeviceErrorInterfaceOnSuccess(int timeLeft);

    void ICheckDeviceErrorInterfaceOnFail(String msg);
}
