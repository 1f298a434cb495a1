/*
 * Turns Editable text-field input into ConfigDatagram requests and hands each one to
 * StatusDataService.getIntance(), dropping it without notice when no instance exists. The public
 * interface methods only pass their arguments to private Impl methods. The numeric setters return
 * early when either field is empty, and non-numeric text makes Integer.parseInt throw
 * NumberFormatException. Deleting a password skips empty input and clears the field afterwards,
 * while modify and verify send even an empty password.
 */
package com.selvotra.app.model;

import android.content.Context;
import android.text.Editable;

import com.selvotra.k.procotol.request.ConfigDatagram;

public class SetupDataProcess implements ISetupDataProcess {
	private Context mContext;

	public SetupDataProcess(Context context) {
		mContext = context;
	}
	
	public void delectPassword(Editable oldPassword) {
		delectPasswordImpl(oldPassword);
	}

	public void modifictionPassword(Editable oldPassword, Editable newPassword) {
		modifictionPasswordImpl(oldPassword, newPassword);
	}
	
	public void verficationPassword(Editable oldPassword) {
		verficationPasswordImpl(oldPassword);
	}
	
	public void SurplusPercent(Editable seasoningNum, Editable percentRation) {
		SurplusPercentImpl(seasoningNum, percentRation);
	}
	public void timeAmount(Editable SurplusSeasoningNum, Editable SurplusPercent) {
		timeAmountImpl(SurplusSeasoningNum, SurplusPercent);
	}

	private void SurplusPercentImpl(Editable seasoningNum, Editable percentRation) {
		// Both fields must be non-empty; for example, "12" and "50" become
		// configTimeRatioExceutionOn(12, 50), and "12" with "" sends nothing.
		if (seasoningNum.toString().equals("")  || percentRation.toString().equals("")) {
			return;
		}		
		ConfigDatagram config = ConfigDatagram.configTimeRatioExceutionOn(
				Integer.parseInt(seasoningNum.toString()),  
				Integer.parseInt(percentRation.toString()));	
		StatusDataService srv = StatusDataService.getIntance();
		if (null != srv) {
			srv.send(config);
		}
	}
	
	private void timeAmountImpl(Editable SurplusSeasoningNum, Editable SurplusPercent) {
		if (SurplusSeasoningNum.toString().equals("")  || SurplusPercent.toString().equals("")) {
			return;
		}		
		ConfigDatagram config = ConfigDatagram.configSeasoningExceutionOn(
				Integer.parseInt(SurplusSeasoningNum.toString()), 
				Integer.parseInt(SurplusPercent.toString()));	
		StatusDataService srv = StatusDataService.getIntance();
		if (null != srv) {
			srv.send(config);
		}
	}

	private void delectPasswordImpl(Editable oldPassword) {
		if (oldPassword.toString().equals("")) {
			return;
		}		
		ConfigDatagram config = ConfigDatagram.configRemotePWDExceutionOn(
				oldPassword.length(), 
				oldPassword.toString(),
				"");	
		StatusDataService srv = StatusDataService.getIntance();
		if (null != srv) {
			srv.send(config);
		}
		// The field is cleared even when no service instance received the request.
		oldPassword.clear();
	}

	private void modifictionPasswordImpl(Editable oldPassword, Editable newPassword) {
		ConfigDatagram config = ConfigDatagram.configRemotePWDExceutionOn(
				oldPassword.length(), 
				oldPassword.toString(),
				newPassword.toString());				
		StatusDataService srv = StatusDataService.getIntance();
		if (null != srv) {
			srv.send(config);
		}
	}
	
	private void verficationPasswordImpl(Editable oldPassword) {
		// The length is the byte count in the platform default charset; for example, "abc" gives
		// 3, but a non-ASCII character can take more than one byte.
		ConfigDatagram config = ConfigDatagram.configVerifyPWD(oldPassword.toString().getBytes().length, oldPassword.toString());				
		StatusDataService srv = StatusDataService.getIntance();
		if (null != srv) {
			srv.send(config);
		}
	}
}
