/*
 * Mutable holder for one resolved location: coordinates plus address parts from country down to
 * street number. Only latitude, longitude, city, district and address have getters, so the other
 * parts can be set but not read back through this class. MainApplication keeps one shared static
 * instance of it.
 */
package cn.com.pelveno.administrator.myapplication.main.bean;

public class LocationData {
    /**
     * Both coordinates default to 0.0 until set, so an unset instance reads as 0,0 and not as
     * missing.
     */
    private double latitude;
    private double longitude;
    /**
     * Every string part stays null until its setter is called.
     */
    private String country;
    private String countryCode;
    private String province;
    private String city;
    private String cityCode;
    private String district;
    private String street;
    private String streetNumber;
    private String address;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
