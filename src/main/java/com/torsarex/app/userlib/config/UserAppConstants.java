/*
 * Declares an empty constants class with no fields or methods.
 */
package com.torsarex.app.userlib.config;

public class UserAppConstants {

}
