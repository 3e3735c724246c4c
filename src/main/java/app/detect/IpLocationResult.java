/*
 * Holds an IP-based location lookup as public mutable strings for city, region, country, timezone
 * and source, and toString prints all five.
 */
package app.detect;

public final class IpLocationResult {

    public String city;

    public String region;

    public String country;

    public String timezone;

    public String source;

    @Override
    public String toString() {
        return "IpLocationResult{city=" + city
                + ", region=" + region
                + ", country=" + country
                + ", timezone=" + timezone
                + ", source=" + source + "}";
    }
}
