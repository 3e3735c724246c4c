/*
 * Holds a province and city from reverse geocoding; either may be null.
 */
package app.location;

public final class LocationAddress {
    public String city;
    public String province;
}
