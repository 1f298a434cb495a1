/*
 * Request operations keyed by long ids; every one returns void, so any result has to reach the
 * caller through some channel other than a return value.
 */
package com.selvotra.app.Interface;

public interface ICookbookDetailsProcess {

    void getCookbookListImpl(long menoId);

    void foundImpl(long menoId);

    void newMenusImpl(String menusName, String memos, long memberId, int isPublish);

    void addToMyMenuImpl(long menuId, long memberId, long menusId);

    void requestCommentDetailsImpl(long menoId);

    void addCommentDetailsImpl(long menuId, long memberId, String content, String imgJson);
}
