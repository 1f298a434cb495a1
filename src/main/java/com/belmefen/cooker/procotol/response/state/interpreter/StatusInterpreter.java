package com.belmefen.cooker.procotol.response.state.interpreter;

import com.belmefen.cooker.procotol.response.state.DeviceStatus;

/**
 * Abstraktní třída definující chování tříd interpretující data příchozích
 * TYPE_STATE datových segmentů.
 */
public abstract class StatusInterpreter {

    /**
     * Metoda, která předá byte pole datového segmentu k dekódování.
     * V této chvíli neprovede žádnou další operaci.
     *
     * @param byteArray byte pole datového segmentu TYPE_STATE.
     * @return třída DeviceStatus nebo některá z jeho potomků.
     */
    public DeviceStatus decode(byte[] byteArray) throws Exception {
        // This is the entry point for callers. Subclasses override only decodeProperty and must
        // not override this.
        return decodeProperty(byteArray);
    }

    /**
     * Metoda, která má na starosti dekódování (převod) hodnot
     * byte pole na odpovídající atributy třídy DeviceStatus.
     *
     * @param source byte pole datového segmentu TYPE_STATE.
     * @return třída DeviceStatus nebo některá z jeho potomků.
     */
    protected abstract DeviceStatus decodeProperty(byte[] source);

}
