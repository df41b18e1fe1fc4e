// Plain stand-in for the Baidu location SDK (com.baidu.location), a host/device service no registry serves: the address of a fix.
package com.baidu.location;

public final class Address {

    public final String address;

    Address(String address) {
        this.address = address;
    }
}
