/*
 * Fetches the camera's HTML directory listing for one media folder over HTTP on a background
 * thread, turns each table row into a MediaModel with a regular expression, and passes the list to
 * a callback. getFileList builds the folder URL, then runs getHtmlBody and parser in that order on
 * the worker thread. The callback gets null when the download fails, and an empty list when no row
 * matches. The callback is kept in a field shared by every call, so a later call replaces the
 * listener that an earlier request, still running, will report to.
 */
package com.altavan.driverecorder.camera;

import android.text.TextUtils;
import android.util.Log;

import com.altavan.driverecorder.camera.cmd.MediaModel;
import com.altavan.driverecorder.app.Config;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LYCameraFileList {
    public static final String TYPE_MOVIE = "MOVIE";
    public static final String TYPE_PHOTO = "PHOTO";
    public static final String TYPE_EMR = "EMR";
    /**
     * Four capture groups: the link href (a host-relative path), the bold file name, then the
     * first and second right-aligned cells, which parser stores as size and time. The wildcards
     * cannot cross line breaks, which is why parser removes newlines first.
     */
    private static final String LY_MEDIA_PARSER = "<tr><td><a href=\"(.*?)\"><b>(.*?)</b></a><td align=right>(.*?)<td align=right>(.*?)<td align=right><a href=";
    private static final String HOST = "http://" + Config.CAMERA_IP;
    private OnFileListCallBack mFileListCallBack;
    public static final int TYPE_PARK = 0;
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_URGENT = 2;
    public static final int TYPE_CAPTURE = 3;

    /**
     * type goes straight into the path, so TYPE_MOVIE requests HOST + "/CARDV/MOVIE/". The
     * callback is invoked on the worker thread, not the main thread.
     */
    public void getFileList(String type,  OnFileListCallBack mFileListCallBack){
        this.mFileListCallBack = mFileListCallBack;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String filter = HOST + "/CARDV/" + type + "/";
                String htmlBody = getHtmlBody(filter);
                List<MediaModel> parser = parser(htmlBody);
                // Reads the field rather than the parameter, so the listener from the most recent
                // getFileList call is the one notified.
                if(LYCameraFileList.this.mFileListCallBack != null){
                    LYCameraFileList.this.mFileListCallBack.onFileListCallBack(parser);
                }
            }
        }).start();
    }

    private List<MediaModel> parser(String htmlBody) {
        if (htmlBody == null) return null;
        List<MediaModel> mediaModels = new ArrayList<>();
        try {
            // 正则匹配
            htmlBody = htmlBody.replaceAll("\n", "");
            Pattern pattern = Pattern.compile(LY_MEDIA_PARSER);
            Matcher matcher = pattern.matcher(htmlBody);
            while (matcher.find()) {
                MatchResult result = matcher.toMatchResult();
                // group(1) is relative to the host root, so HOST is prefixed to form a full URL.
                String vidoter = HOST + result.group(1);
                MediaModel mediaModel = new MediaModel();
                mediaModel.setPath(vidoter);
                mediaModel.setName(result.group(2));
                mediaModel.setSize(result.group(3));
                mediaModel.setTime(result.group(4));
                // videoTime's result only reaches this log line; the model keeps the raw time
                // cell.
                Log.d("4543231", "parser: "+" --------------------    "+videoTime(result.group(4)+"    ---------------   " +result.toString()));
                mediaModels.add(mediaModel);
            }
            // Reverses page order, so the last row of the listing comes first. If an exception
            // stops the loop, this is skipped and the rows matched so far come back in page order.
            Collections.reverse(mediaModels);
        } catch (Exception e) {
            Log.d("4543231", "parser:  --------------    " + e);
            e.printStackTrace();
        }
        return mediaModels;
    }
    /**
     * Turns a "year/month/day time" cell into "MM-dd-yyyy". Slashes become dashes, everything
     * after the first space is dropped, and the date is reparsed and reordered. If parsing fails,
     * the dashed date part is returned as is. Empty or null input returns "".
     */
    private String videoTime(String videoitme){
        String videoT ="";
        if (!TextUtils.isEmpty(videoitme)) {
            videoT = videoitme.replace("/", "-");
            String[] strings = videoT.split(" ");
            if (strings.length >= 1) {
                videoT = strings[0];
            }
            videoT.trim();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date parse = format.parse(videoT);
                format = new SimpleDateFormat("MM-dd-yyyy");
                videoT = format.format(parse);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return videoT;
    }

    /**
     * Reads the whole response as text in 1024-char chunks with the platform default charset. It
     * returns null on any exception, including an HTTP error status, since getInputStream throws
     * for those. The nested finally still disconnects when closing the reader fails.
     */
    private String getHtmlBody(String http)  {
        HttpURLConnection urlConnection = null;
        InputStreamReader reader = null;
        try {
            URL url = new URL(http);
            urlConnection = (HttpURLConnection) url.openConnection();
            InputStream in = urlConnection.getInputStream();
            reader = new InputStreamReader(in);
            char[] buff = new char[1024];
            StringBuilder sb = new StringBuilder();
            int len = -1;
            // read returns -1 at end of stream, which ends the loop.
            while((len=reader.read(buff))>0){
                sb.append(buff,0 , len);
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            try {
                if(reader != null){
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }finally {
                if(urlConnection != null){
                    urlConnection.disconnect();
                }
            }
        }

        return null;
    }



    public   interface  OnFileListCallBack{
        void onFileListCallBack(List<MediaModel> mMeList);
    }
}
