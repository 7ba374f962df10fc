// Stand-in for the SDK UI's camera overlay builder (outside code that no registry serves): only
// the overlay states that the camera configuration names.
package com.rd.veuisdk.manager;

public class VEOSDBuilder {
    public enum OSDState {
        header, end
    }
}
