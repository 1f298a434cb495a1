/*
 * Callback for one submission: any object on success, or a message on failure.
 */
package com.selvotra.app.Interface;

public interface IfeedBackInterface {

    void suggestAndFeedBackOnSuccess(Object o);

    void suggestAndFeedBackOnFailed(String message);
}
