/*
 * Callback for one request: an untyped response object on success, or a message on failure.
 */
package com.selvotra.app.Interface;

public interface CleanResultInterface {

    void cleanResultOnSuccess(Object response);

    void cleanResultOnFailed(String msg);
}
