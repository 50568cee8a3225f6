/*
 * Declares an activity with no behavior beyond what BaseActivity provides.
 */
package com.nortaza.medical.android.reservation.request;

import com.nortaza.medical.android.reservation.BaseActivity;

public class SelectReservationDateActivity extends BaseActivity {
}
