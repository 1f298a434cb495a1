/*
 * Same three callbacks as ISmartLinkView; the first is renamed and the argument types match.
 */
package com.selvotra.app.Interface;

public interface ISmartlinkPresenter {

    void setSmartLinkDisState(String dis);

    void onReceiverUUID(String uuid);

    void updateDate(String ip, int type);
}
