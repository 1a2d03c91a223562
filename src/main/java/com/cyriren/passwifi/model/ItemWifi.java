package com.cyriren.passwifi.model;

/**
 * One scanned Wi-Fi network as the Wi-Fi list shows it; securityType holds the scan's
 * capabilities string, e.g. "[WPA2-PSK-CCMP][ESS]".
 */
public class ItemWifi {
    private String name;
    private String BSSID;
    private String securityType;
    private boolean connected;
    private int quality;
    private int percent;
    private int level;
    private int frequency;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBSSID() {
        return BSSID;
    }

    public void setBSSID(String BSSID) {
        this.BSSID = BSSID;
    }

    public String getSecurityType() {
        return securityType;
    }

    public void setSecurityType(String securityType) {
        this.securityType = securityType;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    /**
     * True when the capabilities name a security scheme (WEP, WPA/WPA2/WPA3, PSK, EAP or SAE);
     * "[ESS]" alone is an open network.
     */
    public boolean isLockWifi() {
        if (securityType == null) {
            return false;
        }
        return securityType.contains("WEP") || securityType.contains("WPA") || securityType.contains("PSK")
                || securityType.contains("EAP") || securityType.contains("SAE");
    }
}
