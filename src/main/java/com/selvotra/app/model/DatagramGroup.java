/*
 * Bundles one request datagram of each of the four kinds with a flag for whether it was sent
 * successfully. Every reference starts null and every flag false, and callers set the fields
 * directly.
 */
package com.selvotra.app.model;

import com.selvotra.k.procotol.request.CommandDatagram;
import com.selvotra.k.procotol.request.ConfigDatagram;
import com.selvotra.k.procotol.request.ControlDatagram;
import com.selvotra.k.procotol.request.StateDatagram;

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
