/*
 * Keeps firmware records for camera models in two SharedPreferences files and a firmware folder in
 * the external cache directory. One file maps each model to its last known camera version; the
 * other maps each model to FirmwareModel JSON from the server. Downloaded files are named
 * model#version#fileName, with underscores removed from the model. The static methods search that
 * folder by name prefix and compare versions, and checkFirmwareUpdate combines a matching .bin
 * file, a newer version in its name and the stored JSON into a FirmwareInfoModel. When
 * putCameraInfo sees a newer camera version, the old file and stored info for that model are
 * deleted.
 */
package com.altavan.driverecorder.camera.firmware;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.altavan.driverecorder.model.CameraModel;
import com.altavan.driverecorder.model.FirmwareInfoModel;
import com.altavan.driverecorder.model.FirmwareModel;
import com.altavan.driverecorder.utils.MLog;

import java.io.File;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 固件升级Helper
 */
public class FirmwareUpdateHelper {

    private static final String FIRMWAREINFO = "firmwareInfo";
    private static final String CAMERAINFO = "camaerInfo";
    /**
     * Model name to camera version string.
     */
    private final SharedPreferences mCameraInfoPreferences;
    /**
     * Model name (firmware_model) to FirmwareModel serialised with Gson.
     */
    private final SharedPreferences mFirwmwarePreferences;
    private final File mFile;
    private final Gson mGson;
    private Context mContext;

    private static final String DIR = "firmware";

    /**
     * Creates the firmware folder if it is missing, so later listings and writes find it.
     */
    public FirmwareUpdateHelper(Context context) {
        mCameraInfoPreferences = context.getSharedPreferences(CAMERAINFO, Context.MODE_PRIVATE);
        mFirwmwarePreferences = context.getSharedPreferences(FIRMWAREINFO, Context.MODE_PRIVATE);
        mFile = new File(context.getExternalCacheDir(), DIR);
        if (!mFile.exists()) {
            mFile.mkdirs();
        }
        this.mContext = context;
        mGson = new Gson();
    }

    //******************************静态**********

