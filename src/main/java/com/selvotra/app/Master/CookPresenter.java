/*
 * Forwards cooking-step settings from the view layer to the one MakeCookProcess created in the
 * constructor. Each setter's boolean result is passed back unchanged. It also asks that process to
 * store a cookbook JSON string locally. The view reference is stored but never called here.
 */
package com.selvotra.app.Master;

import com.selvotra.app.Interface.ICookView;
import com.selvotra.app.model.MakeCookProcess;

public class CookPresenter {
	
	private ICookView mICookView;
	
	/**
	 * 将要发送的模型数据类
	 */
	private MakeCookProcess makeCookProcess=null;
	
	public CookPresenter(ICookView mICookView){
		this.mICookView=mICookView;
		makeCookProcess=new MakeCookProcess();
	}
	
	public boolean MainIngredients(int flag){
		return makeCookProcess.setMainIngredients(flag);
	}
	
	public boolean AssistIngredients(int data,int size){
		return makeCookProcess.setAssistIngredients(data, size);
	}
	
	public boolean TemperatureAdjustment(int temperature,int limit){
		return makeCookProcess.setTemperatureAdjustment(temperature,limit);
	}
	
	public boolean StirSpeed(int speed){
		return makeCookProcess.setStirSpeed(speed);
	}
	
	public boolean pause(Boolean paues){
		return makeCookProcess.setPause(paues);
	}
	public boolean complete(){
		return makeCookProcess.setComplete();
	}

	/**
	 * 保存鼓捣菜谱的时候本地数据记录
	 * @param cookJson
	 */
	public void saveLocalCookbookCommend(String cookJson) {
		makeCookProcess.saveLocalCookBook(cookJson);
	}	
}
