/*
 * Declares an empty bean type; it has no fields or methods.
 */
package com.nortaza.medical.android.client.askdoctor.bean;

public class MyDoctor {

}
