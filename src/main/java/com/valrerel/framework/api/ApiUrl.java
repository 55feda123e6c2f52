/*
 * Two base URLs: the API root and the picture-server root.
 */
package com.valrerel.framework.api;

public class ApiUrl {
    public static final String URL_API_HOME = "http://api.example:88/api/";
    public static final String URL_PIC_HOME = "http://api.example:88/";
}
