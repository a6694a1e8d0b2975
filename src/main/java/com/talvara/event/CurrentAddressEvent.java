/*
 * Holds one address string, fixed at construction and read back through getAddress.
 */
package com.talvara.event;

public class CurrentAddressEvent {

    private String address;

    public CurrentAddressEvent(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
}
