package com.cyriren.passwifi.model;

/**
 * Bytes received (rx) and sent (tx) by one uid.
 */
public class DataAppRxTx {
    private long uid;
    private long rx;
    private long tx;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getRx() {
        return rx;
    }

    public void setRx(long rx) {
        this.rx = rx;
    }

    public long getTx() {
        return tx;
    }

    public void setTx(long tx) {
        this.tx = tx;
    }
}
