package com.cytavel.dbbundle.table.taxi;

/**
 * A place the user searched for or went to, as kept in the address history table of
 * {@link com.cytavel.dbbundle.DBHelper}; distance is in metres.
 */
public class Address {
    public String uid;
    public String name;
    public String address;
    public String city;
    public String citycode;
    public String adcode;
    public String district;
    public String type;
    public int distance;
    public double latitude;
    public double longitude;
}
