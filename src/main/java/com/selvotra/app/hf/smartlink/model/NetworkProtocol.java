package com.selvotra.app.hf.smartlink.model;

/**
 * The module's network link settings, reported by ATCommandListener.onExitCMDMode. The app reads
 * none of them.
 */
public class NetworkProtocol {
}
