/*
 * Declares how cooking datagrams are wrapped into a DatagramGroup, and period setters for pot
 * callback, ingredients, angle swing and stir-fry.
 */
package com.selvotra.app.model;

import com.selvotra.app.model.DatagramGroup;
import com.selvotra.k.procotol.request.BaseDatagram;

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
