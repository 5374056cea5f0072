package qsbk.app.core.map;

import java.io.Serializable;

/** Where the device is: coordinates, the place they fall in, and the locating result code. */
public class Location implements Serializable {
    public double latitude;
    public double longitude;
    public String province;
    public String city;
    public String district;
    /** The result code of the fix: 61 satellite, 161 network, 0 from the system's last fix. */
    public int code;
    /** When the fix was saved, in milliseconds. */
    public long time;

    /** Whether this is a real fix: not (0, 0). */
    public boolean isValid() {
        return latitude != 0 || longitude != 0;
    }
}
