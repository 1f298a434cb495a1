/*
 * Single request that takes two long ids, a content text and a type text.
 */
package com.selvotra.app.Interface;

public interface IReportpProcess {

    void RequestReportImpl(long id, long memberId, String content, String type);
}
