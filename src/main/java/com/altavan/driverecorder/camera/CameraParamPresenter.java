/*
 * Loads per-camera parameter JSON and turns it into flat JFCameraSettingItem rows for the settings
 * screen. It prefers a copy previously downloaded into SharedPreferences and falls back to a
 * bundled asset under caparams. checkParams asks the server for updates at most once per ten
 * minutes while a network is available. The response callback keeps only the listed model versions
 * and writes each one as JSON, keyed by camera model, together with the check timestamps.
 * parseCameraParams merges the parsed model with the option lists held by DriveRecorder and
 * translates captions through string resources.
 */
package com.altavan.driverecorder.camera;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.altavan.driverecorder.BuildConfig;
import com.altavan.driverecorder.camera.params.JFCameraSettingItem;
import com.altavan.driverecorder.camera.params.ParamInterceptor;
import com.altavan.driverecorder.camera.params.ParamItem;
import com.altavan.driverecorder.camera.params.ParamSubItem;
import com.altavan.driverecorder.protocol.NetWorkRequest.SNetListener;
import com.altavan.driverecorder.protocol.NetWorkRequest.SNetWorkRequest;
import com.altavan.driverecorder.protocol.NetWorkRequest.ServerUrl;
import com.altavan.driverecorder.utils.DateUtils;
import com.altavan.driverecorder.utils.MLog;
import com.altavan.driverecorder.utils.NetUtils;
import com.altavan.driverecorder.utils.Tools;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CameraParamPresenter
{
	private static final String	PARAM_NAME			= "camera_params";
	private static final String	LOCAL_DIR			= "caparams";
	/**
	 * Holds System.currentTimeMillis() from the last save of a matching model and is used for
	 * throttling.
	 */
	private static final String	KEY_LAST_CHECK_TIME	= "check_time";
	/**
	 * Ten minutes in milliseconds (10 × 60000 = 600000), the minimum gap between server checks.
	 */
	private static final int	CHECK_TIME			= 10 * 60000;
	/**
	 * Holds the UTC time string that is sent as synctime on the next request.
	 */
	private static final String	KEY_CHECK_TIME		= "cm_param_time";
	/**
	 * Sent as synctime when no earlier sync string is stored.
	 */
	private static final String	DEFAULT_TIME		= "1462464000";

	private final SharedPreferences	mPreferences;
	private Context					mContext;

	public CameraParamPresenter(Context context)
	{
		this.mContext = context;

		mPreferences = context.getSharedPreferences(PARAM_NAME, Context.MODE_PRIVATE);
	}

	public void checkParams()
	{
		// With no network it returns without a request and without touching the stored times.
		if (!NetUtils.isNetworkAvailable(mContext))
		{
			return;
		}
		long lastCheckTime = mPreferences.getLong(KEY_LAST_CHECK_TIME, 0);
		// If the last save was 5 minutes ago, 300000 < 600000 and no request is made. Only
		// seveParams writes this time, so a failed request or one with no matching models does not
		// start the throttle.
		if (System.currentTimeMillis() - lastCheckTime < CHECK_TIME)
		{
			MLog.log("距离上次更新时间<" + CHECK_TIME + " --->不用更新");
			return;
		}
		// 读取上一次更新时间
		String checkTime = mPreferences.getString(KEY_CHECK_TIME, null);
		if (TextUtils.isEmpty(checkTime))
		{
			checkTime = DEFAULT_TIME;
		}
		// The request is asynchronous: success passes the list to seveParams, and an error is only
		// logged.
		SNetWorkRequest<List<CameraParamModel>> request = new SNetWorkRequest<>(
			new SNetListener<List<CameraParamModel>>()
			{
				@Override
				public void onResponse(List<CameraParamModel> cameraParamModels)
				{
					seveParams(cameraParamModels);
					MLog.log("相机参数保存成功---->>>" + (cameraParamModels != null ? cameraParamModels.size() : 0));
				}
			}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError volleyError)
			{
				MLog.log("相机参数获取失败");
			}
		});
		request.url(ServerUrl.CAMERA_PARAM_GET)
			.addParam("synctime", checkTime).unSign().send();
	}

	public CameraParamModel getParams(String param)
	{
		return getParams(param, null);
	}

	/**
	 * The key is both the preference key written by seveParams (the untrimmed version) and the
	 * asset file name. Stored text wins, and if it is missing or fails to parse, caparams/<param>
	 * is tried. The result is null when neither gives a model.
	 */
	public CameraParamModel getParams(String param, ParamInterceptor interceptor)
	{
		// 有服务器下载的用服务器的
		String params = mPreferences.getString(param, null);
		CameraParamModel model = null;
		if (TextUtils.isEmpty(params))
		{
			MLog.log("取资源文件夹下的驱动文件");
            Log.d("tag_yxq", "getParams:  ------------------------   取资源文件夹下的驱动文件");
			String s = readlocalData(param);
			if (!TextUtils.isEmpty(s))
			{
				model = parseParams(s, interceptor);
			}
		}
		else // 使用服务器下载的版本
		{
			MLog.log("取服务器下载到本地的文件");
            Log.d("tag_yxq", "getParams:  ------------------------   取服务器下载到本地的文件");
            model = parseParams(params, interceptor);
			// 服务器下载的数据解析失败时，读取资源文件夹下的文件
			if (model == null)
			{
				String s = readlocalData(param);
				if (!TextUtils.isEmpty(s))
				{
					model = parseParams(s, interceptor);
				}
			}
		}

		return model;
	}

	/**
	 * Parses with Gson and then, if an interceptor is given, hands each row to onParams in section
	 * order until it returns true. Any exception is caught, including a null section or row list
	 * during that walk, and the model built so far is returned.
	 */
	private CameraParamModel parseParams(String params, ParamInterceptor interceptor)
	{
        Log.d("tag_yxq", "parseParams:  -------------------  " + params);
		CameraParamModel model = null;
		try
		{
			model = new Gson().fromJson(params, CameraParamModel.class);
			if (interceptor != null && model != null)
			{
				for (ParamItem item : model.getParams())
				{
					for (ParamSubItem subItem : item.getParamSubItem())
					{
						boolean isBreak = interceptor.onParams(subItem);
						if (isBreak)
						{
							return model;
						}
					}
				}
			}
			return model;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return model;
	}

	/**
	 * Reads the bundled asset caparams/<param> as a string. It returns null for an empty name or
	 * on any error, such as a missing asset.
	 */
	private String readlocalData(String param)
	{
		if (TextUtils.isEmpty(param))
		{
			return null;
		}
		try
		{
            Log.d("tag_yxq", "readlocalData:  ------------------  " + param);
			InputStream in = mContext.getAssets().open(LOCAL_DIR + "/" + param);
			return Tools.inputStreamToString(in);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Only models whose trimmed version is one of the listed names are stored. Each one gets its
	 * own commit that also refreshes both check times. An exception ends the loop silently, and
	 * models committed before it stay saved.
	 */
	private void seveParams(List<CameraParamModel> models)
	{
		if (models == null || models.size() <= 0)
		{
			return;
		}
		try
		{
			Gson gson = new Gson();
			for (CameraParamModel model : models)
			{
				String mv = model.version;
				if (mv == null)
				{
					continue;
				}
				if (TextUtils.equals("AKASO_LYCarDV", model.version.trim()) || TextUtils.equals("AKASO_LYCarDV", model.version.trim())
						|| TextUtils.equals("AKASO_TRACE1 Pro", model.version.trim()) || TextUtils.equals("AKASOS6", model.version.trim()))
				{
					// Here the key is the untrimmed version, so getParams must be called with
					// exactly that string.
					String cameraModel = model.getCameraModel();
					if (TextUtils.isEmpty(cameraModel))
					{
						continue;
					}
					String json = gson.toJson(model);
					SharedPreferences.Editor edit = mPreferences.edit();
					// 回调完成，记录上次更新时间
					edit.putLong(KEY_LAST_CHECK_TIME, System.currentTimeMillis());
					edit.putString(KEY_CHECK_TIME, DateUtils.getUTCTimeStr());
					edit.putString(cameraModel, json);
					edit.commit();
				}
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Flattens the model into a CATEGORY header for each section, each followed by its rows. It
	 * returns null when the model or its section list is null. An exception part-way through is
	 * swallowed and the rows built so far are returned.
	 */
	public List<JFCameraSettingItem> parseCameraParams(CameraParamModel mCameraModel)
	{
		List<JFCameraSettingItem> allList = new ArrayList<>();
		try
		{
			List<? extends ParamItem> itemsList = mCameraModel == null ? null : mCameraModel.getParams();
			if (mCameraModel == null || itemsList == null)
			{
				return null;
			}
			for (ParamItem item : itemsList)
			{
				JFCameraSettingItem constantItem = new JFCameraSettingItem();
				constantItem.title = getParamCaption(item.getTitle());
				constantItem.type = JFCameraSettingItem.Type.CATEGORY;
				allList.add(constantItem);
				for (ParamSubItem subItem : item.getParamSubItem())
				{
					JFCameraSettingItem subConstantItem = new JFCameraSettingItem();
					subConstantItem.type = subItem.getType();
					subConstantItem.title = getParamCaption(subItem.getTitle());
					subConstantItem.cmd = subItem.getCmd();
					subConstantItem.index = subItem.getOrderOn();
					subConstantItem.isQuickSettings = subItem.getQuickSettingsId();
					subConstantItem.paramValue = subItem.getDefaultValue();
					// 2002
					if (TextUtils.equals(subConstantItem.cmd, "2002"))
					{
						subConstantItem.setListValue(DriveRecorder.getInstance().videoSizeList, DriveRecorder.getInstance().videoIndexList);
					}
					else if (TextUtils.equals(subConstantItem.cmd, "3004") || TextUtils.equals(subConstantItem.cmd, "3010") || TextUtils
							.equals(subConstantItem.cmd, "3011") || TextUtils.equals(subConstantItem.cmd, "3034"))
					{
						//格式需要转化
						List<String> mlsit = new ArrayList<>();
						List<String> params = subItem.getParams();
						if(params!=null)
						{
							for(String item1 :params)
							{
								mlsit.add(getParamCaption(item1));
							}
							subConstantItem.setListValuecz(mlsit);
						}
					}
					else
					{
						/**
						 * 因为部分车型列表需要翻译，所以要转存一次
						 */
						ArrayList<DriveRecorder.Property> list = DriveRecorder.getInstance().itemList.get(subConstantItem.cmd);
						if (list != null)
						{
							for (DriveRecorder.Property property : list)
							{
								property.name = getParamCaption(property.name);
							}
							subConstantItem.setList(list);
						}
					}
					// A row is kept only if the setters above left a non-empty list, but its
					// section header stays even when every row is dropped.
					if (subConstantItem.list != null && subConstantItem.list.size() > 0)
					{
						allList.add(subConstantItem);
					}
				}
			}
		}
		catch (Exception e)
		{
		}
		return allList;
	}

	/**
	 * 翻译参数名称，找不到对应字符串资源时返回原文
	 */
	private String getParamCaption(String param)
	{
		int id = mContext.getResources().getIdentifier(param, "string", BuildConfig.APPLICATION_ID);
		if (id > 0)
		{
			return mContext.getResources().getString(id);
		}
		else
		{
			// When the text itself is not a resource name, a second name is built. For example,
			// "Video Size" becomes "_Video_Size": spaces, slashes and dashes turn into underscores
			// and a leading underscore is added.
			String tmp = "_" + param.replace(" ", "_").replace("/", "_").replace("-", "_");
			id = mContext.getResources().getIdentifier(tmp, "string", BuildConfig.APPLICATION_ID);
			if (id > 0)
			{
				return mContext.getResources().getString(id);
			}
			else
			{
				return param;
			}
		}
	}

}
