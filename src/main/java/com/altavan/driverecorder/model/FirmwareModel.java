/*
 * Holds firmware update details: download URL, file name, model, size, version, hash, progress and
 * a list of descriptions in several languages. getDesc picks the description for the language from
 * CountryUtils.getlanguage(). It falls back to English and then turns paragraph tags into line
 * breaks for plain-text display.
 */
package com.altavan.driverecorder.model;

import android.text.TextUtils;

import com.altavan.driverecorder.factory.Constant;
import com.altavan.driverecorder.utils.CountryUtils;

import java.util.List;

public class FirmwareModel {
    public boolean isUpdate;
    private String firmware_postfix;
    private String download_url;
    public String firmware_version;
    public String firmware_model;
    public String firmware_size;
    public int progress;
    private List<UpgradeDescBean> upgrade_desc;
    private String hash;

    public String getDownloadUrl() {
        return download_url;
    }

    public String getFileName() {
        return firmware_postfix;
    }

    public String getModelName() {
        return firmware_model;
    }

    public String getHash() {
        return hash;
    }

    public String getSize() {
        return firmware_size;
    }

    public String getVersion() {
        return firmware_version;
    }

    /**
     * Entry languages are lowercased and compared with the current language. An exact match wins
     * and ends the loop. An "en" entry is kept as a fallback, but a later exact match still
     * replaces it. Entries with an empty lang are skipped, and if nothing matches the result is
     * "". Each "<p>" is removed and each "</p>" becomes CRLF.
     */
    public String getDesc() {
        String desc_ = "";
        String lang = CountryUtils.getlanguage();
        if(upgrade_desc != null && upgrade_desc.size() > 0) {
            for(UpgradeDescBean bean:upgrade_desc) {
                if(TextUtils.isEmpty(bean.lang)) {
                    continue;
                }
                if(TextUtils.equals(bean.lang.toLowerCase(), lang)) {
                    desc_ = bean.firmware_desc;
                    break;
                }else if(TextUtils.equals(bean.lang.toLowerCase(), "en")){
                    desc_ = bean.firmware_desc;
                }
            }
        }
        if(!TextUtils.isEmpty(desc_)) {
            try {
                desc_ = desc_.replace("<p>", "");
                desc_ = desc_.replace("</p>", "\r\n");
            }catch (Exception e) {}
        }
        return desc_;
    }

    /**
     * Its private fields are read directly by getDesc in the enclosing class.
     */
    public static class UpgradeDescBean {
        private String lang;
        private String firmware_desc;
    }

}
