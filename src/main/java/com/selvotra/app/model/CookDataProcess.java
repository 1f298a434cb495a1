/*
 * Turns numbered cooking choices into CommandDatagram packets and sends them through the
 * CookDataService instance when one exists. It also sorts incoming datagrams into a DatagramGroup
 * with any follow-up packets. Each public method only delegates to a private Impl method. The one
 * piece of state, seasoning_count, persists across datagramModel calls, so the order of commands
 * decides which groups get a seasoning-grams packet.
 */
package com.selvotra.app.model;

import com.selvotra.app.model.DatagramGroup;
import com.selvotra.k.procotol.request.BaseDatagram;
import com.selvotra.k.procotol.request.CommandDatagram;
import com.selvotra.k.procotol.request.ConfigDatagram;
import com.selvotra.k.procotol.request.ControlDatagram;
import com.selvotra.k.procotol.request.StateDatagram;

public class CookDataProcess implements ICookDataProcess {

    /**
     * Counts seasoning commands seen by datagramModel; only the constructor resets it, and its
     * parity picks every second seasoning group.
     */
    private int seasoning_count;

    public CookDataProcess() {
        seasoning_count = 0;
    }

    @Override
    public DatagramGroup datagramModel(BaseDatagram datagram) {

        return datagramModelImpl(datagram);
    }

    /**
     * 物料选择
     */
    @Override
    public void setIngredients(int ingredientNum) {

        setIngredientsImpl(ingredientNum);
    }

    /**
     * 锅摆角和锅摆速
     */
    @Override
    public void setPotAngleSwing(int potAngleSwingNum) {

        setPotAngleSwingImpl(potAngleSwingNum);
    }

    /**
     * 锅回调动作
     */
    @Override
    public void setPotCallback(int potCallbackNum) {

        setPotCallbackImpl(potCallbackNum);
    }

    /**
     * 翻炒目标物,翻炒动作
     */
    @Override
    public void setStirFry(int stirFryNum) {

        setStirFlyImpl(stirFryNum);
    }


    /**
     * 整理数据包的信息
     */
    private DatagramGroup datagramModelImpl(BaseDatagram datagram) {
        DatagramGroup dg = new DatagramGroup();

        if (datagram instanceof CommandDatagram) {
            dg.commandDatagram = (CommandDatagram) datagram;
            // Every command group also carries a newly created run control datagram.
            dg.controlDatagram = ControlDatagram.createRun();
            byte[] flags = dg.commandDatagram.exportSubDatagramType();

            // A first sub-type byte other than 1 gets a boiler state packet; a value of 1 takes
            // the seasoning branch and bumps the counter instead.
            if (flags[0] != 1) {
                dg.stateDatagram = StateDatagram.createBoiler();
            } else {
                // Example: the first seasoning command makes the count 1 and gets no state packet;
                // the second makes it 2, and 2 % 2 == 0 adds the seasoning-grams packet.
                seasoning_count++;

                // 每第二个调料命令附带一次调料克数状态包
                if (seasoning_count % 2 == 0) {
                    dg.stateDatagram = StateDatagram.createSeasoningGrams();
                }
            }
        } else if (datagram instanceof ControlDatagram) {
            dg.controlDatagram = (ControlDatagram) datagram;

            // Control types 0 and 1 get a boiler state packet; any other type leaves stateDatagram
            // unset.
            if (1 == dg.controlDatagram.getCtrlType() || dg.controlDatagram.getCtrlType() == 0) {
                dg.stateDatagram = StateDatagram.createBoiler();
            }
        } else if (datagram instanceof StateDatagram) {
            // A datagram of any other type, or null, fails every instanceof test and returns a
            // group with none of these fields set.
            dg.stateDatagram = (StateDatagram) datagram;
        } else if (datagram instanceof ConfigDatagram) {
            dg.configDatagram = (ConfigDatagram) datagram;
        }

        return dg;
    }


    /**
     * 整理物料选择的数据包信息
     */
    private void setIngredientsImpl(int ingredientNum) {
        CommandDatagram d = new CommandDatagram();
        // Only values 1 to 5 add an ingredient; any other value leaves the datagram empty, yet it
        // is still sent below.
        switch (ingredientNum) {
            case 1:
                d.putIngredients(ingredientNum);
                break;
            case 2:
                d.putIngredients(ingredientNum);
                break;
            case 3:
                d.putIngredients(ingredientNum);
                break;
            case 4:
                d.putIngredients(ingredientNum);
                break;
            case 5:
                d.putIngredients(ingredientNum);
                break;
        }

        // With no service instance the datagram is dropped without notice; the instance is fetched
        // once for the test and again for the send.
        if (CookDataService.getIntance() != null) {

            CookDataService.getIntance().send(d);
        }
    }

    /**
     * 整理锅摆角和锅摆速的数据包信息
     */
    private void setPotAngleSwingImpl(int potAngleSwingNum) {
        CommandDatagram d = new CommandDatagram();
        // The first two swing arguments stay 10 and 60; choices 1 to 3 set the third to 0, 60 or
        // 135, and other values send an empty command.
        switch (potAngleSwingNum) {
            case 1:
                d.putSwing(10, 60, 0);
                break;

            case 2:
                d.putSwing(10, 60, 60);
                break;
            case 3:
                d.putSwing(10, 60, 135);
                break;
        }

        if (CookDataService.getIntance() != null) {

            CookDataService.getIntance().send(d);
        }
    }

    /**
     * 整理锅回调动作的数据包信息
     */
    private void setPotCallbackImpl(int potCallbackNum) {
        CommandDatagram d = new CommandDatagram();

        // Choice 1 sends putBatch(0, 0, 0) and choice 2 sends putBatch(1, 0, 0); other values send
        // an empty command.
        switch (potCallbackNum) {
            case 1:
                d.putBatch(0, 0, 0);
                break;
            case 2:
                d.putBatch(1, 0, 0);
                break;
        }

        if (CookDataService.getIntance() != null) {

            CookDataService.getIntance().send(d);
        }
    }


    /**
     * 翻炒目标物,翻炒动作的数据包信息
     */
    private void setStirFlyImpl(int stirFryNum) {
        CommandDatagram d = new CommandDatagram();

        // Each choice keeps 2 as the first argument; choices 1 to 5 set the second to 0, 10, 12,
        // 15 or 20, so choice 3 yields putBatch(2, 12, 0).
        switch (stirFryNum) {
            case 1:
                d.putBatch(2, 0, 0);
                break;

            case 2:
                d.putBatch(2, 10, 0);
                break;
            case 3:
                d.putBatch(2, 12, 0);
                break;
            case 4:
                d.putBatch(2, 15, 0);
                break;
            case 5:
                d.putBatch(2, 20, 0);
                break;
        }

        if (CookDataService.getIntance() != null) {

            CookDataService.getIntance().send(d);
        }
    }

}
