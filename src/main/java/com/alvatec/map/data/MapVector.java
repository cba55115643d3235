package com.alvatec.map.data;

/**
 * MapVectors represent a data object with two properties:
 * 1) length and 2) direction.
 * 
 */
public class MapVector {

    /**
        *Vector length.
        */
    private double length;

    /**
        *Vector direction.
        */
    private double direction;

    /**
        *Creates a new MapVector object
        *@param length The length parameter represent an object length.
        *@param direction The direction parameter represent an object direction.
        */
    public MapVector(double length, double direction) {
        // Values are stored as given, with no range check or unit conversion.
        this.length = length;
        this.direction = direction;
    }

    /**
        *Returns the vector direction.
        *@return direction The direction parameter represents the object's direction.
        */
    public double getDirection() {
        return direction;
    }

    /**
        *Returns the vector length.
        *@return length The length parameter represents the object's length.
        */
    public double getLength() {
        return length;
    }

    /**
        * Sets the vector direction. 
        *@param direction The direction parameter represents the object's direction.
        */
    public void setDirection(double direction) {
        this.direction = direction;
    }

    /**
        *Sets vector length.
        *@param length The length parameter represent an object length.
        */
    public void setLength(double length) {
        this.length = length;
    }

}
