/*
 * Empty class that declares no fields or methods.
 */
package com.nortaza.medical.android.client.vaccine.bean;

public class SameTimeVaccine {
}
