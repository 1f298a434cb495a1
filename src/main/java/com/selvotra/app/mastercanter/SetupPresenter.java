/*
 * Forwards settings-page actions on passwords and seasoning amounts from the view to a
 * SetupDataProcess built from the given context. The Editable values go down as they are: nothing
 * here reads, parses or checks them, and no method returns a result.
 */
package com.selvotra.app.mastercanter;

import android.content.Context;
import android.text.Editable;

import com.selvotra.app.model.SetupDataProcess;
import com.selvotra.app.view.ISetupView;

public class SetupPresenter {

    private SetupDataProcess mSetupDataProcess;
    private ISetupView mISetupView;

    public SetupPresenter(ISetupView ISetupView, Context mContext) {
        this.mISetupView = ISetupView;
        mSetupDataProcess = new SetupDataProcess(mContext);
    }

    /**
     * 删除设置页面的历史密码
     */
    public void delectPassword(Editable password) {
        mSetupDataProcess.delectPassword(password);
    }

    /**
     * 修改设置页面中的密码
     */
    public void modifictionPassword(Editable oldPassword, Editable newPasswrod) {
        mSetupDataProcess.modifictionPassword(oldPassword, newPasswrod);
    }

    /**
     *  密码的验证接口
     */
    public void verficationPassword(Editable password) {
        mSetupDataProcess.verficationPassword(password);
    }

    /**
     * 物资余量
     *
     * @param SurplusSeasoningNum 物资余量量
     * @param SurplusPercent      物资余量比例
     */
    public void SurplusPercent(Editable SurplusSeasoningNum, Editable SurplusPercent) {
        // Both values stay Editable text here, so any conversion to numbers and any handling of
        // empty input happen outside this class.
        mSetupDataProcess.SurplusPercent(SurplusSeasoningNum, SurplusPercent);
    }

    /**
     * 调料时长
     *
     * @param SurplusSeasoningNum 物资余量量
     * @param SurplusPercent      物资余量比例
     */
    public void timeAmount(Editable SurplusSeasoningNum, Editable SurplusPercent) {
        // Takes the same pair of Editable values as SurplusPercent but calls the data layer's
        // timeAmount instead.
        mSetupDataProcess.timeAmount(SurplusSeasoningNum, SurplusPercent);
    }
}
