/*
 * Holds one datagram of each kind (command, control, state, config), each with a flag that tells
 * whether it was sent. All fields are public and start null or false.
 */
package com.selvotra.app;

import com.belmefen.cooker.procotol.request.CommandDatagram;
import com.belmefen.cooker.procotol.request.ConfigDatagram;
import com.belmefen.cooker.procotol.request.ControlDatagram;
import com.belmefen.cooker.procotol.request.StateDatagram;

public class DatagramGroup {
	public CommandDatagram commandDatagram = null;
	public boolean commandSendSuccess = false;
	public ControlDatagram controlDatagram = null;
	public boolean controlSendSuccess = false;
	public StateDatagram stateDatagram = null;
	public boolean stateSendSuccess = false;
	public ConfigDatagram configDatagram = null;
	public boolean configSendSuccess = false;
}
