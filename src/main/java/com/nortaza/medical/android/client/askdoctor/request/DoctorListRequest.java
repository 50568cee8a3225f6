/*
 * Builds a paged doctor-list query under the querydoctorlist function tag, holding the filter,
 * page size, current page and a mode flag until addParamsInSubclass turns them into request
 * parameters.
 */
package com.nortaza.medical.android.client.askdoctor.request;

import com.nortaza.medical.android.MedicalApplication;
import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;
import com.nortaza.medical.android.view.LocationView;

/**
 * 医生列表
 *
 */
public class DoctorListRequest extends NortazaMedicalRequest {

    private LocationView.QueryDoctorListParam param;
    private int pageSize;
    private int mCurrentPage;
    private boolean is4Wheel;

    public DoctorListRequest(LocationView.QueryDoctorListParam param, int pageSize, int mCurrentPage, boolean is4Wheel) {
        super(Constans.FunctionTagTable.querydoctorlist);
        this.is4Wheel=is4Wheel;
        this.mCurrentPage = mCurrentPage;
        this.param = param;
        this.pageSize = pageSize;
    }

    @Override
    public void addParamsInSubclass() {
        // The chosen area is used only when the flag is set and a filter exists; a true flag with
        // a null param falls back to the location branch, so areaId is sent on both paths.
        if (is4Wheel&&param!=null) {
            safePutParams("areaId", param.getAreaId());
        } else {

            // Concatenating with an empty string turns the static coordinates and district into
            // text; a longitude of 113.2 becomes "113.2".
            safePutParams("longitude", "" + MedicalApplication.longitude);
            safePutParams("latitude", "" + MedicalApplication.latitude);
            safePutParams("areaId",""+MedicalApplication.districtId);
        }
        // Paging is added on both paths; a page size of 20 and page 3 become the strings "20" and
        // "3".
        safePutParams("pageSize", String.valueOf(pageSize));
        safePutParams("curPage", String.valueOf(mCurrentPage));
    }
}
