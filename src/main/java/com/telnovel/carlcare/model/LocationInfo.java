/*
 * Holds a location lookup response, a status plus a result with address parts, coordinates, city
 * code and formatted address, of which only the city is exposed.
 */
package com.telnovel.carlcare.model;

public class LocationInfo {
    private String status;
    private Result result;

    /**
     * Returns null instead of throwing when result or its addressComponent is missing, and
     * otherwise returns the city as stored, which may itself be null.
     */
    public String getCity() {
        return result != null && result.addressComponent != null ? result.addressComponent.city : null;
    }

    private class Result {
        private AddressComponent addressComponent;
        private String formatted_address;
        private String cityCode;
        private String business;
        private Location location;
    }
    private class Location {
        private String lng;
        private String lat;
    }
    private class AddressComponent {
        private String direction;
        private String distance;
        private String province;
        private String city;
        private String district;
        private String street;
        private String street_number;
    }
}
