/*
 * Stores and reads a child's vaccination schedule in a local SQLite database through one helper
 * that every instance shares. Base data goes into the vaccine_dose and vaccine_relationship
 * tables, and per-child rows go into new_user_vaccine_dose. Writes run in transactions, either on
 * a new background thread (insertAll, insertUserData) or on the caller's thread (insertBaseData).
 * Private insert helpers turn each model into ContentValues, and private cursor readers map rows
 * back, so column names must stay in step in both directions. Updates and deletes find child rows
 * by babyId plus doseId or vaccineid, and every query closes its cursor before returning.
 */
package com.nortaza.medical.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.nortaza.medical.android.client.vaccine.Events.UserAddedEvent;
import com.nortaza.medical.android.model.UserVaccineDose;
import com.nortaza.medical.android.model.VaccineDose;
import com.nortaza.medical.android.model.VaccineInfo;
import com.nortaza.medical.android.model.VaccineRelationship;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DatabaseContentProvider {

    /**
     * Static, so all instances use one helper. The constructor only fills it when it is still
     * null, which means the Context passed to the first instance is the one the helper keeps.
     */
    private static UserVaccineDatabaseHelper mDatabaseHelper;

    public DatabaseContentProvider(Context context) {

        // A later constructor call with a different Context does not replace the helper already
        // built.
        if (mDatabaseHelper == null) {
            mDatabaseHelper = new UserVaccineDatabaseHelper(context);
        }
    }

    
    /**
     * Writes all three lists in one transaction on a newly started thread and returns at once, so
     * the rows may not exist yet when the call returns. Callers that need the data should wait for
     * the UserAddedEvent. Each list is read while the thread runs, so its contents should not
     * change after the call.
     */
    public void insertAll(final List<VaccineDose> vaccineDoses, final List<UserVaccineDose> userVaccineDoses,
                          final List<VaccineRelationship> vaccineRelationships) {

        // A new plain Thread is started on every call, and nothing here orders two calls against
        // each other beyond the database's own locking.
        Thread thread = new Thread() {
            @Override
            public void run() {

                SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
                // Keeping every insert inside one transaction commits the whole batch at once
                // instead of once per row.
                db.beginTransaction(); // 手动设置开始事务

                // Base dose rows go in first, then the child rows, then the relationships. All of
                // them commit or roll back together.
                for (VaccineDose vaccineDose : vaccineDoses) {
                    // SQLiteDatabase.insert reports a failed row by returning -1 instead of
                    // throwing. A bad row is therefore skipped quietly and the rest of the
                    // transaction still commits.
                    insertVaccineDose(db, vaccineDose);
                }

                for (UserVaccineDose userVaccineDose : userVaccineDoses) {
                    insertUserVaccineDose(db, userVaccineDose);
                }

                for (VaccineRelationship vaccineRelationship : vaccineRelationships) {
                    insertVaccineRelationship(db, vaccineRelationship);
                }

                db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
                db.endTransaction(); // 处理完成

                // Posted once the rows are committed, so subscribers read them.
                EventBus.getDefault().post(new UserAddedEvent());
            }
        };

        thread.start();

    }

    
    /**
     * Same batch as insertAll but without child rows. It runs on the caller's thread, blocks until
     * the commit, and posts no event.
     */
    public void insertBaseData(final List<VaccineDose> vaccineDoses,
                               final List<VaccineRelationship> vaccineRelationships) {

        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        db.beginTransaction(); // 手动设置开始事务

        for (VaccineDose vaccineDose : vaccineDoses) {
            insertVaccineDose(db, vaccineDose);
        }

        for (VaccineRelationship vaccineRelationship : vaccineRelationships) {
            insertVaccineRelationship(db, vaccineRelationship);
        }

        db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
        db.endTransaction(); // 处理完成

    }

    /**
     * Inserts child rows on a background thread and returns immediately, without posting any
     * event. Unlike insertUserVaccineDose, it builds its own ContentValues: it writes vaccineMemo
     * and vaccineShow and leaves out vaccineSite.
     */
    public void insertUserData(final List<UserVaccineDose> userVaccineDoses) {

        Thread thread = new Thread() {
            @Override
            public void run() {

                SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
                db.beginTransaction(); // 手动设置开始事务

                for (UserVaccineDose userVaccineDose : userVaccineDoses) {

                    ContentValues cv = new ContentValues();
                    cv.put("babyId", userVaccineDose.getBabyId());
                    cv.put("provinceId", userVaccineDose.getProvinceId());
                    cv.put("doseId", userVaccineDose.getDoseId());
                    cv.put("vaccineMemo", userVaccineDose.getVaccineMemo());
                    // The boolean is bound as 1 or 0, which is the form that
                    // queryUservaccineDoseList (vaccineShow = 1) and queryUservaccineUnShowList
                    // (vaccineShow = 0) match.
                    cv.put("vaccineShow", userVaccineDose.isVaccineShow());
                    cv.put("vaccineid", userVaccineDose.getVaccineid());
                    cv.put("vaccineDate", userVaccineDose.getVaccineDate());
                    cv.put("vaccineStatus", userVaccineDose.getVaccineStatus());
                    cv.put("ageTag", userVaccineDose.getAgeTag());

                    db.insert("new_user_vaccine_dose", null, cv);
                }

                db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
                db.endTransaction(); // 处理完成

            }
        };

        thread.start();

    }

    /**
     * Maps every VaccineDose field to a vaccine_dose column. getVaccineDose reads back the same
     * column names, so renaming one here means renaming it there too.
     */
    private void insertVaccineDose(SQLiteDatabase db, VaccineDose vaccineDose) {

        ContentValues cv = new ContentValues();
        cv.put("province_id", vaccineDose.getProvince_id());
        cv.put("vaccineId", vaccineDose.getVaccineId());
        cv.put("dose_id", vaccineDose.getDose_id());
        cv.put("pre_dose_id", vaccineDose.getPre_dose_id());
        cv.put("vaccine_dose_count", vaccineDose.getVaccine_dose_count());
        cv.put("rinterval", vaccineDose.getRinterval());
        cv.put("vaccineDesc", vaccineDose.getVaccineDesc());
        cv.put("age_str", vaccineDose.getAge_str());
        cv.put("vRelationList", vaccineDose.getvRelationList());
        // The recommend index is stored in the column spelled vaccie_dose_recommend, and
        // getVaccineDose reads it from that same spelling.
        cv.put("vaccie_dose_recommend", vaccineDose.getRecommendIndex());
        cv.put("prophylaxis", vaccineDose.getProphylaxis());
        cv.put("dose_name", vaccineDose.getDose_name());
        cv.put("tradeName", vaccineDose.getTradeName());
        cv.put("isSpecial", vaccineDose.getIsSpecial());
        cv.put("kind", vaccineDose.getKind());
        cv.put("referencePrice", vaccineDose.getReferencePrice());
        cv.put("end_age", vaccineDose.getEnd_age());
        cv.put("sfshm", vaccineDose.getSfshm());
        cv.put("notice", vaccineDose.getNotice());

        // 开始插入
        db.insert("vaccine_dose", null, cv);

    }

    
    /**
     * Row written for each child dose during insertAll. It sets vaccineSite but neither
     * vaccineMemo nor vaccineShow, so those columns get whatever the table supplies for a missing
     * value.
     */
    private void insertUserVaccineDose(SQLiteDatabase db, UserVaccineDose userVaccineDose) {

        ContentValues cv = new ContentValues();
        cv.put("babyId", userVaccineDose.getBabyId());
        cv.put("provinceId", userVaccineDose.getProvinceId());
        cv.put("doseId", userVaccineDose.getDoseId());

        cv.put("vaccineid", userVaccineDose.getVaccineid());
        cv.put("vaccineDate", userVaccineDose.getVaccineDate());
        cv.put("vaccineSite", userVaccineDose.getVaccineSite());
        cv.put("vaccineStatus", userVaccineDose.getVaccineStatus());
        cv.put("ageTag", userVaccineDose.getAgeTag());

        // 开始插入
        db.insert("new_user_vaccine_dose", null, cv);

    }

    
    /**
     * Maps one VaccineRelationship to a vaccine_relationship row. The two relationship queries
     * below read these columns back by name.
     */
    public void insertVaccineRelationship(SQLiteDatabase db, VaccineRelationship vaccineRelationship) {

        ContentValues cv = new ContentValues();
        cv.put("cityCode", vaccineRelationship.getCityCode());
        cv.put("doseId", vaccineRelationship.getDoseId());
        cv.put("relationId", vaccineRelationship.getRelationId());
        cv.put("provinceId", vaccineRelationship.getProvinceId());
        cv.put("sourceVaccineId", vaccineRelationship.getSourceVaccineId());
        cv.put("objectVaccineId", vaccineRelationship.getObjectVaccineId());
        cv.put("type", vaccineRelationship.getType());
        cv.put("rinterval", vaccineRelationship.getRinterval());

        // 开始插入
        db.insert("vaccine_relationship", null, cv);

    }

    
    /**
     * Returns the first vaccine_dose row whose dose_id equals doseId and whose province_id equals
     * the cityCode argument, or null if none match. Example: queryVaccineDose(12, "31") binds "12"
     * and "31" and yields one VaccineDose, or null on an empty result.
     */
    public VaccineDose queryVaccineDose(int doseId, String cityCode) {

        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        VaccineDose vaccineDose = null;
        String sql = "select * from vaccine_dose where dose_id = ? and province_id = ? ";
        Cursor result = db.rawQuery(sql, new String[] {String.valueOf(doseId), cityCode});

        if (result != null) {
            // Checking getCount first keeps getVaccineDose from reading an empty cursor.
            if (result.getCount() != 0) {
                result.moveToFirst();
                vaccineDose = getVaccineDose(result);
            }
            result.close();
        }
        return vaccineDose;
    }

    
    /**
     * Lists every dose whose pre_dose_id is the given id in that province, giving the doses that
     * follow it. Returns an empty list when none match.
     */
    public List<VaccineDose> queryVaccineDoseByPreId(int preDosId, String cityCode) {

        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        String sql = "select * from vaccine_dose where pre_dose_id = ? and province_id = ? ";
        Cursor result = db.rawQuery(sql, new String[] {String.valueOf(preDosId), cityCode});

        return getVaccineList(result);

    }

    /**
     * Builds a VaccineDose from the cursor's current row by looking up each column by name. The
     * caller must have moved the cursor onto a row already.
     */
    private VaccineDose getVaccineDose(Cursor cursor) {

        VaccineDose vaccineDose = new VaccineDose();
        vaccineDose.setProvince_id(cursor.getInt(cursor.getColumnIndex("province_id")));
        vaccineDose.setVaccineId(cursor.getInt(cursor.getColumnIndex("vaccineId")));
        vaccineDose.setDose_id(cursor.getInt(cursor.getColumnIndex("dose_id")));
        vaccineDose.setPre_dose_id(cursor.getInt(cursor.getColumnIndex("pre_dose_id")));
        vaccineDose.setVaccine_dose_count(cursor.getInt(cursor.getColumnIndex("vaccine_dose_count")));
        vaccineDose.setRinterval(cursor.getInt(cursor.getColumnIndex("rinterval")));
        vaccineDose.setVaccineDesc(cursor.getString(cursor.getColumnIndex("vaccineDesc")));
        vaccineDose.setAge_str(cursor.getString(cursor.getColumnIndex("age_str")));
        vaccineDose.setvRelationList(cursor.getString(cursor.getColumnIndex("vRelationList")));
        vaccineDose.setProphylaxis(cursor.getString(cursor.getColumnIndex("prophylaxis")));
        vaccineDose.setDose_name(cursor.getString(cursor.getColumnIndex("dose_name")));
        vaccineDose.setTradeName(cursor.getString(cursor.getColumnIndex("tradeName")));
        vaccineDose.setIsSpecial(cursor.getString(cursor.getColumnIndex("isSpecial")));
        vaccineDose.setKind(cursor.getString(cursor.getColumnIndex("kind")));
        vaccineDose.setReferencePrice(cursor.getString(cursor.getColumnIndex("referencePrice")));
        vaccineDose.setEnd_age(cursor.getString(cursor.getColumnIndex("end_age")));

        vaccineDose.setRecommendIndex(cursor.getString(cursor.getColumnIndex("vaccie_dose_recommend")));
        vaccineDose.setSfshm(cursor.getString(cursor.getColumnIndex("sfshm")));
        vaccineDose.setNotice(cursor.getString(cursor.getColumnIndex("notice")));

        return vaccineDose;

    }

    
    /**
     * Returns every dose stored for one province_id, in the database's row order.
     */
    public List<VaccineDose> queryVaccineDoseByProvinceId(String province_id) {

        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        String sql = "select * from vaccine_dose where province_id = ?";
        Cursor cursor = db.rawQuery(sql, new String[] {province_id});

        return getVaccineList(cursor);

    }

    /**
     * Collects each row into a list and closes the cursor, so the caller must not use it again. On
     * an empty cursor, isAfterLast is already true after moveToFirst, so the list comes back
     * empty.
     */
    private List<VaccineDose> getVaccineList(Cursor cursor) {

        List<VaccineDose> vaccineDoseList = new ArrayList<>();

        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                vaccineDoseList.add(getVaccineDose(cursor));
                cursor.moveToNext();
            }
            cursor.close();
        }
        return vaccineDoseList;

    }

    
    /**
     * Rewrites the listed columns of the row matching both doseId and babyId. ageTag is not set,
     * so it keeps its stored value. If no row matches, nothing is changed and nothing is inserted.
     */
    public void updateVaccineDose(UserVaccineDose userVaccineDose) {

        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("babyId", userVaccineDose.getBabyId());
        cv.put("provinceId", userVaccineDose.getProvinceId());
        cv.put("doseId", userVaccineDose.getDoseId());
        cv.put("vaccineid", userVaccineDose.getVaccineid());
        cv.put("vaccineDate", userVaccineDose.getVaccineDate());
        cv.put("vaccineSite", userVaccineDose.getVaccineSite());
        cv.put("vaccineSiteId", userVaccineDose.getVaccineSiteId());
        cv.put("vaccineStatus", userVaccineDose.getVaccineStatus());
        cv.put("vaccineMemo", userVaccineDose.getVaccineMemo());
        cv.put("vaccineShow", userVaccineDose.isVaccineShow());

        db.update("new_user_vaccine_dose", cv, "doseId=? and babyId=?", new String[] {
                String.valueOf(userVaccineDose.getDoseId()), userVaccineDose.getBabyId()});

    }

    
    /**
     * Sets the date and a vaccineStatus of "2" on one child dose. The status is stored as text and
     * read back with getString in getUserVaccineDose.
     */
    public void completeVaccine(String childId, int doseId, String date) {

        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("vaccineDate", date);
        cv.put("vaccineStatus", "2");


        db.update("new_user_vaccine_dose", cv, "doseId=? and babyId=?", new String[] {String.valueOf(doseId), childId});

    }

    
    /**
     * Replaces only the memo of the row matching doseId and babyId.
     */
    public void updateVaccineMemo(int doseId, String babyId, String memo) {

        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("vaccineMemo", memo);

        db.update("new_user_vaccine_dose", cv, "doseId=? and babyId=?", new String[] {String.valueOf(doseId), babyId});

    }

    /**
     * Matches on vaccineid, not doseId, so every dose of that vaccine for the baby flips together.
     * For example, if vaccineid 5 has doses 10 and 11, show=false hides both.
     */
    public void updateVaccineShow(int vaccineid, String babyId, boolean show) {

        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("vaccineShow", show ? 1:0);

        db.update("new_user_vaccine_dose", cv, "vaccineid=? and babyId=?", new String[] {String.valueOf(vaccineid), babyId});

    }


    /**
     * Updates every row of the baby, not a single dose.
     */
    public void updateVaccineSite(String babyId, int siteId, String site) {

        // Logs the site name and id before the write.
        Log.i("updateVaccineSite", site + "--" + siteId);
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("vaccineSite", site);
        cv.put("vaccineSiteId", siteId);

        db.update("new_user_vaccine_dose", cv, "babyId=?",
                new String[] {babyId});

    }

    
    /**
     * Returns the first row for this baby and dose, or null. moveToFirst returning false covers
     * the empty result.
     */
    public UserVaccineDose queryUserVaccineDose(String babyId, int doseId) {

        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        String sql = "select * from new_user_vaccine_dose where babyId = ? and doseId = ?";
        Cursor cursor = db.rawQuery(sql, new String[] {babyId, String.valueOf(doseId)});

        UserVaccineDose vaccineDose = null;

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                vaccineDose = getUserVaccineDose(cursor);
            }
            cursor.close();
        }

        return vaccineDose;

    }

    
    /**
     * All of the baby's rows for one vaccine, whether shown or hidden.
     */
    public List<UserVaccineDose> queryUservaccineDoseListVaccineId(String babyId, int vaccineId) {

        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        String sql = "select * from new_user_vaccine_dose where vaccineid = ? and babyId = ?";
        Cursor cursor = db.rawQuery(sql, new String[] {String.valueOf(vaccineId), babyId});

        return getUserVaccineList(cursor);

    }

    /*查询该 babyid里面所有的显示的疫苗*/

    public List<UserVaccineDose> queryUservaccineDoseList(String babyId) {

        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        String sql = "select * from new_user_vaccine_dose where babyId = ? and vaccineShow = 1";
        Cursor cursor = db.rawQuery(sql, new String[] {babyId});

        return getUserVaccineList(cursor);

    }

    /*根据vaccineId更新 疫苗的名称*/
    public void updateVaccineDoseName(ArrayList<VaccineInfo> doseList) {
        // Runs one update per entry without a surrounding transaction, so each update commits on
        // its own.
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();

        for(VaccineInfo info : doseList){
            ContentValues cv = new ContentValues();
            cv.put("vaccineDesc", info.vaccineDesc);
            // Matches on vaccineId alone, so every dose row of that vaccine, in every province,
            // gets the new description.
            db.update("vaccine_dose",cv,"vaccineId=?", new String[]{info.vaccine_id+""});
        }

    }


    /**
     * Counterpart of queryUservaccineDoseList that returns the baby's rows with vaccineShow = 0.
     */
    public List<UserVaccineDose> queryUservaccineUnShowList(String babyId) {

        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        String sql = "select * from new_user_vaccine_dose where babyId = ? and vaccineShow = 0";
        Cursor cursor = db.rawQuery(sql, new String[] {babyId});

        return getUserVaccineList(cursor);

    }

    
    /**
     * Removes every new_user_vaccine_dose row of the baby. Base vaccine_dose and
     * vaccine_relationship data stay untouched.
     */
    public void deleteUservaccine(String babyId) {

        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();

        db.delete("new_user_vaccine_dose","babyId = ? ", new String[] {babyId});
    }

    /**
     * Same walk as getVaccineList but for child rows. It closes the cursor and returns an empty
     * list when there are no rows.
     */
    private List<UserVaccineDose> getUserVaccineList(Cursor result) {

        List<UserVaccineDose> userVaccineDoseList = new ArrayList<>();

        if (result != null) {
            result.moveToFirst();

            while (!result.isAfterLast()) {
                UserVaccineDose userVaccineDose = getUserVaccineDose(result);
                userVaccineDoseList.add(userVaccineDose);
                result.moveToNext();
            }

            result.close();
        }

        return userVaccineDoseList;

    }

    /*根据游标提取 对应的列数的数据 然后就放到对象上面*/
    private UserVaccineDose getUserVaccineDose(Cursor result) {

        // Each column is looked up by name, so a missing column would make getColumnIndex return
        // -1 and the read would fail.
        int doseId = result.getInt(result.getColumnIndex("doseId"));
        String babyId = result.getString(result.getColumnIndex("babyId"));
        int provinceId = result.getInt(result.getColumnIndex("provinceId"));
        String vaccineDate = result.getString(result.getColumnIndex("vaccineDate"));
        String ageTag = result.getString(result.getColumnIndex("ageTag"));
        String vaccineSite = result.getString(result.getColumnIndex("vaccineSite"));
        int vaccineSiteId = result.getInt(result.getColumnIndex("vaccineSiteId"));
        String vaccineStatus = result.getString(result.getColumnIndex("vaccineStatus"));
        String vaccineMemo = result.getString(result.getColumnIndex("vaccineMemo"));
        // Any stored value other than 1 reads as hidden, matching the 1/0 written by
        // updateVaccineShow.
        boolean vaccineShow = result.getInt(result.getColumnIndex("vaccineShow")) == 1;
        int vaccineId = result.getInt(result.getColumnIndex("vaccineid"));

        UserVaccineDose userVaccineDose = new UserVaccineDose();
        userVaccineDose.setProvinceId(provinceId);
        userVaccineDose.setBabyId(babyId);
        userVaccineDose.setDoseId(doseId);
        userVaccineDose.setVaccineDate(vaccineDate);
        userVaccineDose.setVaccineid(vaccineId);
        userVaccineDose.setVaccineSite(vaccineSite);
        userVaccineDose.setVaccineSiteId(vaccineSiteId);
        userVaccineDose.setVaccineStatus(vaccineStatus);
        userVaccineDose.setAgeTag(ageTag);
        userVaccineDose.setVaccineMemo(vaccineMemo);
        userVaccineDose.setVaccineShow(vaccineShow);
        
        return userVaccineDose;

    }

    
    /**
     * Returns every relationship of any type attached to doseId. cityCode is read as an int, while
     * type and rinterval are read as strings.
     */
    public List<VaccineRelationship> queryVaccineRelationshipListByDoseId(int doseId) {

        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        String sql = "select * from vaccine_relationship where doseId = ?";
        Cursor cursor = db.rawQuery(sql, new String[] {String.valueOf(doseId)});
        List<VaccineRelationship> vaccineRelationshipList = new ArrayList<>();
        if (cursor != null) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                int cityCode = cursor.getInt(cursor.getColumnIndex("cityCode"));
                int relationId = cursor.getInt(cursor.getColumnIndex("relationId"));
                int provinceId = cursor.getInt(cursor.getColumnIndex("provinceId"));
                int sourceVaccineId = cursor.getInt(cursor.getColumnIndex("sourceVaccineId"));
                int objectVaccineId = cursor.getInt(cursor.getColumnIndex("objectVaccineId"));
                int relationDoseId = cursor.getInt(cursor.getColumnIndex("doseId"));
                String relationType = cursor.getString(cursor.getColumnIndex("type"));
                String rinterval = cursor.getString(cursor.getColumnIndex("rinterval"));

                VaccineRelationship vaccineRelationship = new VaccineRelationship();
                vaccineRelationship.setProvinceId(provinceId);
                vaccineRelationship.setDoseId(relationDoseId);
                vaccineRelationship.setSourceVaccineId(sourceVaccineId);
                vaccineRelationship.setObjectVaccineId(objectVaccineId);
                vaccineRelationship.setCityCode(cityCode);
                vaccineRelationship.setType(relationType);
                vaccineRelationship.setRelationId(relationId);
                vaccineRelationship.setRinterval(rinterval);

                vaccineRelationshipList.add(vaccineRelationship);

                cursor.moveToNext();
            }

            cursor.close();
        }


        return vaccineRelationshipList;

    }

    
    /**
     * Same mapping as queryVaccineRelationshipListByDoseId but limited to rows with type 1. A
     * column change has to be made in both methods.
     */
    public List<VaccineRelationship> queryRepleaceVaccineRelationshipListByDoseId(int doseId) {

        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        String sql = "select * from vaccine_relationship where doseId = ? and type =1";
        Cursor cursor = db.rawQuery(sql, new String[] {String.valueOf(doseId)});
        List<VaccineRelationship> vaccineRelationshipList = new ArrayList<>();
        if (cursor != null) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                int cityCode = cursor.getInt(cursor.getColumnIndex("cityCode"));
                int relationId = cursor.getInt(cursor.getColumnIndex("relationId"));
                int provinceId = cursor.getInt(cursor.getColumnIndex("provinceId"));
                int sourceVaccineId = cursor.getInt(cursor.getColumnIndex("sourceVaccineId"));
                int objectVaccineId = cursor.getInt(cursor.getColumnIndex("objectVaccineId"));
                int relationDoseId = cursor.getInt(cursor.getColumnIndex("doseId"));
                String relationType = cursor.getString(cursor.getColumnIndex("type"));
                String rinterval = cursor.getString(cursor.getColumnIndex("rinterval"));

                VaccineRelationship vaccineRelationship = new VaccineRelationship();
                vaccineRelationship.setProvinceId(provinceId);
                vaccineRelationship.setDoseId(relationDoseId);
                vaccineRelationship.setSourceVaccineId(sourceVaccineId);
                vaccineRelationship.setObjectVaccineId(objectVaccineId);
                vaccineRelationship.setCityCode(cityCode);
                vaccineRelationship.setType(relationType);
                vaccineRelationship.setRelationId(relationId);
                vaccineRelationship.setRinterval(rinterval);

                vaccineRelationshipList.add(vaccineRelationship);

                cursor.moveToNext();
            }

            cursor.close();
        }


        return vaccineRelationshipList;

    }

    
    /**
     * True when at least one type 1 relationship runs from sourceId to objectId. Direction
     * matters: canReplace(3, 7) looks only at rows with sourceVaccineId 3 and objectVaccineId 7,
     * not the reverse.
     */
    public boolean canReplace(int sourceId, int objectId) {

        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();

        String sql = "select * from vaccine_relationship where sourceVaccineId = ? and objectVaccineId = ? and type = 1";
        Cursor cursor = db.rawQuery(sql, new String[] {String.valueOf(sourceId), String.valueOf(objectId)});

        List<VaccineRelationship> vaccineRelationshipList = new ArrayList<>();

        // Only the row count is used. The cursor is closed on both branches before the method
        // returns.
        if(cursor!=null && cursor.getCount()>0)
        {
            cursor.close();
            return true;
        }
        else
        {
            if (cursor != null) {
                cursor.close();
            }
            return false;
        }
    }
}
