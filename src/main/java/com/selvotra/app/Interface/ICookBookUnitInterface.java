/*
 * Single callback that hands over a list of UnitBean items.
 */
package com.selvotra.app.Interface;

import com.selvotra.app.bean.UnitBean;
import java.util.List;

public interface ICookBookUnitInterface {

    void ICookBookUnitInterfaceOnSuccess(List<UnitBean> unitBeanList);
}
