/*
 * Empty class with no fields or methods.
 */
package com.brimeren.autocutcut.Model;

public class MyResponse {
}
