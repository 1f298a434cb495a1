package com.selvotra.app.model;

import com.selvotra.app.DatagramGroup;
import com.belmefen.cooker.procotol.request.BaseDatagram;

/**
 * 烹饪数据处理
 */
public interface ICookDataProcess {
	
	public DatagramGroup datagramModel(final BaseDatagram datagram);
	public void setPotCallback(int peroid);
	public void setIngredients(int peroid);
	public void setPotAngleSwing(int peroid);
	public void setStirFry(int peroid);
	
}
