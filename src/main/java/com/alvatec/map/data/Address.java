package com.alvatec.map.data;

/**
 * This class represents an address including street number, name, city, county, state, postal code and country of an address
 */
public class Address {

  /**
   * Every field may be null; the constructor and setters store values as given without checks.
   */
  private String number;
  private String street;
  private String street2;
  private String city;
  private String county;
  private String state;
  private String postal;
  private String country;

  /**
   * Constructs an Address with the specified strings representing address elements
   * @param number number element
   * @param street street name in location
   * @param street2 an alternative designation for street element
   * @param city city name in location
   * @param county county name in address
   * @param state state name in address
   * @param postal postal code in address
   * @param country country name in address
   */
  public Address(String number, String street, String street2, String city, String county, String state, String postal, String country) {
    this.number = number;
    this.street = street;
    this.street2 = street2;
    this.city = city;
    this.county = county;
    this.state = state;
    this.postal = postal;
    this.country = country;
  }

  /**
   * Gets city name in address
   * @return city name
   */
  public String getCity() {
    return city;
  }

  /**
   * Gets country name in address
   * @return country name
   */
  public String getCountry() {
    return country;
  }

  /**
   * Gets county name in address
   * @return county name
   */
  public String getCounty() {
    return county;
  }

  /**
   * Gets number element in address
   * @return number element
   */
  public String getNumber() {
    return number;
  }

  /**
   * Gets the postal code in address
   * @return postal code
   */
  public String getPostal() {
    return postal;
  }

  /**
   * Gets the State/Province in address
   * @return State/Province
   */
  public String getState() {
    return state;
  }

  /**
   * Gets the street name in location
   * @return street name
   */
  public String getStreet() {
    return street;
  }

  /**
   * Returns the an alternative designation for street element
   * @return street2
   */
  public String getStreet2() {
    return street2;
  }

  /**
   * Sets the city element in this address to the input parameter
   * @param city city element to be set
   */
  public void setCity(String city) {
    this.city = city;
  }

  /**
   * Sets the country element in this address to the input parameter
   * @param country country element to be set
   */
  public void setCountry(String country) {
    this.country = country;
  }

  /**
   * Sets the county element in this address to the input parameter
   * @param county  county element to be set
   */
  public void setCounty(String county) {
    this.county = county;
  }

  /**
   * Sets the number element in this address to the input parameter
   * @param number number element to be set
   */
  public void setNumber(String number) {
    this.number = number;
  }

  /**
   * Sets the postal code in this address to the input parameter
   * @param postal postal code to be set
   */
  public void setPostal(String postal) {
    this.postal = postal;
  }

  /**
   * Sets the State/Province in this address to the input parameter
   * @param state State/Province to be set
   */
  public void setState(String state) {
    this.state = state;
  }

  /**
   * Sets the street element in this address to the input parameter
   * @param street street element to be set
   */
  public void setStreet(String street) {
    this.street = street;
  }

  /**
   * Sets an alternative street information element in this address to the input parameter
   * @param street2 alternative street element to be set
   */
  public void setStreet2(String street2) {
    this.street2 = street2;
  }

}
