/*
 * Checks the cooker datagram codec in both directions. Request datagrams are given an index and
 * encoded to text frames, which are compared with fixed strings. Reply frames are decoded to typed
 * states, whose fields are compared. A second test feeds in malformed replies and expects null,
 * either from the decode or from the state step.
 */
package com.selvotra.k.procotol;

import com.selvotra.k.procotol.request.BaseDatagram;
import com.selvotra.k.procotol.request.CommandDatagram;
import com.selvotra.k.procotol.request.ExStateDatagram;
import com.selvotra.k.procotol.response.BaseResponse;
import com.selvotra.k.procotol.response.CommandResponse;
import com.selvotra.k.procotol.response.ExStateResponse;
import com.selvotra.k.procotol.response.state.BoilerState;
import com.selvotra.k.procotol.response.state.ComboBoilerState;
import com.selvotra.k.procotol.response.state.DeviceId;
import com.selvotra.k.procotol.response.state.DeviceStatus;
import com.selvotra.k.procotol.response.state.ErrorState;
import com.selvotra.k.procotol.response.state.HeatState;
import com.selvotra.k.procotol.response.state.SystemTemperature;
import com.selvotra.k.procotol.utils.CookerDatagramCodec;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The cooker protocol as the app speaks it: frames it sends, and the cooker's replies decoded. */
public class CookerProtocolTest {

    /**
     * Setting the index changes the datagram itself before it is exported; the int is cast to a
     * byte, so values above 127 wrap to negative bytes.
     */
    private static String frame(BaseDatagram datagram, int index) {
        datagram.setIndex((byte) index);
        return CookerDatagramCodec.encode(datagram.exportDatagram());
    }

    /**
     * Casts the decoded reply to ExStateResponse: a reply that decodes to null makes
     * decodeResponseData throw NullPointerException, and one of another type throws
     * ClassCastException, so here only the state step itself can yield null.
     */
    private static DeviceStatus state(String reply) {
        return ((ExStateResponse) CookerDatagramCodec.decodeResponse(reply)).decodeResponseData();
    }

    @Test
    public void appDatagramsAndCookerRepliesGoThroughTheCodec() {
        assertEquals(":00070107F1\r\n", frame(new ExStateDatagram(ExStateDatagram.DATAGRAM_STATE_ID), 0));
        assertEquals(":03070115E0\r\n", frame(ExStateDatagram.createComboBoiler(), 3));

        // Add ingredient 2, as KeloomService sends it (package type 1); the head carries a fixed date.
        CommandDatagram command = new CommandDatagram();
        // loadDatagramHead reports with true that the head string was taken.
        assertTrue(command.loadDatagramHead("1A0C110105010101"));
        command.setPackageType(1);
        command.putIngredients(2);
        assertEquals(":0A01011A0C11010501010104020000AE\r\n", frame(command, 10));

        assertEquals("0123456789ABCDEF", ((DeviceId) state(":000701070123456789ABCDEF31\r\n")).getDeveicID());
        SystemTemperature temperature = (SystemTemperature) state(":0107011200B4001E00C8001F2C\r\n");
        assertEquals(180, temperature.getTemperatureValue1());
        assertEquals(31, temperature.getTemperatureValue4());
        // The error state is compared by ordinal, so reordering that enum's constants changes what
        // this expects.
        assertEquals(17, ((ErrorState) state(":020701061100DF\r\n")).getState().ordinal());

        ComboBoilerState combo = (ComboBoilerState) state(":0307011501D30005B400646464646464640097\r\n");
        assertEquals(BoilerState.CookingState.RUN, combo.getBoilerState().getCookingState());
        assertEquals(HeatState.Unit.POWER, combo.getHeatState().getUnit());
        assertEquals(180, combo.getLimitValue());
        assertEquals(100, combo.getSeasoning().getSeasoning7());

        BaseResponse ack = CookerDatagramCodec.decodeResponse(":0A010100F4\r\n");
        assertEquals(CommandResponse.CommandResponseState.SUCCESS, ((CommandResponse) ack).getState());
        // The acknowledgement carries index 10, the same index the command above was framed with,
        // which lets a reply be matched to its request.
        assertEquals(10, ack.getIndex());
    }

    /**
     * The third case goes through state(), so decodeResponse must still give an ExStateResponse
     * there, and the null comes from decodeResponseData refusing the payload length.
     */
    @Test
    public void malformedRepliesDecodeToNothing() {
        // bad checksum
        assertNull(CookerDatagramCodec.decodeResponse(":000701070123456789ABCDEF32\r\n"));
        // no CR LF
        assertNull(CookerDatagramCodec.decodeResponse(":04030100F8"));
        // error state with three payload bytes instead of two
        assertNull(state(":02070106110000DF\r\n"));
        // unknown datagram type 0x09
        assertNull(CookerDatagramCodec.decodeResponse(":04090100F2\r\n"));
        // nothing between ':' and CR LF, and a body of one byte
        assertNull(CookerDatagramCodec.decodeResponse(":\r\n"));
        assertNull(CookerDatagramCodec.decodeResponse(":0000\r\n"));
    }
}
