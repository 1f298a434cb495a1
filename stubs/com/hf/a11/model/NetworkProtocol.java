// Stand-in for the HF A11 library's NetworkProtocol (used only as a parameter type).
package com.hf.a11.model;

public class NetworkProtocol {
}