    /**
     * 存在固件文件
     *
     * @param context
     * @param model
     * @param version
     * @return
     */
    public static boolean firmwareFileExists(Context context, String model, String version) {

        File file = new File(context.getExternalCacheDir(), DIR);
        // listFiles returns null when the folder is missing, so a missing folder and an empty
        // folder both give false.
        File[] files = file.listFiles();
        if (files == null || files.length <= 0) {
            return false;
        }
        if (TextUtils.isEmpty(model) || TextUtils.isEmpty(version)) {
            return false;
        }
        model = model.replace("_", "");
        for (File f : files) {
            String fileName = f.getName();
            if (TextUtils.isEmpty(fileName)) {
                continue;
            }
            // Matches on the model and version prefix whatever the file-name part. For model
            // "AB_1" and version "2.0", the name "AB1#2.0#fw.BIN" matches because the suffix check
            // ignores case.
            if (fileName.startsWith(String.format("%s#%s#", model, version))) {
                if (fileName.toLowerCase().endsWith(".bin")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 固件文件
     *
     * @param context
     * @param model
     * @return
     */
    public static File getFirmwarePath(Context context, String model) {

        File file = new File(context.getExternalCacheDir(), DIR);
        File[] files = file.listFiles();
        if (files == null || files.length <= 0) {
            return null;
        }
        if (TextUtils.isEmpty(model)) {
            return null;
        }
        model = model.replace("_", "");
        for (File f : files) {
            String fileName = f.getName();
            if (TextUtils.isEmpty(fileName)) {
                continue;
            }
            // Only the model prefix is checked, so any version matches. With several matching
            // files, the first in listFiles order is returned, and that order is not specified.
            if (fileName.startsWith(String.format("%s#", model))) {
                if (fileName.toLowerCase().endsWith(".bin")) {
                    return f;
                }
            }
        }
        return null;
    }

    /**
     * Builds the same path layout the download service uses, creating the folder if needed;
     * returns null if any part is empty.
     */
    public static String getFirmwareFilePath(Context context, String model,
                                             String version, String fileName) {
        File file = new File(context.getExternalCacheDir(), DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        if (TextUtils.isEmpty(model) || TextUtils.isEmpty(version)
                || TextUtils.isEmpty(fileName)) {
            return null;
        }
        model = model.replace("_", "");
        return file.getAbsolutePath() + "/" + String.format("%s#%s#%s",
                model, version, fileName);
    }

    /**
     * 比较版本
     *
     * @param oldVersion
     * @param newVersion
     * @return
     */
    public static boolean checkUpdate(String oldVersion, String newVersion) {
        MLog.log("checkUpdate:" + oldVersion + "|" + newVersion);
        // An empty version on either side means no update.
        if (TextUtils.isEmpty(oldVersion) || TextUtils.isEmpty(newVersion)) {
            return false;
        }
        oldVersion = oldVersion.toLowerCase();
        newVersion = newVersion.toLowerCase();
        //数字部分按数值比较，如 1.10 比 1.9 新
        String[] oldParts = oldVersion.split("(?<=\\d)(?=\\D)|(?<=\\D)(?=\\d)");
        String[] newParts = newVersion.split("(?<=\\d)(?=\\D)|(?<=\\D)(?=\\d)");
        for (int i = 0; i < oldParts.length && i < newParts.length; i++) {
            // Digit runs compare as BigInteger and other parts as strings. For "1.10" against
            // "1.9", the third part differs and 10 > 9, so the update is newer.
            int result = oldParts[i].matches("\\d+") && newParts[i].matches("\\d+")
                    ? new BigInteger(newParts[i]).compareTo(new BigInteger(oldParts[i]))
                    : newParts[i].compareTo(oldParts[i]);
            if (result != 0) {
                return result > 0;
            }
        }
        // If all shared parts are equal, the whole lowercase strings decide: "1.0a" is newer than
        // "1.0", and equal strings give false.
        if (newVersion.compareTo(oldVersion) > 0) {
            return true;
        }
        return false;
    }

    //*****************************非静态


    /**
     * 存储服务器返回的固件信息
     *
     * @param model 固件信息
     */
    public void putFirmwareInfo(FirmwareModel model) {

        if (model == null) {
            return;
        }
        // The key is the firmware_model field. commit writes synchronously and replaces any
        // earlier entry for that model.
        mFirwmwarePreferences.edit().putString(model.firmware_model, mGson.toJson(model)).commit();

    }

    /**
     * 获取固件信息
     *
     * @param model 车机型号
     */
    public FirmwareModel getFirmwareInfo(String model) {
        // Unparseable JSON is swallowed and reported as null, the same as a missing entry.
        String str = mFirwmwarePreferences.getString(model, null);
        try {
            if (!TextUtils.isEmpty(str)) {
                return mGson.fromJson(str, FirmwareModel.class);
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 检查固件更新
     *
     * @param model   车机型号
     * @param version 车机版本
     * @return FirmwareInfoModel {@link FirmwareInfoModel}
     */
    public FirmwareInfoModel checkFirmwareUpdate(String model, String version) {
        // The candidate is the first local .bin for the model, whatever its version.
        File file = getFirmwarePath(mContext, model);
        if (file == null) {
            return null;
        }
        String fileName = file.getName();
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        // Splitting "AB1#2.0#fw.bin" on # puts the downloaded version "2.0" at index 1.
        String[] nameParts = fileName.split("#");
        //判断有没有更新的文件
        if (nameParts == null || nameParts.length < 2) {
            return null;
        }
        //对比文件名的版本号
        if (!checkUpdate(version, nameParts[1])) {
            return null;
        }
        // Stored server info is looked up with the raw model, underscores kept, unlike the file
        // name.
        FirmwareModel mFirmwareModel = getFirmwareInfo(model);
        if (mFirmwareModel == null) {
            return null;
        }
        FirmwareInfoModel mFirmwareInfoModel = new FirmwareInfoModel();
        mFirmwareInfoModel.desc = mFirmwareModel.getDesc();
        // Path and size come from the local file; hash, version and name come from the stored
        // server info.
        mFirmwareInfoModel.path = file.getAbsolutePath();
        mFirmwareInfoModel.md5 = mFirmwareModel.getHash();
        mFirmwareInfoModel.size = file.length();
        mFirmwareInfoModel.version = mFirmwareModel.getVersion();
        mFirmwareInfoModel.fileName = mFirmwareModel.getFileName();
        return mFirmwareInfoModel;
    }

    /**
     * 清除所有的固件信息
     */
    public void clearFirmwareInfo() {
        mFirwmwarePreferences.edit().clear().commit();
    }

    /**
     * 删除固件信息
     */
    public void removeFirmwareInfo(String key) {
        mFirwmwarePreferences.edit().remove(key).commit();
    }

    /**
     * 获取固件的个数
     */
    public int getFirmware() {
        Map<String, ?> maps = mFirwmwarePreferences.getAll();
        if (maps == null || maps.size() == 0) {
            return 0;
        }
        return maps.size();
    }

    /**
     * 获取所有的固件信息
     */
    public List<FirmwareModel> getAllFirmwareInfo() {
        try {
            Map<String, ?> maps = mFirwmwarePreferences.getAll();

            if (maps == null || maps.size() == 0) {
                return null;
            }
            List<FirmwareModel> data = new ArrayList<>();
            Set<? extends Map.Entry<String, ?>> sets = maps.entrySet();
            for (Map.Entry<String, ?> entry : sets) {
                // Values are read as strings. A value of another type, or bad JSON, lands in the
                // catch, and the method then returns null.
                String str = (String) entry.getValue();
                if (!TextUtils.isEmpty(str)) {
                    FirmwareModel model = mGson.fromJson(str, FirmwareModel.class);
                    //进行本地检查
                    if (firmwareFileExists(mContext, model.firmware_model, model.getVersion())) {
                        // progress comes from the disk: 100 when a .bin exists for the model and
                        // its stored version, otherwise 0.
                        model.progress = 100;
                    } else {
                        model.progress = 0;
                    }
                    data.add(model);
                }
            }
            // An empty result is returned as null, never as an empty list.
            if (data.size() > 0) {
                return data;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 添加摄像机的型号版本信息
     *
     * @param model   型号
     * @param version 版本
     */
    public void putCameraInfo(String model, String version) {

        if (TextUtils.isEmpty(model) || TextUtils.isEmpty(version)) {
            return;
        }
        String oldVersion = mCameraInfoPreferences.getString(model, null);
        //重新获取的版本大于本地的版本，表面车机后台进行升级了
        if (!TextUtils.isEmpty(oldVersion) &&
                FirmwareUpdateHelper.checkUpdate(oldVersion, version)) {
            removeOldFirmwareFile(model);
            removeFirmwareInfo(model);
        }

        mCameraInfoPreferences.edit().putString(model, version).commit();
    }

    /**
     * 获取摄像机版本信息
     *
     * @param model 型号
     * @return String
     */
    public String getCameraVersion(String model) {

        // A null model returns null, while an empty string is looked up as a normal key.
        if (model == null) {
            return null;
        }
        return mCameraInfoPreferences.getString(model, null);
    }

    /**
     * 删除摄像机信息
     *
     * @param model 型号
     */
    public void removeCameraInfo(String model) {

        mCameraInfoPreferences.edit().remove(model).commit();
    }

    /**
     * 获取所有摄像机信息
     */
    public List<CameraModel> getAllCameraInfo() {
        try {
            // A non-string stored value makes the cast throw, and the method then returns null.
            Map<String, ?> maps = mCameraInfoPreferences.getAll();
            if (maps == null || maps.size() == 0) {
                return null;
            }

            List<CameraModel> data = new ArrayList<>();
            Set<? extends Map.Entry<String, ?>> sets = maps.entrySet();
            for (Map.Entry<String, ?> entry : sets) {
                CameraModel cameraModel = new CameraModel(entry.getKey(), (String) entry.getValue());
                //过滤掉本地已有固件文件的车机
                if (!firmwareFileExists(mContext, cameraModel.model, cameraModel.version)) {
                    data.add(cameraModel);
                }
            }
            if (data.size() > 0) {
                return data;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取固件文件本地的位置
     *
     * @return String
     */
    public String getFirmwareFileLocalPath(String cameraModel, String version, String extension) {
        // Joins the parts with an underscore and appends the extension as given: ("X", "1.0",
        // ".bin") gives .../firmware/X_1.0.bin.
        return mFile.getAbsolutePath() + "/" + cameraModel + "_" + version + extension;
    }

    /**
     * 删除旧的文件固件
     */
    public void removeOldFirmwareFile(String model) {

        // Deletes only the first .bin whose name starts with the model prefix, then returns; other
        // matching files stay.
        File file = new File(mFile.getAbsolutePath());
        File[] files = file.listFiles();
        if (files != null && files.length > 0) {
            if (TextUtils.isEmpty(model)) {
                return;
            }
            model = model.replace("_", "");
            for (File f : files) {
                String fileName = f.getName();
                if (TextUtils.isEmpty(fileName)) {
                    continue;
                }
                if (fileName.startsWith(String.format("%s#", model))) {
                    if (fileName.toLowerCase().endsWith(".bin")) {
                        f.delete();
                        return;
                    }
                }
            }
        }
    }
}
