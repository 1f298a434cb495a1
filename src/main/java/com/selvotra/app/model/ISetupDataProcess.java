/*
 * Declares setup actions taking Editable text-field input: verify, delete and change a password,
 * plus two paired numeric settings.
 */
package com.selvotra.app.model;

import android.text.Editable;

/**
 * 配置通道
 */
public interface ISetupDataProcess {
	
	public void verficationPassword(Editable editable);
	
	public void delectPassword(Editable oldPwd);
	
	public void modifictionPassword(Editable oldPwd, Editable newPwd);
	
	public void SurplusPercent(Editable seasoningNum, Editable percentRation);
	
	public void timeAmount(Editable SurplusSeasoningNum, Editable SurplusPercent);
	
}
