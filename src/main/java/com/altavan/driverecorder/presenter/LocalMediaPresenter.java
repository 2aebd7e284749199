/*
 * Lists downloaded files of one category and hands them to the view as FileBeans, newest first.
 * Type 0 reads the park directory. Other types read the media directory and filter by the "eve"
 * name prefix. Each bean gets the file's path, name, byte size, modified time and a photo or video
 * type.
 */
package com.altavan.driverecorder.presenter;

import com.altavan.driverecorder.model.FileBean;
import com.altavan.driverecorder.presenter.impl.LocalMediaView;
import com.altavan.driverecorder.utils.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 本地已下载文件: 1 循环录像, 2 紧急录像("eve"开头), 0 停车录像(park 目录)
 */
public class LocalMediaPresenter {

    private final LocalMediaView mView;

    public LocalMediaPresenter(LocalMediaView view) {
        mView = view;
    }

    public void getLocalMedia(int type) {
        String dir = type == 0 ? FileUtils.getSdPath("AKASOCAR/fun/park") : FileUtils.getMediaPath();
        List<File> files = new ArrayList<>();
        File[] all = new File(dir).listFiles();
        if (all != null) {
            for (File f : all) {
                String name = f.getName();
                // Directories and .tmp files are skipped. For type 2 only names starting with
                // "eve" pass; for any other non-zero type only names without that prefix pass.
                if (f.isFile() && !name.endsWith(".tmp") && (type == 0 || name.startsWith("eve") == (type == 2))) {
                    files.add(f);
                }
            }
        }
        // Comparing b before a sorts by modification time, newest first.
        Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        List<FileBean> list = new ArrayList<>();
        for (File f : files) {
            String lower = f.getName().toLowerCase(Locale.US);
            FileBean bean = new FileBean();
            bean.setFpath(f.getAbsolutePath());
            bean.setName(f.getName());
            bean.setSize(String.valueOf(f.length()));
            bean.setTime(format.format(new Date(f.lastModified())));
            // Only .mp4 and .mov, in any case, count as video; every other file becomes a photo.
            bean.setType(lower.endsWith(".mp4") || lower.endsWith(".mov") ? FileBean.TYPE_VIDEO : FileBean.TYPE_PHOTO);
            list.add(bean);
        }
        mView.onShowMedia(list);
    }
}
