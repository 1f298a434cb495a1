/*
 * Passes numbered cooking choices from the view layer to a CookDataProcess built in the
 * constructor, one setter per kind of choice, with no checks on the numbers.
 */
package com.selvotra.app.mastercanter;

import com.selvotra.app.model.CookDataProcess;
import com.selvotra.app.view.ICookView;

public class CookPresenter implements ICookPresenter {
    private ICookView mICookView;

    private CookDataProcess mCookDataProcess = null;

    public CookPresenter(ICookView ICookView) {
        this.mICookView = ICookView;
        // The field is always null at this point, so each presenter gets its own CookDataProcess
        // and with it its own seasoning counter.
        if (mCookDataProcess == null) {
            mCookDataProcess = new CookDataProcess();
        }
    }

    public void setIngredientsNum(int ingredientsNum) {
        mCookDataProcess.setIngredients(ingredientsNum);
    }

    public void setPotAngleSwingNum(int potAngleSwingNum) {
        mCookDataProcess.setPotAngleSwing(potAngleSwingNum);
    }

    public void setPotCallbackNum(int potCallbackNum) {
        mCookDataProcess.setPotCallback(potCallbackNum);
    }

    public void setStirFryNum(int stirFryNum) {
        mCookDataProcess.setStirFry(stirFryNum);
    }
}
