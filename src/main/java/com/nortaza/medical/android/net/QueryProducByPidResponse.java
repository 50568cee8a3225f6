/*
 * paseRespones fills the one shared vaccineInfo from the "data" object of the reply. Each
 * camel-case key is copied into its matching field, for example tradeName into trade_name and
 * genericName into generic_name.
 */
package com.nortaza.medical.android.net;

import com.nortaza.medical.android.model.VaccineInfo;

import org.json.JSONObject;

/**
 * 根据疫苗商品编号查询疫苗商品信息
 */
public class QueryProducByPidResponse extends BaseResponse {

    public VaccineInfo vaccineInfo = new VaccineInfo();

    @Override
    public void paseRespones(String js) {
        try {
            // getString throws when a key is missing, so copying stops at the first absent field.
            // Fields before it keep their new values and the rest keep their defaults. The
            // exception is only printed, so callers are not told.
            JSONObject data = new JSONObject(js).getJSONObject("data");
            vaccineInfo.logo = data.getString("logo");
            vaccineInfo.contraindications = data.getString("contraindications");
            vaccineInfo.actionsUse = data.getString("actionsUse");
            vaccineInfo.object = data.getString("object");
            vaccineInfo.referencePrice = data.getString("referencePrice");
            vaccineInfo.adverseReactions = data.getString("adverseReactions");
            vaccineInfo.description = data.getString("description");
            vaccineInfo.specification = data.getString("specification");
            vaccineInfo.precautions = data.getString("precautions");
            vaccineInfo.effectiveDate = data.getString("effectiveDate");
            vaccineInfo.trade_name = data.getString("tradeName");
            vaccineInfo.generic_name = data.getString("genericName");
            vaccineInfo.scheduleDose = data.getString("scheduleDose");
            vaccineInfo.manufacturers = data.getString("manufacturers");
            vaccineInfo.pzwh = data.getString("pzwh");
            vaccineInfo.url = data.getString("url");
            vaccineInfo.cpVersion = data.getString("cpVersion");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
