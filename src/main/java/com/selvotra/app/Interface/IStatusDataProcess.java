/*
 * Accepts an int state value, a seasoning number with a percent, and two BaseResponse results from
 * the protocol package.
 */
package com.selvotra.app.Interface;

import com.selvotra.k.procotol.response.BaseResponse;

public interface IStatusDataProcess {

    void setStateDatagram(int data);

    void setConfigSeasoningImpl(int seasoningNo, int percent);

    void responeBurnPackageState(BaseResponse base);

    void responeBinaryCallBackState(BaseResponse base);
}
