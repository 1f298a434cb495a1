package com.selvotra.k.procotol.response.state;

import java.io.Serializable;

/**
 * Base of every decoded state value; it has no members of its own.
 */
public abstract class DeviceStatus implements Serializable {

    private static final long serialVersionUID = 1L;
}
